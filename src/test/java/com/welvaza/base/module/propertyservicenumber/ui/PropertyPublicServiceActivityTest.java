/*
 * Tests the property service number screens for a signed-in user against the StandInServer.
 * signInWithTheServiceNumber sends request 41002 straight to PropertyServiceNumberApi with the
 * user's community and waits until ServiceNumberStore holds sn1, so the screens below find the
 * service number already stored. The tests then check three things: the content list, notice
 * button and menu of PropertyPublicServiceActivity; that one notice routes to exactly one screen;
 * and the employee list of ExcellentEmployeeActivity.
 */
package com.welvaza.base.module.propertyservicenumber.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;

import com.welvaza.base.AppResource;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.propertyservicenumber.api.PropertyServiceNumberApi;
import com.welvaza.base.notice.model.FlashBoxNotice;
import com.welvaza.base.user.ServiceNumberStore;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyPublicServiceActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Signs in and loads the community's service number, as the main screen asks for it (41002). */
	private static void signInWithTheServiceNumber() throws Exception {
		SignedInUser.signIn();
		Map<String, Object> params = new HashMap<String, Object>();
		// The community comes from the user that signIn stored, so signIn must run first.
		params.put("communityId", UserManager.getInstance().getUserInfo().communityId);
		Request request = new Request("test");
		request.setId(41002);
		request.setData(params);
		PropertyServiceNumberApi.getInstance().process(request);
		// The wait is on the store, where the loaded service number appears.
		waitFor(() -> "sn1".equals(ServiceNumberStore.getInstance().getServiceNumbers().id));
	}

	@Test
	public void theServiceNumbersNoticesAndMenuAreShown() throws Exception {
		signInWithTheServiceNumber();

		PropertyPublicServiceActivity screen = Robolectric.buildActivity(PropertyPublicServiceActivity.class,
				new Intent("cn.raltero.uhome.action.PROPERTY_PUBLIC").putExtra("groupId", "g-sn1|1")).setup().get();
		ListView list = screen.findViewById(AppResource.Id.content_list);
		// Two items are expected, and getView(1) builds the second, which has both a title and
		// content.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View rich = list.getAdapter().getView(1, null, list);
		assertEquals("Lift check", ((TextView) rich.findViewById(AppResource.Id.public_service_item_title)).getText().toString());
		assertEquals("Lift 2 is checked on Monday.", ((TextView) rich.findViewById(AppResource.Id.public_service_item_content)).getText().toString());
		Button notice = screen.findViewById(AppResource.Id.RButton);
		// The notice button is awaited separately, because a loaded list does not prove the button
		// is visible.
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals("物业通知", notice.getText().toString());
		// The first child of menu_layout is a TextView carrying the first menu label.
		assertEquals("报修", ((TextView) ((LinearLayout) screen.findViewById(AppResource.Id.menu_layout)).getChildAt(0)).getText().toString());
		// each opens its screen
		notice.performClick();
		assertEquals("cn.raltero.uhome.action.NEW", shadowOf(screen).getNextStartedActivity().getAction());
		((LinearLayout) screen.findViewById(AppResource.Id.menu_layout)).getChildAt(0).performClick();
		assertEquals("cn.raltero.uhome.action.APPOINTMENT", shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void aPropertyNoticeOpenedOpensTheServiceNumberScreenOnce() throws Exception {
		signInWithTheServiceNumber();
		FlashBoxNotice notice = new FlashBoxNotice();
		notice.type = "100100";
		Application app = RuntimeEnvironment.getApplication();
		// openNoticeTarget is called on the application context with a notice of type 100100.
		IntentRouter.openNoticeTarget(app, "", notice);

		assertEquals("cn.raltero.uhome.action.PROPERTY_PUBLIC", shadowOf(app).getNextStartedActivity().getAction());
		// A null on the second read shows that the notice started the screen only once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void excellentEmployeesAreListed() throws Exception {
		SignedInUser.signIn();
		ExcellentEmployeeActivity screen = Robolectric.buildActivity(ExcellentEmployeeActivity.class,
				new Intent("cn.raltero.uhome.action.EXCELLENT_EMPLOYEE").putExtra("introId", "i1")).setup().get();
		LinearLayout employees = screen.findViewById(AppResource.Id.list_layout);
		// Two child rows in list_layout mean both employees loaded; name then reads the first such
		// view in the tree.
		waitFor(() -> employees.getChildCount() == 2);
		assertEquals("Chen Jun", ((TextView) screen.findViewById(AppResource.Id.name)).getText().toString());
		assertNotNull(screen.findViewById(AppResource.Id.properties));
	}
}
