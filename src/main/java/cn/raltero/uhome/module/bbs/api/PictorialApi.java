/*
 * Fetches a page of pictorials with a GET to pictorials.json. It hands the reply, a fresh
 * PictorialPage and the row class PictorialItem to BbsApi.page, which fills the page onto the
 * response. Any other action id is ignored and leaves the response untouched.
 */
package cn.raltero.uhome.module.bbs.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.bbs.model.PictorialItem;
import cn.raltero.uhome.module.bbs.model.PictorialPage;

import java.util.Map;

/** The community's pictorials: 10002 a page of them, newest first. */
public class PictorialApi implements RequestProcessor {
	private static PictorialApi instance;

	public static synchronized PictorialApi getInstance() {
		if (instance == null) {
			instance = new PictorialApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		if (request.getActionId() == 10002) {
			BbsApi.page(JsonHttp.get(BbsApi.BBS + "pictorials.json", (Map<String, String>) request.getData()), response,
					new PictorialPage(), PictorialItem.class);
		}
	}
}
