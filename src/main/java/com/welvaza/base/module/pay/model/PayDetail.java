package com.welvaza.base.module.pay.model;

import java.io.Serializable;

/**
 * The Class PayDetail.
 * 缴费对象
 */
public class PayDetail implements Serializable {

  /** 订单ID */
  public String orderId;

  /** 标题 */
  public String title;

  /** 缴费时间 */
  public String date;

  /** 缴费金额 */
  public String amount;

  /** 备注说明 */
  public String remark;

  /** 是否已缴费 */
  public boolean paid;

  /** A pay method's id, name, icon and page, and whom it pays. */
  public String id;

  public String name;

  public String iconUrl;

  public String forwardUrl;

  public String payeeId;

  /** The PayMethod code, e.g. "3" for WeChat. */
  public String payMethod;
}
