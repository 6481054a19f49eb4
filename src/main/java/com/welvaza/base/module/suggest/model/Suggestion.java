/*
 * Plain data for one suggestion. replies holds the reply texts and has no default value, so it is
 * null until something sets it.
 */
package com.welvaza.base.module.suggest.model;

import java.util.List;

/** One of the user's suggestions, with the replies it got. */
public class Suggestion {
    public int id;
    public String content;
    public String createDate;
    /** Its kind (1000, 1010, 1020), as the old generation's form sets it. */
    public String type;
    public List<String> replies;
}
