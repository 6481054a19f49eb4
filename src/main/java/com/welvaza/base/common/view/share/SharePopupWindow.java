/*
 * Builds a popup that lists share and action channels. A click on a channel sends through
 * ShareSender's wxApi or qqApi, or opens an SMS intent. A constructor stores the content and the
 * channel array, then init() inflates one of two layouts. addChannels() turns each channel into a
 * ShareItem, and addItemView() renders that item as a TextView tagged with its channel. init()
 * finally appends tracking parameters to targetUrl. A click comes back to itemClickListener, which
 * reads the tag, notifies the ShareChannelListener, lets it rewrite targetUrl, sends and
 * dismisses. The URL field and the listener are shared by every click.
 */
package com.welvaza.base.common.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.helper.ImageUtils;

/**
 * 分享联盟的弹窗列表
 *
 */
public class SharePopupWindow extends ShareSender implements View.OnClickListener {

	private String title; // 标题
	private String summary; // 摘要
	private String imageUrl; // 图片地址
	private String targetUrl;// 链接
	private String smsBody; // 短信内容

	// 分享的通道数组
	private ShareChannel[] channels;
	private LinearLayout shareList; // 主要分享通道列表项所在容器
	/**
	 * Parent of shareList; it is made visible as soon as one primary channel gets an icon.
	 */
	private LinearLayout firstView; // 主要分享通道列表项所在容器
	private LinearLayout secondList; // 次要分享通道列表项所在容器
	/**
	 * Parent of secondList; like secondList, it stays null in the centered layout, so no secondary
	 * channel is shown there.
	 */
	private LinearLayout secondView; // 次要分享通道列表项所在容器

	private View contentView; // 菜单布局
	/**
	 * May be null; every use below is guarded by a null check.
	 */
	private ShareChannelListener listener; // 分享通道选中监听
	/**
	 * Set only by the bitmap constructor. It is used only when no non-empty targetUrl is available
	 * at click time.
	 */
	private Bitmap shareBitmap;
	// 分享的样式是否是居中
	private boolean centerLayout = false;

	// 分享条目选中事件
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		// Each share branch first lets the listener rewrite targetUrl for its channel. The result
		// is stored back into the field, so a later click starts from the rewritten URL. The
		// WeChat, PYQ and QQ branches return early when there is neither a URL nor a bitmap, which
		// skips dismiss() and leaves the popup open. UGC and the secondary channels only notify
		// the listener and then dismiss.
		@Override
		public void onClick(View v) {
			// addItemView() set this tag, so it is the channel of the clicked item.
			ShareChannel channel = (ShareChannel) v.getTag();

			if (listener != null)
				listener.onChannelSelected(channel); // 通知：分享通道选中动作

			if (channel == ShareChannel.SHARE_CHANEL_WEICHAT) {
				if (listener != null)
					targetUrl = listener.resolveTargetUrl(
							SharePopupWindow.this.targetUrl,
							ShareChannel.SHARE_CHANEL_WEICHAT);
				if (wxApi.a()) {
					// A non-empty URL takes precedence over the bitmap. This branch passes
					// shareType 0 and the PYQ branch passes 1, which is the only difference
					// between the two on this path.
					if (targetUrl != null && !TextUtils.isEmpty(targetUrl)) {
						shareWebpage(0, targetUrl, title, summary, imageUrl);
					} else if (shareBitmap != null) {
						shareImage(0, shareBitmap);
					} else {
						return;
					}
				} else {
					MessageUtils.show(contentView.getContext(), "微信应用还未安装");
				}
			} else if (channel == ShareChannel.SHARE_CHANEL_PYQ) {
				if (listener != null)
					targetUrl = listener.resolveTargetUrl(
							SharePopupWindow.this.targetUrl,
							ShareChannel.SHARE_CHANEL_PYQ);
				// Besides wxApi.a(), PYQ also needs wxApi.c() to reach a fixed threshold;
				// otherwise only a message is shown and the popup dismisses.
				if (wxApi.a()) {
					// 分享到朋友圈所需的最低微信版本
					if (wxApi.c() >= 553779201) {
						if (targetUrl != null && !TextUtils.isEmpty(targetUrl)) {
							shareWebpage(1, targetUrl, title, summary, imageUrl);
						} else if (shareBitmap != null) {
							shareImage(1, shareBitmap);
						} else {
							return;
						}
					} else {
						MessageUtils.show(contentView.getContext(),
								"您的微信版本不支持分享到朋友圈");
					}
				} else {
					MessageUtils.show(contentView.getContext(), "微信应用还未安装");
				}
			} else if (channel == ShareChannel.SHARE_CHANEL_QQ) {
				if (listener != null)
					targetUrl = listener.resolveTargetUrl(
							SharePopupWindow.this.targetUrl,
							ShareChannel.SHARE_CHANEL_QQ);
				// The bundle takes one of two shapes. With a non-empty URL it gets req_type 1 plus
				// title, summary, URL and image URL. Otherwise the bitmap is written to a file and
				// the file's path is sent with req_type 5.
				Bundle bundle = new Bundle();
				if (targetUrl != null && !TextUtils.isEmpty(targetUrl)) {
					bundle.putInt("req_type", 1);
					bundle.putString("title", title);
					bundle.putString("summary", summary);
					bundle.putString("targetUrl", targetUrl);
					bundle.putString("imageUrl", imageUrl);
				} else if (shareBitmap != null) {
					String path = ImageUtils.saveBitmap(shareBitmap);
					// Without a saved path there is nothing to send, so the method returns without
					// dismissing.
					if (TextUtils.isEmpty(path)) {
						return;
					}
					bundle.putInt("req_type", 5);
					bundle.putString("imageLocalUrl", path);
				} else {
					return;
				}
				// Both bundle shapes also carry the app name from the application's resources.
				bundle.putString("appName", UHomeApp
						.getInstance().getResources().getString(AppResource.Str.app_name));
				// The content view's context is cast to Activity, so the popup must be built with
				// an Activity context. QqShareListener reports cancel, success or failure.
				qqApi.a((Activity) contentView.getContext(), bundle, new QqShareListener());
			} else if (channel == ShareChannel.SHARE_CHANEL_SMS && !TextUtils.isEmpty(smsBody)) {
				// 分享到短信
				try {
					// smsto	：不管后面的内容是什么，都调到短信的内置程序，包括短信息界面和正在编辑短信息界面
					Uri uri = Uri.parse("smsto:");
					// ACTION_SENDTO with an empty smsto: URI leaves the recipient blank, and the
					// sms_body extra pre-fills the message text.
					Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SENDTO, uri);
					shareIntent.putExtra("sms_body", smsBody);
					// Any failure here, such as no app handling the intent, is only logged, and
					// the popup still dismisses below.
					contentView.getContext().startActivity(shareIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reached by every path that did not return early, including the channels without a
			// branch and SMS with an empty body.
			SharePopupWindow.this.dismiss();
		}
	};

	/**
	 * Image-only variant: title, summary, the URLs and the SMS body stay null. So the WeChat, PYQ
	 * and QQ branches use shareBitmap unless resolveTargetUrl returns a URL, and the SMS branch
	 * does nothing.
	 */
	public SharePopupWindow(Context context, Bitmap shareBitmap,
			ShareChannel[] channels, ShareChannelListener listener) {
		super(context);
		this.context = context;
		this.shareBitmap = shareBitmap;
		this.channels = channels;
		this.listener = listener;
		this.init();
	}

	/**
	 * title and summary must be non-null, and each is cut to its first 100 characters; for
	 * example, a 130-character title keeps characters 0 to 99. This constructor uses the bottom
	 * layout.
	 */
	public SharePopupWindow(Context context, String title, String summary,
							String imageUrl, String targetUrl, String smsBody,
							ShareChannel[] channels, ShareChannelListener listener) {
		super(context);
		this.context = context;
		this.title = title.length()>100?title.substring(0, 100):title; // 标题
		this.summary = summary.length()>100?summary.substring(0, 100):summary; // 摘要
		this.imageUrl = imageUrl; // 图片地址
		this.targetUrl = targetUrl;// 链接
		this.smsBody = smsBody; // 短信内容

		this.channels = channels;
		this.listener = listener;
		this.init();
	}

	/**
	 * Same as the previous constructor, but centerLayout is assigned before init(), so the
	 * centered layout and equal-width items are used.
	 */
	public SharePopupWindow(Context context, String title, String summary,
							String imageUrl, String targetUrl, String smsBody,
							ShareChannel[] channels, boolean centerLayout,
							ShareChannelListener listener) {
		super(context);
		this.context = context;
		this.title = title.length()>100?title.substring(0, 100):title; // 标题
		this.summary = summary.length()>100?summary.substring(0, 100):summary; // 摘要
		this.imageUrl = imageUrl; // 图片地址
		this.targetUrl = targetUrl;// 链接
		this.smsBody = smsBody; // 短信内容

		this.channels = channels;
		this.listener = listener;
		this.centerLayout = centerLayout;
		this.init();
	}

	/**
	 * Order matters: the views must be looked up before addChannels(), because it decides from
	 * those references whether each channel gets an icon. The URL rewrite at the end runs on
	 * whatever targetUrl the constructor stored.
	 */
	private void init() {
		// The centered branch never looks up secondView or secondList, so both stay null in that
		// layout.
		if (centerLayout) {
			contentView = LayoutInflater.from(context).inflate(
					AppResource.Layout.share_popupwindow_center, null);
		} else {
			contentView = LayoutInflater.from(context).inflate(
					AppResource.Layout.share_popupwindow, null);
			secondView = (LinearLayout) contentView
					.findViewById(AppResource.Id.share_second_view);
			secondList = (LinearLayout) contentView
					.findViewById(AppResource.Id.share_second_list);
		}
		shareList = (LinearLayout) contentView
				.findViewById(AppResource.Id.share_list);
		firstView = (LinearLayout) contentView
				.findViewById(AppResource.Id.share_first_view);
		this.addChannels(); // 添加分享项

		// 设置按钮监听
		contentView.findViewById(AppResource.Id.cancel).setOnClickListener(this);

		this.setContentView(contentView);
		// 设置弹出窗体的宽高
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(AppResource.Style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// Coordinates are relative to contentView, so releasing a touch above the top of
			// pop_layout dismisses the popup. Returning true consumes every touch on the content
			// view.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 最顶部高度
				int height = contentView.findViewById(AppResource.Id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// Skipped when targetUrl is empty or null, as it is in the bitmap constructor. Each of the
		// three parameters is appended only if it is absent: with '?' when the URL has no '?' yet,
		// otherwise with '&'. For example, "page" becomes
		// "page?app_platform_code=SEGI&scheme=opensegiuhome&company_platform_code=SEGI".
		if (!TextUtils.isEmpty(targetUrl)) {
			if (!targetUrl.contains("app_platform_code=SEGI")) {
				if (targetUrl.contains("?")) {
					targetUrl += "&app_platform_code=SEGI";
				} else {
					targetUrl += "?app_platform_code=SEGI";
				}
			}

			// Once an earlier step has appended with '?', this check finds it and joins with '&'.
			if (!targetUrl.contains("scheme=opensegiuhome")) {
				if (targetUrl.contains("?")) {
					targetUrl += "&scheme=opensegiuhome";
				} else {
					targetUrl += "?scheme=opensegiuhome";
				}
			}

			if (!targetUrl.contains("company_platform_code=SEGI")) {
				if (targetUrl.contains("?")) {
					targetUrl += "&company_platform_code=SEGI";
				} else {
					targetUrl += "?company_platform_code=SEGI";
				}
			}
		}
	}

	// 向列表中添加分享通道:依据onclick函数逻辑设置顶部分享的图标和文字
	private void addChannels() {

		// With a null or empty array nothing is added, and no container visibility is changed.
		if (this.channels == null || channels.length <= 0)
			return;

		shareList = (LinearLayout) contentView
				.findViewById(AppResource.Id.share_list);

		// Items keep their array order within each container. Duplicates are not merged, and a
		// null entry matches no branch and is skipped.
		for (int i = 0; i < this.channels.length; i++) {
			ShareItem item = new ShareItem();
			item.channel = this.channels[i];
            // 设置顶部第一行，分享到qq
			if (item.channel == ShareChannel.SHARE_CHANEL_QQ) {
				// A primary channel gets an icon only when firstView exists, and the first such
				// channel makes firstView visible.
				if (firstView != null) {
					firstView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_qq);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.share_to_qq);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_WEICHAT) {
				if (firstView != null) {
					firstView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_wechat);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.share_to_wx);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_PYQ) {
				if (firstView != null) {
					firstView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_pengyouquan);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.share_to_pyq);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_SMS) {
				if (firstView != null) {
					firstView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_message);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.share_to_sms);
				}
			} // 分享到临里圈
			else if (item.channel == ShareChannel.SHARE_CHANEL_UGC) {
				if (firstView != null) {
					firstView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_linliquan);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.ugc_list_title);
				}
			} // 以下为次要分享通道
			else if (item.channel == ShareChannel.SHARE_CHANEL_DELETE) {
				// DELETE and UNINTERESTED test secondView, while SHELVES, SELLOUT, EDIT and REPORT
				// test secondList. Both are found together in the bottom layout and both are null
				// in the centered one, so secondary channels appear only in the bottom layout.
				if (secondView != null) {
					secondView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_del);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.delete);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_UNINTERESTED) {
				if (secondView != null) {
					secondView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_nointerest);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.ugc_list_uninterested);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_SHELVES) {
				if (secondList != null) {
					secondView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_again);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.share_to_shelves);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_SELLOUT) {
				if (secondList != null) {
					secondView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_sellout);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.share_to_sellout);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_EDIT) {
				if (secondList != null) {
					secondView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_edit);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.edit);
				}
			} else if (item.channel == ShareChannel.SHARE_CHANEL_REPORT) {
				if (secondList != null) {
					secondView.setVisibility(View.VISIBLE);
					item.icon = contentView.getContext().getResources().getDrawable(AppResource.Drawable2.icon_share_report);
					item.label = contentView.getContext().getResources().getString(AppResource.Str.ugc_report);
				}
			}
			// A channel whose container was missing never got an icon, so it is left out here.
			if (item.icon != null)
				addItemView(item);
		}
	}

	// 向列表中添加项:向列表中添加和设置分享项的视图内容
	private void addItemView(ShareItem item) {
		// Renders the item as a TextView with the icon above the label; the tag and
		// itemClickListener connect it to the click logic.
		TextView itemView = new TextView(context);
		int mPaddingLeft = context.getResources().getDimensionPixelSize(AppResource.Dimen.x88);
		// In the bottom layout, items wrap their content and are indented by the x88 dimension. In
		// the centered layout each has weight 1, so the items split the row width equally.
		if (!centerLayout) {
			// 左边起量'像素'
			itemView.setPadding(mPaddingLeft, 0, 0, 0);
			// 设置各分享项布局参数
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else {
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		}
		itemView.setText(item.label);
		// setCompoundDrawables does not size the drawable itself, so its bounds are set from its
		// minimum size first.
		item.icon.setBounds(0, 0, item.icon.getMinimumWidth(), item.icon.getMinimumHeight());
		itemView.setTextAppearance(context, AppResource.Style.Txt_1_R_20);
		itemView.setCompoundDrawables(null, item.icon, null, null);
		itemView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(AppResource.Dimen.x16));
		itemView.setOnClickListener(itemClickListener);
		// itemClickListener casts this tag back to ShareChannel.
		itemView.setTag(item.channel);
		itemView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Same secondary set as in addChannels(); everything else goes to shareList. A null target
		// container means the view is simply not added.
		if (item.channel == ShareChannel.SHARE_CHANEL_DELETE
				|| item.channel == ShareChannel.SHARE_CHANEL_UNINTERESTED
				|| item.channel == ShareChannel.SHARE_CHANEL_SHELVES
				|| item.channel == ShareChannel.SHARE_CHANEL_SELLOUT
				|| item.channel == ShareChannel.SHARE_CHANEL_EDIT
				|| item.channel == ShareChannel.SHARE_CHANEL_REPORT) {
			if (secondList != null)
				secondList.addView(itemView);
		} else {
			if (shareList != null) {
				shareList.addView(itemView);
			}
		}
	}

	/**
	 * Only the cancel button is registered with this listener, in init().
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == AppResource.Id.cancel) {
			dismiss();
		}
	}

}
