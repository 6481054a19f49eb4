package com.welvaza.propertybaseservice.module.service.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.order.OrderApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyServiceHistoryActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The order as the form sends it (60003): the service's template and the fields' values. */
	private static String order(String description) throws Exception {
		JSONArray values = new JSONArray().put(new JSONObject().put("attrInstId", "A1").put("attrValue", description))
				.put(new JSONObject().put("attrInstId", "A2").put("attrValue", "13800000001"))
				.put(new JSONObject().put("attrInstId", "A3").put("attrValue", "2"));
		return new JSONObject().put("variables", values)
				.put("communityId", UserManager.getInstance().getUserInfo().communityId)
				.put("templateId", "T1").put("templateInstId", "TI1").put("busiTypeId", "B1").toString();
	}

	@Test
	public void aSubmittedOrderIsListedWithTheValuesGivenAndOneMissingARequiredValueIsRefused() throws Exception {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		MyServiceHistoryActivity history = Robolectric.buildActivity(MyServiceHistoryActivity.class,
				new Intent("cn.raltero.uhome.action.APPOINTMENT.RECORD")).setup().get();
		waitFor(() -> history.findViewById(AppResources.id.normal_empty).getVisibility() == View.VISIBLE);

		history.sendRequest(OrderApi.getInstance(), 60003, order(""));
		waitFor(() -> "请填写问题描述".equals(ShadowToast.getTextOfLatestToast()));
		history.sendRequest(OrderApi.getInstance(), 60003, order("厨房水龙头漏水"));
		Thread.sleep(200);
		history.sendRequest(OrderApi.getInstance(), 60004, new JSONObject()
				.put("communityId", UserManager.getInstance().getUserInfo().communityId).toString());
		ListView list = history.findViewById(AppResources.id.service_history_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("报修", ((TextView) row.findViewById(AppResources.id.typeTxt)).getText().toString());
		assertEquals("问题描述: 厨房水龙头漏水; 联系电话: 13800000001; 紧急程度: 2",
				((TextView) row.findViewById(AppResources.id.contentTxt)).getText().toString());
		assertEquals("待受理", ((TextView) row.findViewById(AppResources.id.status)).getText().toString());
	}
}
