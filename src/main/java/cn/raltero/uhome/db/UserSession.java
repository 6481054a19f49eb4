/*
 * Every getter reads UserManager's current UserInfo again, so the values follow sign-in and
 * sign-out without any state here. Several methods are aliases (getUser, getUserStatus,
 * getLoginState, getPhone, getName, getOrganId) that return what their target returns. Signed in
 * means a non-empty userId other than "-1", and that test drives getStatus and getUserType.
 * registerOnSharedPreferenceChangeListener wraps each listener so UserManager's key names arrive
 * under the old names, and keeps each wrapper in listeners.
 */
package cn.raltero.uhome.db;

import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import cn.raltero.uhome.util.StorageUtil;

import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The old generation's face of the signed-in user: the one user that UserManager holds for both
 * generations, read under the old names. Its status is -1 while nobody is signed in, 5 while the
 * signed-in user has no house bound (registration not completed), else 0.
 */
public class UserSession {
	private static UserSession instance;
	/** The wrapped listeners: the stored preferences hold their listeners weakly. */
	private final List<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>();

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return UserManager.getInstance().getUserInfo();
	}

	public UserInfo getUser() {
		return getUserInfo();
	}

	public OwnerInfo getOwnerInfo() {
		return PreferenceStore.getInstance().getOwnerInfo();
	}

	/**
	 * userId must not be null; an empty id or "-1" counts as signed out.
	 */
	private boolean isSignedIn() {
		String userId = getUserInfo().userId;
		return userId.length() > 0 && !"-1".equals(userId);
	}

	public int getStatus() {
		if (!isSignedIn()) {
			return -1;
		}
		// Example: signed in with houseId 0 gives 5; houseId 3 gives 0.
		return getUserInfo().houseId > 0 ? 0 : 5;
	}

	public int getUserStatus() {
		return getStatus();
	}

	public int getLoginState() {
		return getStatus();
	}

	/** The user's type; -1 while nobody is signed in. */
	public int getUserType() {
		return isSignedIn() ? getUserInfo().userType : -1;
	}

	public String getUserId() {
		return getUserInfo().userId;
	}

	public String getToken() {
		return getUserInfo().token;
	}

	public String getTel() {
		return getUserInfo().tel;
	}

	public String getPhone() {
		return getTel();
	}

	/** The consignee of an order: the contact the user set, else the user. */
	public String getConsignee() {
		UserInfo user = getUserInfo();
		// contactName must not be null; an empty name means no contact was set, and the user's
		// name is used.
		return user.contactName.length() > 0 ? user.contactName : getUserName();
	}

	public String getTelephone() {
		UserInfo user = getUserInfo();
		// The same fallback for the phone: the contact's number, else the login number.
		return user.contactTel.length() > 0 ? user.contactTel : user.tel;
	}

	public String getAddress() {
		return getUserInfo().address;
	}

	/** The current house: its name holds its address in the community. */
	public String getHouseAddress() {
		return getUserInfo().houseName;
	}

	public int getHouseId() {
		return getUserInfo().houseId;
	}

	public String getCommunityId() {
		return getUserInfo().communityId;
	}

	public String getCommunityName() {
		return getUserInfo().communityName;
	}

	/** The name the main screen shows: the user's community. */
	public String getName() {
		return getCommunityName();
	}

	public String getNickName() {
		return getUserInfo().nickName;
	}

	public String getUserName() {
		return getUserInfo().userName;
	}

	public String getHeadImage() {
		return getUserInfo().headImage;
	}

	public String getRegionId() {
		return getUserInfo().regionId;
	}

	/** The community is the organisation a post belongs to. */
	public String getOrganId() {
		return getCommunityId();
	}

	/** 0 where the community sends parcels for its residents (it has a number to call), else 1. */
	public int getExpressServiceStatus() {
		// Example: an empty sendExpressServiceTel gives 1.
		return getUserInfo().sendExpressServiceTel.length() > 0 ? 0 : 1;
	}

	/** "Y" where the user may open the community's doors. */
	public String getAccessFlag() {
		return getUserInfo().doorFlag;
	}

	public void setIcon(String icon) {
		// Changes the icon on the current UserInfo and passes that object back through
		// setUserInfo, so UserManager takes in the change.
		UserInfo user = getUserInfo();
		user.icon = icon;
		UserManager.getInstance().setUserInfo(user);
	}

	public String getAndroidId() {
		// The device id from StorageUtil, read through the application context.
		return StorageUtil.getDeviceId(UHomeApp.getAppContext());
	}

	/**
	 * Tells the listener when the stored user changes, under the old key names: user_id and
	 * community_id for the user's and the community's id.
	 */
	public synchronized void registerOnSharedPreferenceChangeListener(
			final SharedPreferences.OnSharedPreferenceChangeListener listener) {
		SharedPreferences.OnSharedPreferenceChangeListener wrapper = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				// Only these two keys are renamed; every other key passes through as UserManager
				// names it.
				if ("userId".equals(key)) {
					key = "user_id";
				} else if ("communityId".equals(key)) {
					key = "community_id";
				}
				listener.onSharedPreferenceChanged(prefs, key);
			}
		};
		// Held here because the preferences hold their listeners weakly; without this strong
		// reference the wrapper could be collected and stop firing.
		listeners.add(wrapper);
		UserManager.getInstance().registerOnSharedPreferenceChangeListener(wrapper);
	}
}
