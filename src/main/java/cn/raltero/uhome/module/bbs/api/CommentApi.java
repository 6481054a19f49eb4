/*
 * Serves two comment actions for the board: it reads a page of an object's comments with a GET and
 * adds a comment with a POST. Both go to paths under BbsApi.BBS, with the request's data as the
 * parameters. A page is built from the reply's data object in two steps: its paging fields first,
 * then its two lists of CommentItems. The new comment's id is read by PraiseApi.number, which the
 * praise action also uses. Any other action id leaves the response untouched.
 */
package cn.raltero.uhome.module.bbs.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.common.api.JsonModels;
import cn.raltero.uhome.module.bbs.model.CommentItem;
import cn.raltero.uhome.module.bbs.model.CommentPageResult;

import java.util.Map;

import org.json.JSONObject;

/** Comments: 10003 a page of an object's comments (hot and newest), 10007 a new one (its id). */
public class CommentApi implements RequestProcessor {
	private static CommentApi instance;

	public static synchronized CommentApi getInstance() {
		if (instance == null) {
			instance = new CommentApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// The request's data must be a map of string parameters; the cast is unchecked.
		Map<String, String> params = (Map<String, String>) request.getData();
		switch (request.getActionId()) {
		case 10003:
			JSONObject json = JsonHttp.get(BbsApi.BBS + "comments.json", params);
			if (JsonHttp.answer(json, response)) {
				JSONObject data = json.getJSONObject("data");
				CommentPageResult page = JsonModels.fill(new CommentPageResult(), data);
				page.hotList = JsonModels.list(data.optJSONArray("hotList"), CommentItem.class);
				page.newList = JsonModels.list(data.optJSONArray("newList"), CommentItem.class);
				response.setResultData(page);
			}
			break;
		case 10007:
			PraiseApi.number(JsonHttp.post(BbsApi.BBS + "addComment.json", params), response);
			break;
		}
	}
}
