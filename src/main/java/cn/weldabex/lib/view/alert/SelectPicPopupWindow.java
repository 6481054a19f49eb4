/*
 * Picture source chooser: inflates a menu with take-photo, album and cancel buttons, passes the
 * first two to the caller's listener and dismisses on cancel. The popup fills the width, wraps its
 * height, is focusable and animated, and closes when a touch is released above the menu panel.
 */
package cn.weldabex.lib.view.alert;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.StyleIds;
import cn.weldabex.lib.ViewIds;

public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_album, btn_cancel;
	View mMenuView;

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(LayoutIds.selectPicPopup, null);
		btn_take_photo = (Button) mMenuView.findViewById(ViewIds.takePhotoButton);
		btn_album = (Button) mMenuView.findViewById(ViewIds.albumButton);
		btn_cancel = (Button) mMenuView.findViewById(ViewIds.cancelButton);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_album.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(StyleIds.popupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The top of popupLayout marks the panel's upper edge; with a top of 400, a
				// release at y 250 dismisses while one at y 500 keeps the popup.
				int height = mMenuView.findViewById(ViewIds.popupLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the menu view is consumed, whether or not it closes the popup.
				return true;
			}
		});

	}
	


}
