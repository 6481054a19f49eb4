/*
 * Result of an id diff: ids to fetch and a deletion flag.
 */
package com.welvaza.communitysocial.module.entity;

public class SyncResult {
  /** 需要同步帖子的Id集合（逗号分隔） */
  public String idList = null;
  /** 是否有服务端已删除的Id */
  public boolean hasRemovedIds = false;
}
