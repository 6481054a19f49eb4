/*
 * Exercises PullToRefreshListView by sending synthetic touch events through dispatchTouchEvent,
 * then reading the header and footer hint texts and the view's scroll offset. Before each test a
 * fresh list is built with three rows and pull-up loading enabled, and its refresh listener
 * records refresh or more into calls. The list animates its scroll back through the main looper.
 * That is why settle() must run after each release before the offset or the recorded calls are
 * checked.
 */
package com.raltero.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private Activity activity;
	private PullToRefreshListView list;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void showList() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView(activity);
		list.setPullLoadEnabled(true);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				calls.add("refresh");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				calls.add("more");
			}
		});
		list.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		// Lets the list lay out so it has a size before the first touch arrives.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Every event gets the same down time and event time and a fixed x of 50; only the action
		// and y change, so a gesture is a DOWN, some MOVEs and an UP.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	private String headerHint() {
		return ((TextView) list.getHeaderLoadingLayout()
				.findViewById(R.id.pull_to_refresh_header_hint_textview)).getText().toString();
	}

	private void settle() {
		// Advances the looper's clock by 500 ms, long enough for the scroll animations these tests
		// wait on to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void pullingDownRefreshesAndPullingUpAtTheEndLoadsMore() {
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		touch(MotionEvent.ACTION_MOVE, 180);
		// After an 80 pixel drag the header still shows the normal hint; only the longer drag to
		// 500 below switches it to ready.
		assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_normal), headerHint());
		touch(MotionEvent.ACTION_MOVE, 500);
		assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_ready), headerHint());
		// Releasing in the ready state starts the refresh: the listener fires, the header shows
		// the loading hint and a negative scroll offset keeps the header in view.
		touch(MotionEvent.ACTION_UP, 500);
		settle();
		assertEquals("[refresh]", calls.toString());
		assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_loading), headerHint());
		assertTrue(list.getScrollY() < 0);

		// The caller must report completion itself; after it and a settle, the offset returns to 0
		// and the hint goes back to normal.
		list.onPullDownRefreshComplete();
		settle();
		assertEquals(0, list.getScrollY());
		assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_normal), headerHint());

		// An upward drag from 500 to 100 on a list whose three rows are all visible triggers the
		// pull-up listener.
		touch(MotionEvent.ACTION_DOWN, 500);
		touch(MotionEvent.ACTION_MOVE, 470);
		touch(MotionEvent.ACTION_MOVE, 100);
		touch(MotionEvent.ACTION_UP, 100);
		settle();
		assertEquals("[refresh, more]", calls.toString());
	}

	@Test
	public void aShortPullOrAListWithoutMoreDataLoadsNothing() {
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		touch(MotionEvent.ACTION_MOVE, 160);
		// A release after only 60 pixels never reaches the ready state, so the list springs back
		// to 0 and nothing is called.
		touch(MotionEvent.ACTION_UP, 160);
		settle();
		assertEquals(0, list.getScrollY());

		// With no more data the footer shows the no-more text during the drag, and the release
		// neither calls the listener nor leaves the view scrolled.
		list.setHasMoreData(false);
		touch(MotionEvent.ACTION_DOWN, 500);
		touch(MotionEvent.ACTION_MOVE, 470);
		touch(MotionEvent.ACTION_MOVE, 100);
		TextView footerHint = (TextView) list.getFooterLoadingLayout()
				.findViewById(R.id.pull_to_load_footer_hint_textview);
		assertEquals(activity.getString(R.string.pushmsg_center_no_more_msg), footerHint.getText().toString());
		touch(MotionEvent.ACTION_UP, 100);
		settle();
		assertTrue(calls.isEmpty());
		assertEquals(0, list.getScrollY());
	}
}
