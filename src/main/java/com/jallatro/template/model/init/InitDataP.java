/*
 * A plain serializable holder of an id, a display name and a selected flag, with no logic.
 */
package com.jallatro.template.model.init;

import java.io.Serializable;

/**
 * A business type the order can be switched to.
 */
public class InitDataP implements Serializable
{
    public String busiTypeId;
    public String busiTypeName;
    public boolean selected;
}
