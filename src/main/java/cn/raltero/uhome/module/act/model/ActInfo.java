/*
 * Plain public fields, filled from the server's activity JSON and read back when an edit is sent.
 */
package cn.raltero.uhome.module.act.model;

/**
 * A neighbours' activity: who founded it, when it runs, how many joined and may join, how one
 * joins (joinMode 0: by applying here), its status (0 new, 2 open, 4 closed to applications) and
 * its place in the lists (topType 2 recommended, 1 hot).
 */
public class ActInfo {
	public int id;
	public String serialNumber;
	public String name;
	public String info;
	public String imageUrl;
	public String startTime;
	public String endTime;
	/** The publishing time, read under both names. */
	public String pubTime;
	/**
	 * Copied from pubTime after a detail is read, and sent as pubTime when an edit is saved.
	 */
	public String publishTime;
	public String founderId;
	public String founder;
	public String founderAvatar;
	public int joinCount;
	public int maxCount;
	public int totalCount;
	public int joinMode;
	public int status;
	public int topType;
}
