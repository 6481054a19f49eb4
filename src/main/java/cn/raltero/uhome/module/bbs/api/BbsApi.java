/*
 * Serves the board's requests. process picks the endpoint by action id, fetches JSON with the
 * request's parameter map, and puts the parsed models on the response when JsonHttp.answer accepts
 * the answer. The paged endpoints share page, which fills a PageResult and its rows. The single
 * shared instance also keeps the list of board observers, guarded by its own lock.
 */
package cn.raltero.uhome.module.bbs.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.common.api.JsonModels;
import cn.raltero.uhome.module.bbs.model.HelpPageResult;
import cn.raltero.uhome.module.bbs.model.MyQuizData;
import cn.raltero.uhome.module.bbs.model.PageResult;
import cn.raltero.uhome.module.bbs.model.PictorialPageResult;
import cn.raltero.uhome.module.bbs.model.QuizItem;
import cn.raltero.uhome.module.bbs.model.QuizType;
import cn.raltero.uhome.module.bbs.observer.EventObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The neighbours' board: 10010 the kinds of question, 10113 a page of one kind's questions, 10011
 * the user's own (answered and asked), 10004 a page of the questions about a pictorial. It keeps
 * the observers that hear what the board's screens change.
 */
public class BbsApi implements RequestProcessor {
	/**
	 * Prefix shared by every endpoint below.
	 */
	static final String BBS = "uhomecp-app/rest-api/v1/bbs/";
	private static BbsApi instance;
	private final List<EventObserver> observers = new ArrayList<EventObserver>();

	/**
	 * Created lazily on first use; synchronized so that two threads cannot build two instances.
	 */
	public static synchronized BbsApi getInstance() {
		if (instance == null) {
			instance = new BbsApi();
		}
		return instance;
	}

	public synchronized void registerObserver(EventObserver observer) {
		// Duplicates are skipped, so registering the same observer twice still keeps a single
		// entry.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * Same as registerObserver.
	 */
	public void addObserver(EventObserver observer) {
		registerObserver(observer);
	}

	public synchronized void unregisterObserver(EventObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Same as unregisterObserver.
	 */
	public void removeObserver(EventObserver observer) {
		unregisterObserver(observer);
	}

	public synchronized List<EventObserver> getObservers() {
		// Returns a copy, so callers can iterate over it while observers are being added or
		// removed.
		return new ArrayList<EventObserver>(observers);
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// Unchecked cast: the request data must be a string map, which is handed to each endpoint
		// as the call's parameters.
		Map<String, String> params = (Map<String, String>) request.getData();
		// Unknown action ids match no case, so the response is left untouched.
		switch (request.getActionId()) {
		case 10010:
			JsonModels.answerList(JsonHttp.get(BBS + "quizTypes.json", params), response, QuizType.class);
			break;
		case 10113:
			page(JsonHttp.get(BBS + "quizPage.json", params), response, new HelpPageResult(), QuizItem.class);
			break;
		case 10004:
			page(JsonHttp.get(BBS + "pictorialQuiz.json", params), response, new PictorialPageResult(), QuizItem.class);
			break;
		case 10011:
			JSONObject json = JsonHttp.get(BBS + "myQuiz.json", params);
			// A rejected answer sets no result data here.
			if (JsonHttp.answer(json, response)) {
				JSONObject data = json.getJSONObject("data");
				MyQuizData mine = new MyQuizData();
				// optJSONArray gives null for a missing list, and that null is handed to
				// JsonModels.list as it is.
				mine.helpedList = JsonModels.list(data.optJSONArray("helpedList"), QuizItem.class);
				mine.seekHelpList = JsonModels.list(data.optJSONArray("seekHelpList"), QuizItem.class);
				response.setResultData(mine);
			}
			break;
		}
	}

	/** The answer's page (its number, the number of pages and its rows) on the response. */
	static void page(JSONObject json, ApiResponse response, PageResult page, Class<?> rowType) throws Exception {
		if (JsonHttp.answer(json, response)) {
			JSONObject data = json.getJSONObject("data");
			// Fills the page's own fields from data first, then sets list to the rows parsed as
			// rowType.
			JsonModels.fill(page, data);
			page.list = JsonModels.list(data.optJSONArray("list"), rowType);
			response.setResultData(page);
		}
	}
}
