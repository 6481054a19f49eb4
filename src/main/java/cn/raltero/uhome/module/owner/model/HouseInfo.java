/*
 * HouseApi's 4005 fills id and houseId with the same number, along with the names and the joined
 * address. HouseApi reads unitId and unitName only as 4003's query.
 */
package cn.raltero.uhome.module.owner.model;

import java.io.Serializable;

/**
 * One of the user's houses: its id (under both names), its name in its community and the address
 * that joins the two. As the data of a room-number query it names the building (unitId) and the
 * unit (unitName) to list.
 */
public class HouseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int houseId;
	public String houseName;
	public String communityId;
	public String communityName;
	public String address;
	public int unitId;
	public String unitName;
}
