/*
 * Plain data holder for a post type entry, with its icon, its title and fields for comments.
 */
package com.welvaza.communitysocial.module.entity;

public class UgcType {
  public String id;
  /** 类型名称 */
  public String name;
  /** 类型标题 */
  public String title;
  
  public String typeId;
  /** 类型图标 */
  public String icon;
  public String commentId;
  public String content;
  public String nickName;
  public String userId;
}
