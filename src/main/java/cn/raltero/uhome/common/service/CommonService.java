/*
 * Gives ApiUrls' upload handling its own lazily made singleton; getInstance here returns a
 * different object from ApiUrls.getInstance().
 */
package cn.raltero.uhome.common.service;

import cn.raltero.uhome.common.api.ApiUrls;

/** The old generation's uploads under the name the swaps' form reads them: ApiUrls' 1001. */
public class CommonService extends ApiUrls {
	private static CommonService instance;

	public static synchronized CommonService getInstance() {
		if (instance == null) {
			instance = new CommonService();
		}
		return instance;
	}
}
