/*
 * One shared processor handles the board's calls. getUrl and getMethod pick the address and method
 * for each code, and handleResponse turns the JSON under "data" into models by reflection through
 * fill. It keeps two pieces of state for the screens: the listener list for count updates and the
 * last article kinds. 10028 hands those kinds back from memory without the network, so it returns
 * null until a 10010 answer has arrived.
 */
package com.welvaza.communitysocial.module.bbs.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.bbs.listener.QuizListener;
import com.welvaza.communitysocial.module.bbs.model.AnswerModel;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;
import com.welvaza.communitysocial.module.bbs.model.PageResult;
import com.welvaza.communitysocial.module.bbs.model.TopicPageResult;
import com.welvaza.communitysocial.module.bbs.model.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The board's posts (questions, help posts, a topic's posts) and their answers: 10004 a topic's
 * posts, 10005 a post, 10006 a post's answers, 10009 a new answer, 10015 a new post (its id comes
 * back), 10010 the kinds of the community's articles (PGC; each a UserInfo: its id, its name in
 * avatar, as the articles' tabs read it), 10028 the kinds of the last answer, kept on the device. A post or an answer is read from the JSON fields of the names its model has.
 */
public class BbsCommentApi extends BaseHttpProcessor {
	private static BbsCommentApi instance;

	/** The screens showing a post, told of its changed counts when the post's own screen is left. */
	private final List<QuizListener> listeners = new ArrayList<QuizListener>();
	/** The articles' kinds of the last answer of 10010. */
	private List<UserInfo> pgcTypes;

	/**
	 * Lazy creation is synchronized, so every screen shares one listener list and one cached kinds
	 * list.
	 */
	public static synchronized BbsCommentApi getInstance() {
		if (instance == null) {
			instance = new BbsCommentApi();
		}
		return instance;
	}

	/** The activity's detail screen names the processor by this call. */
	public static BbsCommentApi getUrl() {
		return getInstance();
	}

	/** The processor that takes a new post (10015). */
	public static BbsCommentApi getCreateQuizUrl() {
		return getInstance();
	}

	public List<QuizListener> getListeners() {
		// Returns the live list, not a copy, so callers add and remove listeners through it.
		return listeners;
	}

	@Override
	public void execute(Request request) {
		// Answered on the calling thread from the cache, which is null before the first 10010
		// answer; the listener runs before execute returns.
		if (request.getCode() == 10028) {
			Response response = new Response();
			response.setData(pgcTypes);
			request.getListener().onResponse(request, response);
			return;
		}
		send(request);
	}

	@Override
	public String getUrl(int code, Object params) {
		// A code with no branch below gets the base URL alone.
		String url = ApiConfig.baseUrl;
		if (code == 10004) {
			url += "cms-api/quiz/topicJoinList?";
		} else if (code == 10005) {
			url += "cms-api/quiz/detail?";
		} else if (code == 10006) {
			url += "cms-api/quiz/answerList?";
		} else if (code == 10009) {
			url += "cms-api/quiz/answer";
		} else if (code == 10015) {
			url += "cms-api/quiz/save";
		} else if (code == 10010) {
			url += "cms-api/quiz/pgcTypeList?";
		}
		return url;
	}

	@Override
	public int getMethod(int code, Object params) {
		// Only the two sending calls use method 1; every read uses 0.
		return code == 10009 || code == 10015 ? 1 : 0;
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		// A failed code leaves no data, and each branch below also skips a missing data object.
		if (response.getCode() != 0) {
			return;
		}
		JSONObject data = json.optJSONObject("data");
		int code = request.getCode();
		if (code == 10004 && data != null) {
			TopicPageResult page = new TopicPageResult();
			page.pageNo = data.optInt("pageNo");
			page.pageSize = data.optInt("pageSize");
			page.totalPage = data.optInt("totalPage");
			// A missing quizList gives an empty list.
			page.list = fill(data.optJSONArray("quizList"), BbsComment.class);
			response.setData(page);
		} else if (code == 10005 && data != null) {
			response.setData(fill(new BbsComment(), data.optJSONObject("quiz")));
		} else if (code == 10006 && data != null) {
			PageResult page = new PageResult();
			// the answers screen reads the page number from total and the number of pages from
			// pageIndex
			page.total = data.optInt("pageNo");
			page.pageIndex = data.optInt("totalPage");
			page.pageSize = data.optInt("pageSize");
			page.items = fill(data.optJSONArray("answerList"), AnswerModel.class);
			response.setData(page);
		} else if (code == 10009 && data != null) {
			// The new answer's id as an Integer, or 0 when absent.
			response.setData(Integer.valueOf(data.optInt("id")));
		} else if (code == 10015 && data != null) {
			response.setData(data.optString("id"));
		} else if (code == 10010 && data != null) {
			// Replaces the cache and returns that same list object, so a caller's changes to it
			// show up in later 10028 answers.
			pgcTypes = fill(data.optJSONArray("typeList"), UserInfo.class);
			response.setData(pgcTypes);
		}
	}

	/**
	 * Each model type needs a public no-argument constructor; a failing newInstance is rethrown as
	 * IllegalStateException, which ends the parse.
	 */
	private static <T> List<T> fill(JSONArray array, Class<T> type) {
		List<T> items = new ArrayList<T>();
		// A null array gives an empty list, and an entry that is not an object gives a model left
		// at its defaults.
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				items.add(fill(type.newInstance(), array.optJSONObject(i)));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return items;
	}

	/** Sets each public int or String field of the model from the JSON field of its name. */
	private static <T> T fill(T model, JSONObject json) {
		if (json == null) {
			return model;
		}
		// getFields lists public fields, inherited ones included. Static fields are skipped, and a
		// key absent from the JSON leaves the field's default in place.
		for (Field field : model.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
				continue;
			}
			try {
				if (field.getType() == int.class) {
					// optInt turns "7" into 7 and anything unreadable into 0.
					field.setInt(model, json.optInt(field.getName()));
				} else if (field.getType() == String.class) {
					// Numbers are read as text too, so 5 becomes "5". Fields of any other type,
					// such as long or List, are left untouched.
					field.set(model, json.optString(field.getName()));
				}
			} catch (IllegalAccessException e) {
				// Reached only for a field that setInt or set cannot write, such as a final one.
				throw new IllegalStateException(e);
			}
		}
		return model;
	}
}
