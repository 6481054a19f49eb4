package com.welvaza.communitysocial.module.bbs.model;

public class BbsComment {
}
