package com.welvaza.base.common.model;

/** The community's business settings: whether the black list is on, how residents are approved. */
public class SettingsConfig {
    public String useBlackList = "";
    public String selfApprove = "";
    public String approveType = "";
}
