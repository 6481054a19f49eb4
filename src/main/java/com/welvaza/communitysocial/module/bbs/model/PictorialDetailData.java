/*
 * Outer wrapper whose nested static DetailInfo holds one detail's id, status, type, title, author,
 * content and like and comment counts.
 */
package com.welvaza.communitysocial.module.bbs.model;

public class PictorialDetailData {

    public static class DetailInfo {
        public int id;
        public int status;
        public String title;
        public int likeCount;
        public String author;
        public String content;
        public int commentCount;
        public int type;
    }
}
