/*
 * Answers survey requests by action id and keeps one shared copy of the survey list. 16006 and
 * 16007 filter only that copy, so they see nothing until the caller hands the 16001 result back
 * through 16002. A successful 16004 submit marks its survey answered in the copy, so a later 16006
 * or 16007 moves it between the lists without fetching again. The list and the id set are touched
 * only under the instance's lock.
 */
package cn.raltero.uhome.module.survey.service;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.survey.model.SurveyInfo;
import cn.raltero.uhome.module.survey.model.SurveyQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷调查: the community's surveys, fetched from the server (16001, an ActListResult) and kept
 * here (16002); 16006 answers those still to answer, 16007 those answered; 16003 fetches a
 * survey's questions, 16004 sends the answers (questionId: the survey, answers: one per question,
 * joined by ","), 16005 fetches the results the server counted.
 */
public class SurveyManager implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/survey/";
	private static SurveyManager instance;
	/**
	 * kept returns new lists, but they hold these same SurveyInfo objects, so a change made by
	 * markSurveyOver also shows in lists handed out earlier.
	 */
	private List<SurveyInfo> surveys = new ArrayList<SurveyInfo>();
	private final Set<Integer> visited = new HashSet<Integer>();
	private int selected;

	public static synchronized SurveyManager getInstance() {
		if (instance == null) {
			instance = new SurveyManager();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 16001: {
			JSONObject json = JsonHttp.post(PATH + "list", null);
			if (JsonHttp.answer(json, response)) {
				ActListResult result = new ActListResult();
				result.list = new ArrayList<SurveyInfo>();
				JSONArray rows = json.optJSONArray("data");
				// A missing data array gives an empty list, which is still set as the result.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					result.list.add(survey(rows.getJSONObject(i)));
				}
				response.setResultData(result);
			}
			break;
		}
		case 16002:
			synchronized (this) {
				// Copies the caller's list, so later changes by the caller don't alter the kept
				// list, and removeSurvey doesn't alter the caller's.
				surveys = new ArrayList<SurveyInfo>((List<SurveyInfo>) request.getRequestData());
			}
			break;
		case 16006:
			response.setResultData(kept(0));
			break;
		case 16007:
			response.setResultData(kept(1));
			break;
		case 16003:
			response.setResultData(questions(PATH + "questions", request, response));
			break;
		case 16005:
			response.setResultData(questions(PATH + "results", request, response));
			break;
		case 16004: {
			Map<String, String> params = (Map<String, String>) request.getRequestData();
			if (JsonHttp.answer(JsonHttp.post(PATH + "submit", params), response)) {
				// Marks the survey only when the submit succeeded. The id is compared as text with
				// each survey's id, so survey 12 matches the parameter "12" but not "012".
				markSurveyOver(params.get("questionId"));
			}
			break;
		}
		}
	}

	/** The survey is answered: it is listed with the answered ones. */
	public synchronized void markSurveyOver(String id) {
		for (SurveyInfo survey : surveys) {
			if (String.valueOf(survey.id).equals(id)) {
				survey.finished = 1;
			}
		}
	}

	/** The survey is gone from the server: it is listed no more. */
	public synchronized void removeSurvey(String id) {
		// Walks backward so that removing an entry doesn't shift the ones still to check; every
		// survey with that id is removed.
		for (int i = surveys.size() - 1; i >= 0; i--) {
			if (String.valueOf(surveys.get(i).id).equals(id)) {
				surveys.remove(i);
			}
		}
	}

	/** The survey has been opened (read). */
	public synchronized void markVisited(int id) {
		visited.add(id);
	}

	/** The survey chosen in the list. */
	public synchronized void selectSurvey(int id) {
		selected = id;
		visited.add(id);
	}

	/**
	 * finished 0 gives the unanswered surveys and 1 the answered ones; a row with any other value
	 * appears in neither list.
	 */
	private synchronized ArrayList<SurveyInfo> kept(int finished) {
		ArrayList<SurveyInfo> found = new ArrayList<SurveyInfo>();
		for (SurveyInfo survey : surveys) {
			if (survey.finished == finished) {
				found.add(survey);
			}
		}
		return found;
	}

	private static List<SurveyQuestion> questions(String path, ApiRequest request, ApiResponse response) throws Exception {
		// The request data goes out as the id parameter through String.valueOf, so an Integer 5 is
		// sent as "5". The same parsing serves both the questions path and the results path.
		JSONObject json = JsonHttp.post(path, Collections.singletonMap("id", String.valueOf(request.getRequestData())));
		// On failure the caller sets null as the result data; answer has already recorded the
		// failure on the response.
		if (!JsonHttp.answer(json, response)) {
			return null;
		}
		List<SurveyQuestion> questions = new ArrayList<SurveyQuestion>();
		JSONArray rows = json.optJSONArray("data");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			SurveyQuestion question = new SurveyQuestion();
			question.id = row.optInt("id");
			question.title = row.optString("title");
			question.type = row.optInt("type");
			JSONArray options = row.optJSONArray("options");
			for (int j = 0; options != null && j < options.length(); j++) {
				SurveyQuestion.Option option = new SurveyQuestion.Option();
				option.id = options.getJSONObject(j).optInt("id");
				option.name = options.getJSONObject(j).optString("name");
				// Filled for both paths; where the answer carries no count, it reads as 0.
				option.count = options.getJSONObject(j).optInt("count");
				question.options.add(option);
			}
			questions.add(question);
		}
		return questions;
	}

	private static SurveyInfo survey(JSONObject row) {
		SurveyInfo survey = new SurveyInfo();
		survey.id = row.optInt("id");
		survey.title = row.optString("title");
		survey.startTime = row.optString("startTime");
		survey.endTime = row.optString("endTime");
		survey.type = row.optInt("type");
		survey.status = row.optInt("status");
		survey.showResult = row.optInt("showResult");
		survey.finished = row.optInt("finished");
		return survey;
	}
}
