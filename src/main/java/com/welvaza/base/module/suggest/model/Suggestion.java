package com.welvaza.base.module.suggest.model;

import java.util.List;

/** One of the user's suggestions, with the replies it got. */
public class Suggestion {
    public int id;
    public String content;
    public String createDate;
    public List<String> replies;
}
