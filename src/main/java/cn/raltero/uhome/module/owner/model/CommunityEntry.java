/*
 * OwnerApi's 3005 fills it, and CommunityAdapter shows its name and cityName.
 */
package cn.raltero.uhome.module.owner.model;

/** A community found by name: its id, name and city. */
public class CommunityEntry {
	public String id;
	public String name;
	public String cityName;
}
