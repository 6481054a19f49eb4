/*
 * Builds a list of MenuItems inside a focusable PopupWindow with a fixed width taken from a
 * dimension resource. A tap on a row clears that item's red point, closes the popup and opens the
 * item's entry. Callers read the width to place the popup and then show it at a location.
 */
package cn.raltero.uhome.module.home.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.raltero.uhome.R;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.notice.store.RedPointManager;

import java.util.ArrayList;

/**
 * 首页弹出菜单: a tab's menus in a list under its menu button; an item opens its screen as a home
 * menu would, and shows a red point while it has news.
 */
public class HomeMenuPopup {

	private final PopupWindow popup;
	/**
	 * The dimension read in pixels and used as the popup's width, so callers can line it up with
	 * its anchor.
	 */
	private final int width;

	public HomeMenuPopup(final Activity activity, final ArrayList<MenuItem> items) {
		width = activity.getResources().getDimensionPixelSize(R.dimen.home_menu_popup_width);
		ListView list = new ListView(activity);
		list.setBackgroundColor(activity.getResources().getColor(R.color.white));
		list.setAdapter(new BaseListAdapter<MenuItem>(activity, items, R.layout.home_menu_popup_item) {

			@Override
			public void convert(ViewHolder holder, MenuItem item) {
				holder.setText(R.id.menu_name, item.serviceName);
				// The red point shows only where hasNotice is exactly "1"; any other value, null
				// included, hides it.
				holder.getView(R.id.iv_red_point).setVisibility("1".equals(item.hasNotice) ? View.VISIBLE : View.GONE);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the position indexes the items directly.
				MenuItem item = items.get(position);
				// The red point is cleared before the entry opens, so the menu shows no dot when
				// the user comes back.
				RedPointManager.getInstance().clearResCode(item.settingsId);
				dismissPopup();
				IntentRouter.openHomeEntry(activity, item);
			}
		});
		// Focusable with a content-sized height, so the list is as tall as its rows.
		popup = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable is set so the popup window has a background while
		// adding no color of its own.
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	public int getPopupWidth() {
		return width;
	}

	/**
	 * Shows the popup at a position given by gravity and offsets rather than below the anchor; the
	 * anchor only supplies the window.
	 */
	public void showPopup(View anchor, int gravity, int x, int y) {
		popup.showAtLocation(anchor, gravity, x, y);
	}

	public boolean isPopupShowing() {
		return popup.isShowing();
	}

	public void dismissPopup() {
		popup.dismiss();
	}
}
