/*
 * Serializable pairing of a current pictorial with a list of related pictorials.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.io.Serializable;
import java.util.List;

public class PictorialResult implements Serializable {

    public PictorialInfo current;
    public List<PictorialInfo> pictorials;
}
