package com.welvaza.base.module.pay.model;

/**
 * The Class PayItem.
 * 缴费项目
 */
public class PayItem {

  /** 收费项目 */
  public String name;

  /** 单项价格 */
  public String value;

  /** 数量 */
  public int count;

  /** The PayMethod code, e.g. "3" for WeChat, and its icon. */
  public String payMethod;

  public int iconRes;

}
