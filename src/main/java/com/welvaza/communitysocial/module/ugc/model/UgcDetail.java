/*
 * Pairs a UserInfo with a UgcModel; public fields only.
 */
package com.welvaza.communitysocial.module.ugc.model;

import com.welvaza.base.common.model.UserInfo;

/**
 * Description:UGC详情，包含发布人和UGC对象
 */
public class UgcDetail
{
    public UserInfo user;
    public UgcModel info;
}
