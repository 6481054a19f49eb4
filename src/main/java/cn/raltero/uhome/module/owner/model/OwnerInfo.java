/*
 * PreferenceStore hands it back, and OwnerApi passes it on as getOwnerInfo's value and as a
 * successful 3001's result.
 */
package cn.raltero.uhome.module.owner.model;

/**
 * The signed-in owner: an owner is bound once a house of a community is tied to the account.
 */
public class OwnerInfo {
	public String userId;
	public String tel;
	public String password;
	public boolean bound;
	public String bindId;
	public String houseId;
	/** The owner's id, as the user's. */
	public String id;
	public String name;
	public String nickname;
	public String icon;
	public String avatar;
	public String phone;
	public String address;
	public String introduction;
}
