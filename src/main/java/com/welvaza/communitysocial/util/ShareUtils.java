/*
 * Static helpers for idle goods and post menus. They open the editor screen that matches an idle
 * item's type, choose the channels a post's menu offers, and map category strings to numeric feed
 * and object codes. Type, category and status arrive as strings and are compared with
 * String.valueOf of the enum codes, so a value with leading zeros or spaces matches nothing.
 * Channel choice turns on whether the publisher id equals the logged-in user's id.
 */
package com.welvaza.communitysocial.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.module.idle.activity.AddGiftActivity;
import com.welvaza.communitysocial.module.idle.activity.AddRentActivity;
import com.welvaza.communitysocial.module.idle.activity.AddSecondHandActivity;
import com.welvaza.communitysocial.module.idle.activity.AddSmallBusActivity;
import com.welvaza.communitysocial.module.idle.type.IdleStatus;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;

public class ShareUtils {

	/**
	 * @Title: openIdleEditor
	 * @Description: 进入对应的闲置中转器
	 */
	public static void openIdleEditor(Context context, IdleGoods idleInfo, String entranceType) {
		// A null item does nothing.
		if (idleInfo != null) {
			Intent intent = new Intent();

			// The item type is matched against each idle type code. An unmatched type returns
			// below without starting any screen.
			if (String.valueOf(IdleType.SECONDE_HAND.getCode()).equals(idleInfo.type)) {
				intent.setClass(context, AddSecondHandActivity.class);
			} else if (String.valueOf(IdleType.LEND.getCode()).equals(idleInfo.type)) {
				intent.setClass(context, AddRentActivity.class);
			}else if (String.valueOf(IdleType.SMALLBUS.getCode()).equals(idleInfo.type)) {
				intent.setClass(context, AddSmallBusActivity.class);
			} else if (String.valueOf(IdleType.GIFT.getCode()).equals(idleInfo.type)) {
				intent.setClass(context, AddGiftActivity.class);
			}else{
				return;
			}
			
			intent.putExtra("idle_vo", idleInfo);
			intent.putExtra("entrance_type",entranceType);
			// Status is compared as an int, and only rented items get the extra "status" value
			// "1".
			if(IdleStatus.IDLE_RENT.getCode() == idleInfo.status){
				intent.putExtra("status", "1");
			}
			context.startActivity(intent);
		}
	}
	
	
	
	/**
	 * @Title: getShareChannels
	 * @Description: 分享渠道
	 */
	public static ShareChannel[] getShareChannels(String publisherId, String category, String idleStatus, boolean isDetail) {
		
		// A null or empty publisher id, or one equal to the current user's id, falls to the
		// own-post branch. For example, publisherId "" yields owner actions such as delete.
		if (publisherId != null && !TextUtils.isEmpty(publisherId) && 
				!UserManager.getInstance().getUserInfo().userId.equals(publisherId)) {	//非自己的帖子
			// Topic posts by others never offer the external share channels. Detail pages also
			// drop the uninterested option.
			if (String.valueOf(PostCategory.TOPIC.getCode()).equals(category)) {
				if (isDetail) {
					return new ShareChannel[] {
						ShareChannel.SHARE_CHANEL_REPORT
					};
				} else {
					return new ShareChannel[] {
						ShareChannel.SHARE_CHANEL_UNINTERESTED,
						ShareChannel.SHARE_CHANEL_REPORT
					};
				}
			} else {
				if (isDetail) {
					return new ShareChannel[] {
						ShareChannel.SHARE_CHANEL_WEICHAT,
						ShareChannel.SHARE_CHANEL_PYQ,
						ShareChannel.SHARE_CHANEL_QQ,
						ShareChannel.SHARE_CHANEL_REPORT
					};
				} else {
					return new ShareChannel[] {
						ShareChannel.SHARE_CHANEL_WEICHAT,
						ShareChannel.SHARE_CHANEL_PYQ,
						ShareChannel.SHARE_CHANEL_QQ,
						ShareChannel.SHARE_CHANEL_UNINTERESTED,
						ShareChannel.SHARE_CHANEL_REPORT
					};
				}
			}			
		} else {	//自己的帖子
			if (String.valueOf(PostCategory.IDLE.getCode()).equals(category)) {
				// Listed idle items offer edit and sell-out. Any other status, including null,
				// offers the shelves action instead.
				if(String.valueOf(IdleStatus.IDLE_UP.getCode()).equals(idleStatus)){
					return new ShareChannel[] {
						ShareChannel.SHARE_CHANEL_WEICHAT,
						ShareChannel.SHARE_CHANEL_PYQ,
						ShareChannel.SHARE_CHANEL_QQ,
						ShareChannel.SHARE_CHANEL_DELETE,
						ShareChannel.SHARE_CHANEL_EDIT,
						ShareChannel.SHARE_CHANEL_SELLOUT
					};
				}else{
					return new ShareChannel[] {
						ShareChannel.SHARE_CHANEL_WEICHAT,
						ShareChannel.SHARE_CHANEL_PYQ,
						ShareChannel.SHARE_CHANEL_QQ,
						ShareChannel.SHARE_CHANEL_DELETE,
						ShareChannel.SHARE_CHANEL_SHELVES
					};
				}
			} else if (String.valueOf(PostCategory.TOPIC.getCode()).equals(category)) {
				return new ShareChannel[] {
					ShareChannel.SHARE_CHANEL_DELETE
				};
			} else {
				return new ShareChannel[] {
					ShareChannel.SHARE_CHANEL_WEICHAT,
					ShareChannel.SHARE_CHANEL_PYQ,
					ShareChannel.SHARE_CHANEL_QQ,
					ShareChannel.SHARE_CHANEL_DELETE
				};
			}
		}
	}
	
	
	/**
	 * @Title: getBasicShareChannels
	 * @Description: 基本分享渠道
	 */
	public static ShareChannel[] getBasicShareChannels(String publisherId, String category) {

		// Uses the same owner test as getShareChannels, but without the detail flag or idle
		// status.
		if (publisherId != null && !TextUtils.isEmpty(publisherId) && 
				!UserManager.getInstance().getUserInfo().userId.equals(publisherId)) {	//非自己的帖子
			if (String.valueOf(PostCategory.TOPIC.getCode()).equals(category)) {	//话题板块分享
				return new ShareChannel[] {
					ShareChannel.SHARE_CHANEL_UNINTERESTED,
					ShareChannel.SHARE_CHANEL_REPORT
				};
			} 
			return new ShareChannel[] {
				ShareChannel.SHARE_CHANEL_WEICHAT,
				ShareChannel.SHARE_CHANEL_PYQ,
				ShareChannel.SHARE_CHANEL_QQ,
				ShareChannel.SHARE_CHANEL_UNINTERESTED,
				ShareChannel.SHARE_CHANEL_REPORT
			};
		} else {
			if (String.valueOf(PostCategory.TOPIC.getCode()).equals(category)) {
				return new ShareChannel[] {
					ShareChannel.SHARE_CHANEL_DELETE
				};
			} 
		}
		
		// Own posts outside the topic category reach this default set.
		return new ShareChannel[] {
				ShareChannel.SHARE_CHANEL_WEICHAT,
				ShareChannel.SHARE_CHANEL_PYQ,
				ShareChannel.SHARE_CHANEL_QQ,
				ShareChannel.SHARE_CHANEL_DELETE
		};
	}
	
	
	/**
	 * @Title: getIdleCategoryCode
	 * @Description: 闲置对应的类型
	 */
	public static int getIdleCategoryCode(String category) {
		
		if (String.valueOf(IdleType.SECONDE_HAND.getCode()).equals(category)) {	//二手
			return FeedType.IDLE_SECOND.getCode();
		} else if (String.valueOf(IdleType.LEND.getCode()).equals(category)) {	//租赁
			return FeedType.IDLE_LENT.getCode();
		}else if (String.valueOf(IdleType.SMALLBUS.getCode()).equals(category)) {	//小生意
			return FeedType.SMALBUS.getCode();
		} else if (String.valueOf(IdleType.GIFT.getCode()).equals(category)) {	//赠送
			return FeedType.GIFT.getCode();
		} else {
			// A null or unrecognised category maps to 0.
			return 0;
		}
	}
	

	/** The object type the server files a post of this kind under: its kind's code, or idle goods' when it has none. */
	public static int getObjType(String category) {
		// A non-empty, non-numeric category makes Integer.parseInt throw NumberFormatException.
		return TextUtils.isEmpty(category) ? PostCategory.IDLE.getCode() : Integer.parseInt(category);
	}
}
