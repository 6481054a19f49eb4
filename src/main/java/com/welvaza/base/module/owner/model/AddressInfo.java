/*
 * Serializable delivery-address record that AddAddressActivity reads from and writes to Intent
 * extras.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;

/**
 * 我的收货地址
 */
public class AddressInfo implements Serializable {

	public int id;
	public String address;
	public int isDefault;
	public String contactName;
	public String contactPhone;
	public boolean needRefresh;

}
