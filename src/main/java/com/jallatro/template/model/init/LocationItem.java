/*
 * A serializable holder of ids, a name, a description, two type codes and a selected flag; it has
 * no behaviour, so every field is set by whatever uses it.
 */
package com.jallatro.template.model.init;

import java.io.Serializable;

/**
 * A place in the community that a location field offers.
 */
public class LocationItem implements Serializable
{
    public String positionId;
    public String upPositionId;
    public String objectId;
    public String communityId;
    public String positionName;
    public String description;
    public int positionType;
    public int subPositionType;
    public boolean selected;
}
