/*
 * Checks the service order form under Robolectric against the backend rule's server. openForm
 * opens the first service from the template home and waits until its fields are built and submit
 * is enabled. input finds a field's text box by its place in the form. One test fills the form,
 * adds a picture through the picker result and finds the stored order in the history, and the
 * other shows each refusal message and that nothing was stored.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatro.template.base.GroupLinearLayout;
import com.jallatro.template.field.PhotoWidget;
import com.jallatro.template.field.RadioWidget;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.propertybaseservice.AppResources;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceSubmitActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Signs in, opens the services and taps the first (报修); its form, once built. */
	private static ServiceSubmitActivity openForm() throws Exception {
		ServiceTemplateHomeActivity home = ServiceTemplateHomeActivityTest.openServices();
		GridView grid = home.findViewById(AppResources.id.moduleGrid);
		// Grid row 0 opens the form, and waiting for an enabled submit keeps taps from landing
		// before the template has loaded.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		ServiceSubmitActivity form = Robolectric.buildActivity(ServiceSubmitActivity.class, intent).setup().get();
		GroupLinearLayout fields = form.findViewById(AppResources.id.contain);
		waitFor(() -> fields.getChildCount() > 0 && form.findViewById(AppResources.id.submit).isEnabled());
		return form;
	}

	/** The input of the field at the given place among the form's views. */
	private static EditText input(GroupLinearLayout fields, int child) {
		// The child at that place must be a ViewGroup or the cast fails. The first EditText among
		// its direct children is returned, and having none fails the test.
		android.view.ViewGroup field = (android.view.ViewGroup) fields.getChildAt(child);
		for (int i = 0; i < field.getChildCount(); i++) {
			if (field.getChildAt(i) instanceof EditText) {
				return (EditText) field.getChildAt(i);
			}
		}
		throw new AssertionError("no input");
	}

	@Test
	public void theFormIsBuiltFromTheTemplateAndTheOrderIsStoredWithTheValuesGiven() throws Exception {
		ServiceSubmitActivity form = openForm();
		assertEquals("报修", ((TextView) form.findViewById(AppResources.id.title)).getText().toString());
		GroupLinearLayout fields = form.findViewById(AppResources.id.contain);
		// group 1: description, a line, phone; a divider; group 2: urgency, a line, day; a divider; the pictures
		assertEquals(9, fields.getChildCount());
		// The fifth view, the urgency field, is a radio field.
		assertTrue(fields.getChildAt(4) instanceof RadioWidget);
		input(fields, 0).setText("厨房水龙头漏水");
		input(fields, 2).setText("13800000001");
		// a picture picked for the pictures field goes up to the stand-in with the order
		PhotoWidget pictures = (PhotoWidget) fields.getChildAt(8);
		((android.view.ViewGroup) pictures).getChildAt(1).performClick();
		// The widget's second child opens the picker, and the three-byte file in the cache dir
		// comes back under select_iv_list as if picked.
		Intent picker = shadowOf(form).getNextStartedActivity();
		File picture = new File(form.getCacheDir(), "tap.jpg");
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture.getPath()));
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_iv_list", picked));
		assertEquals(1, pictures.getPhotoCount());
		form.findViewById(AppResources.id.submit).performClick();
		// A successful submit finishes the form, so isFinishing marks the order as sent.
		waitFor(form::isFinishing);

		MyServiceHistoryActivity history = Robolectric.buildActivity(MyServiceHistoryActivity.class).setup().get();
		ListView list = history.findViewById(AppResources.id.service_history_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The stored order joins each label and value. Urgency and day were never set by the test,
		// so they are the values the form already held, and the picture is the path the server
		// stored it under.
		assertEquals("问题描述: 厨房水龙头漏水; 联系电话: 13800000001; 紧急程度: 1; 上门日期: 2026-12-20; 现场照片: [\"uploads\\/1_tap.jpg\"]",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(AppResources.id.contentTxt)).getText().toString());
	}

	@Test
	public void aRequiredFieldLeftEmptyOrAValueItsRuleRefusesShowsTheFieldsMessageAndSendsNothing() throws Exception {
		ServiceSubmitActivity form = openForm();
		GroupLinearLayout fields = form.findViewById(AppResources.id.contain);
		input(fields, 2).setText("13800000001");
		form.findViewById(AppResources.id.submit).performClick();
		// With the description empty, the first required field's message is shown and submit stays
		// enabled for another try.
		assertEquals("请描述问题", ShadowToast.getTextOfLatestToast());
		assertTrue(form.findViewById(AppResources.id.submit).isEnabled());

		input(fields, 0).setText("漏水");
		input(fields, 2).setText("12345");
		form.findViewById(AppResources.id.submit).performClick();
		// The phone rule refuses a five-digit number and the form stays open.
		assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// nothing reached the stand-in: the user has no orders
		MyServiceHistoryActivity history = Robolectric.buildActivity(MyServiceHistoryActivity.class).setup().get();
		waitFor(() -> history.findViewById(AppResources.id.normal_empty).getVisibility() == android.view.View.VISIBLE);
	}
}
