package cn.raltero.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.raltero.framework.cookie.CookieHelper;

import com.android.volley.r;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpProcessorTest {
	/** An API class written as the app's are: its URLs, method, body and parsing by request id. */
	static class NoticeApi extends BaseHttpProcessor {
		@Override
		public int getMode(int what, Object obj) {
			return what == 1 ? 0 : 1;
		}

		@Override
		public String buildUrl(int what, Object obj) {
			return ApiConfig.baseUrl + (what == 1 ? "notice/list?" : "notice/save");
		}

		@Override
		public byte[] getBody(int what, Object obj) {
			return obj instanceof String ? ((String) obj).getBytes() : super.getBody(what, obj);
		}

		@Override
		public void startRequest(Request request) {
			executeRequest(request);
		}

		@Override
		protected void onResponse(Request request, JSONObject obj, Response response) {
			JSONObject data = obj.optJSONObject("data");
			if (data != null) {
				response.setResultData(data.optString("title"));
			}
		}
	}

	static class Answer {
		final int status;
		final String body;
		final String[] headers;

		Answer(int status, String body, String... headers) {
			this.status = status;
			this.body = body;
			this.headers = headers;
		}
	}

	private HttpServer server;
	private final Map<String, Answer> answers = new HashMap<String, Answer>();
	private final List<HttpExchange> asked = new CopyOnWriteArrayList<HttpExchange>();
	private final List<String> bodies = new CopyOnWriteArrayList<String>();
	private final List<Object[]> heard = new CopyOnWriteArrayList<Object[]>();
	private String base;

	private final RequestListener listener = new RequestListener() {
		@Override
		public void onResponse(Request request, Response response) {
			heard.add(new Object[] {"response", response});
		}

		@Override
		public void onError(Request request, Response response) {
			heard.add(new Object[] {"error", response});
		}
	};

	@Before
	public void startServer() throws IOException {
		CookieHelper.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange);
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			Answer answer = answers.get(exchange.getRequestURI().getPath());
			for (int i = 0; i < answer.headers.length; i += 2) {
				exchange.getResponseHeaders().add(answer.headers[i], answer.headers[i + 1]);
			}
			byte[] body = answer.body.getBytes("UTF-8");
			exchange.sendResponseHeaders(answer.status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		ApiConfig.baseUrl = base;
		UserInfo user = new UserInfo();
		user.token = "tok-1";
		user.communityId = "77";
		UserManager.getInstance().setUserInfo(user);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Request send(int id, Object data) {
		Request request = new Request(getClass().getName());
		request.setId(id);
		request.setData(data);
		request.setListener(listener);
		new NoticeApi().process(request);
		return request;
	}

	/** Runs the main looper until the listener has heard an answer. */
	private Response awaitAnswer(String kind) throws InterruptedException {
		for (int i = 0; i < 2000 && heard.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, heard.size());
		assertEquals(kind, heard.get(0)[0]);
		return (Response) heard.get(0)[1];
	}

	@Test
	public void aRequestGoesToTheServerAndItsParsedAnswerReachesTheListener() throws Exception {
		answers.put("/notice/list", new Answer(200, "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"title\":\"Water off\"}}"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "2");
		send(1, params);

		Response response = awaitAnswer("response");
		assertEquals(0, response.getResultCode());
		assertEquals("ok", response.getResultDesc());
		assertEquals("Water off", response.getResultData());
		HttpExchange exchange = asked.get(0);
		assertEquals("GET", exchange.getRequestMethod());
		assertEquals("page=2", exchange.getRequestURI().getQuery());
		assertEquals("tok-1", exchange.getRequestHeaders().getFirst("token"));
		assertEquals("77", exchange.getRequestHeaders().getFirst("communityId"));
	}

	@Test
	public void aPostSendsTheBodyOrElseTheParametersForm() throws Exception {
		answers.put("/notice/save", new Answer(200, "{\"code\":0}"));
		send(2, "{\"title\":\"Lift\"}");
		awaitAnswer("response");
		heard.clear();
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", "a b");
		send(2, params);
		awaitAnswer("response");

		assertEquals("POST", asked.get(0).getRequestMethod());
		assertEquals("{\"title\":\"Lift\"}", bodies.get(0));
		assertEquals("title=a+b", bodies.get(1));
		assertEquals("application/x-www-form-urlencoded", asked.get(1).getRequestHeaders().getFirst("Content-Type"));
	}

	@Test
	public void aServerErrorReachesProcessErrorAndTheListenersOnError() throws Exception {
		answers.put("/notice/save", new Answer(500, "down"));
		send(2, "{}");
		Response response = awaitAnswer("error");
		assertTrue(response.getError() instanceof r);
		assertEquals(500, response.getError().a.a);
		assertEquals(-1, response.getResultCode());
	}

	@Test
	public void anAnswerThatIsNotJsonReportsAFailedCall() throws Exception {
		answers.put("/notice/list", new Answer(200, "<html>"));
		send(1, new HashMap<String, String>());
		Response response = awaitAnswer("response");
		assertEquals(-1, response.getResultCode());
		assertEquals("访问服务器失败", response.getResultDesc());
	}

	@Test
	public void aRedirectIsSentAgainToTheGivenBaseAndAnsweredFromThere() throws Exception {
		answers.put("/notice/save", new Answer(302, "", "Location", base + "moved/"));
		answers.put("/moved/notice/save", new Answer(200, "{\"code\":0,\"data\":{\"title\":\"there\"}}"));
		send(2, "{\"n\":1}");

		Response response = awaitAnswer("response");
		assertEquals("there", response.getResultData());
		assertEquals(base + "moved/", ApiConfig.baseUrl);
		assertEquals("{\"n\":1}", bodies.get(1));
	}

	@Test
	public void cookiesTheServerSetsGoBackWithTheNextRequests() throws Exception {
		answers.put("/notice/list", new Answer(200, "{\"code\":0}", "Set-Cookie", "SESSION=abc; Path=/; HttpOnly"));
		send(1, new HashMap<String, String>());
		awaitAnswer("response");
		heard.clear();
		send(1, new HashMap<String, String>());
		awaitAnswer("response");
		assertEquals("SESSION=abc", asked.get(1).getRequestHeaders().getFirst("Cookie"));
	}

	@Test
	public void anExpiredSessionOpensTheSignInInsteadOfParsing() throws Exception {
		answers.put("/notice/list", new Answer(200, "{\"code\":\"0000001\",\"data\":{\"title\":\"x\"}}"));
		send(1, new HashMap<String, String>());
		Response response = awaitAnswer("response");
		assertNull(response.getResultData());
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.GOIN", next.getAction());
	}
}
