package cn.weldabex.lib.zxing.activity;

import java.io.Serializable;

/**
 * What a scan hands back (extra "result"). A code of this app ("uhome:ACTION?DATA/EXTRA") gives its
 * action, data and extra; any other code gives action "-10000" and its whole text as data.
 */
public class ScanResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String action;
	public String data;
	public String extra;
}
