package cn.raltero.uhome.module.lease.model;

import java.io.Serializable;

/** 房源: a house offered for rent, as the screens hand it on. */
public class HouseDetail implements Serializable {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
