/*
 * Holds a list of pictorials that starts out as an empty ArrayList instead of null.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.ArrayList;
import java.util.List;

public class PictorialList {
    public List<PictorialInfo> pictorials = new ArrayList<>();
}
