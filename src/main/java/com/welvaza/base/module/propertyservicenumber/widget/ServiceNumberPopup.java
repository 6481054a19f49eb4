/*
 * Wraps a fixed-width PopupWindow that lists a menu's child items. Tapping a row opens that item's
 * page and closes the popup. The constructor inflates the view, fills the list and measures the
 * content. This lets callers read getContentHeight and getContentWidth before calling showAt, as
 * PropertyPublicServiceActivity does to place the popup above a button.
 */
package com.welvaza.base.module.propertyservicenumber.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.home.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务号菜单弹窗
 *
 */
public class ServiceNumberPopup {

	private PopupWindow popupWindow;
	private Context context;
	
	private List<MenuItem> items;

	public ServiceNumberPopup(Context context, ArrayList<MenuItem> items, int count) {

		this.items = items;
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(AppResource.Layout.popwindow_service_number_menu, null);
		int width = context.getResources().getDimensionPixelSize(AppResource.Dimen.x240);
		popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);

		// setupList reads the content view from popupWindow, so the window must be created first.
		setupList();

		// 测量弹窗视图, 否则在没有显示之前, 视图内容高度取不到
		view.measure(0, 0);
	}

	private void setupList() {
		View contentView = popupWindow.getContentView();
		ListView listView = (ListView) contentView.findViewById(AppResource.Id.list_view);
		if (listView != null) {
			PopupAdapter adapter = new PopupAdapter(context, items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 跳转到对应页面
					IntentRouter.launchHomeEntry(context, items.get(position));
					dismiss();

				}
			});
		}

		// The window is made focusable and given a background drawable, so it takes input and
		// closes on an outside touch or back.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(AppResource.Color2.transparent)));

	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void showAt(View view, int posRule, int x, int y) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(view, posRule, x, y);
		}
	}

	public int getContentHeight() {
		// This is the height from the constructor's measure call, or 0 when there is no window.
		return popupWindow == null ? 0 : popupWindow.getContentView().getMeasuredHeight();
	}

	public int getContentWidth() {
		// This is the fixed width given at construction, not a measured one.
		return popupWindow == null ? 0 : popupWindow.getWidth();
	}

	public class PopupAdapter extends BaseListAdapter<MenuItem> {

		public PopupAdapter(Context context, List<MenuItem> items) {
			// Rows use the shared popup list item layout, and bindItem fills in only the service
			// name.
			super(context, items, AppResource.Layout.common_popup_list_item);
		}

		@Override
		public void bindItem(ViewHolder viewHolder, MenuItem item) {
			viewHolder.setText(AppResource.Id.scope_title, item.serviceName);
		}
	}
}
