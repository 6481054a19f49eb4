/*
 * The stand-in backend's survey paths (see StandInServer): the community's surveys (finished 1
 * where the user has answered), a survey's questions while it runs, the answers (one per
 * question, the option ids of one joined by "|", -1 where a several-choice question is left
 * open), and the results counted from all the answers.
 */
package standin.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class SurveyRoutes {
	private static final String PATH = "uhomecp-app/v1/survey/";

	static void register(StandInServer server) {
		server.route(PATH + "list", false, SurveyRoutes::list);
		server.route(PATH + "questions", false, (s, p, u) -> {
			JSONObject survey = running(s, u, p.get("id"));
			return copy(survey.getJSONArray("questions"), null);
		});
		server.route(PATH + "submit", false, SurveyRoutes::submit);
		server.route(PATH + "results", false, (s, p, u) -> {
			JSONObject survey = survey(s, u, p.get("id"));
			return copy(survey.getJSONArray("questions"), answers(s, survey.optString("id")));
		});
	}

	private static JSONArray list(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("surveys");
		for (int i = 0; i < all.length(); i++) {
			JSONObject survey = all.getJSONObject(i);
			if (user.optString("communityId").equals(survey.optString("communityId"))) {
				JSONObject row = new JSONObject(survey.toString());
				row.remove("questions");
				row.put("finished", answered(s, survey.optString("id"), user) ? 1 : 0);
				found.put(row);
			}
		}
		return found;
	}

	private static JSONObject survey(StandInServer s, JSONObject user, String id) throws Exception {
		JSONObject survey = s.find("surveys", "id", id);
		if (survey == null || !user.optString("communityId").equals(survey.optString("communityId"))) {
			throw new Failure("1", "调查不存在");
		}
		return survey;
	}

	private static JSONObject running(StandInServer s, JSONObject user, String id) throws Exception {
		JSONObject survey = survey(s, user, id);
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		if (now.compareTo(survey.optString("endTime")) > 0) {
			throw new Failure("1", "该调查已结束");
		}
		return survey;
	}

	private static boolean answered(StandInServer s, String surveyId, JSONObject user) throws Exception {
		JSONArray answers = answers(s, surveyId);
		for (int i = 0; i < answers.length(); i++) {
			if (user.optString("userId").equals(answers.getJSONObject(i).optString("userId"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray answers(StandInServer s, String surveyId) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("surveyAnswers");
		for (int i = 0; i < all.length(); i++) {
			if (surveyId.equals(all.getJSONObject(i).optString("surveyId"))) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	/** The questions; with the answers given, each option counts the answers that chose it. */
	private static JSONArray copy(JSONArray questions, JSONArray answers) throws Exception {
		JSONArray copy = new JSONArray(questions.toString());
		for (int q = 0; answers != null && q < copy.length(); q++) {
			JSONArray options = copy.getJSONObject(q).getJSONArray("options");
			for (int o = 0; o < options.length(); o++) {
				int count = 0;
				for (int a = 0; a < answers.length(); a++) {
					for (String chosen : answers.getJSONObject(a).getString("answers").split(",")[q].split("\\|")) {
						count += chosen.equals(options.getJSONObject(o).optString("id")) ? 1 : 0;
					}
				}
				options.getJSONObject(o).put("count", count);
			}
		}
		return copy;
	}

	private static Object submit(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject survey = running(s, user, p.get("questionId"));
		if (answered(s, survey.optString("id"), user)) {
			throw new Failure("1", "您已参与过该调查");
		}
		JSONArray questions = survey.getJSONArray("questions");
		String[] answers = p.getOrDefault("answers", "").split(",", -1);
		if (answers.length != questions.length()) {
			throw new Failure("1", "请将所有题目填写完毕");
		}
		for (int q = 0; q < answers.length; q++) {
			JSONObject question = questions.getJSONObject(q);
			if ("-1".equals(answers[q]) && question.optInt("type") == 3) {
				continue;
			}
			String[] chosen = answers[q].split("\\|");
			if (chosen.length > 1 && question.optInt("type") != 3) {
				throw new Failure("1", "第" + (q + 1) + "题只能选一项");
			}
			JSONArray options = question.getJSONArray("options");
			for (String id : chosen) {
				boolean known = false;
				for (int o = 0; o < options.length(); o++) {
					known |= id.equals(options.getJSONObject(o).optString("id"));
				}
				if (!known) {
					throw new Failure("1", "第" + (q + 1) + "题的答案无效");
				}
			}
		}
		s.table("surveyAnswers").put(new JSONObject().put("surveyId", survey.optString("id"))
				.put("userId", user.optString("userId")).put("answers", p.get("answers")));
		return null;
	}
}
