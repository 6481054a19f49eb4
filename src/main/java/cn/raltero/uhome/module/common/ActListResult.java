/*
 * A plain holder with no logic. ExpressManager fills data with a fresh list, or sets unchanged
 * when the answer carried no data array. The booleans start false and the lists start null.
 */
package cn.raltero.uhome.module.common;

import java.util.List;

/**
 * A list fetched from the server, before it is kept on the device: data (or list) is what the
 * server sent; unchanged says the server has nothing new, so the kept rows stand; showEmpty and
 * useDefault say the screen shows its empty or default rows; hasMore says there are rows beyond
 * these, though none came this time.
 */
public class ActListResult {
	public List data;
	public List list;
	public boolean unchanged;
	public boolean showEmpty;
	public boolean useDefault;
	public boolean hasMore;
}
