/*
 * Converts SDK model objects (device types, devices, families, users) into Android Bundles under
 * fixed string keys. It also maps a failed ApiResponse to an MSmartErrorMessage and builds device
 * online/offline events that go out through EventDispatcher. The converters are independent static
 * methods. Each converter returns an empty Bundle instead of throwing when its model argument is
 * null, so callers can pass the result straight on. The device converters share the same core
 * device keys, and the two notify methods reuse that key set with isAdded and isActivated fixed to
 * true.
 */
package com.branoro.msmartsdk.error;

import android.os.Bundle;

import com.branoro.msmartsdk.access.remote.model.UserInfo;
import com.branoro.msmartsdk.access.remote.model.response.UserListResult;
import com.branoro.msmartsdk.access.device.DeviceTypeName;
import com.branoro.msmartsdk.access.device.Device;
import com.branoro.msmartsdk.access.device.Family;
import com.branoro.msmartsdk.access.device.User;
import com.branoro.msmartsdk.common.net.http.ApiResponse;
import com.branoro.msmartsdk.device.channel.EventDispatcher;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleHelper {

    /**
     * Produces only the two type keys, deviceTypeName and deviceType, both read from the
     * DeviceTypeName getters.
     */
    public static Bundle deviceTypeToBundle(DeviceTypeName deviceTypeName) {

        if (deviceTypeName == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("deviceTypeName", deviceTypeName.getTypeName());
        data.putString("deviceType", deviceTypeName.getDeviceType());

        return data;
    }

    /**
     * isAdded and isActivated come from the caller, not from the device. isOnline is true when
     * either the LAN or the WAN flag is set; for example, LAN false and WAN true gives isOnline
     * true.
     */
    public static Bundle deviceToBundle(Device device, boolean isAdded, boolean isActivated) {

        if (device == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("deviceName", device.getName());
        data.putString("deviceID", device.getId());
        data.putString("deviceType", device.getType());
        data.putString("deviceSubType", device.getSubtype());
        data.putString("deviceSSID", device.getSsid());
        data.putBoolean("isAdded", isAdded);
        data.putBoolean("isActivated", isActivated);
        data.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
        data.putString("SN", device.getSn());

        return data;
    }

    /**
     * Reads the summary's public fields directly. The deviceID key is filled from the summary's
     * own deviceId, so it identifies the device the listed user belongs to.
     */
    public static Bundle userSummaryToBundle(UserListResult.UserSummary user) {

        if (user == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("userEmail", user.email);
        data.putString("userMobile", user.mobile);
        data.putString("userNickName", user.nickName);
        data.putString("userId", user.id);
        data.putString("deviceID", user.deviceId);

        return data;
    }

    /**
     * Same keys and values as deviceToBundle plus familyId. A null familyId is still stored under
     * its key as a null string.
     */
    public static Bundle deviceWithFamilyToBundle(Device device, boolean isAdded, boolean isActivated, String familyId) {

        if (device == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("deviceName", device.getName());
        data.putString("deviceID", device.getId());
        data.putString("deviceType", device.getType());
        data.putString("deviceSubType", device.getSubtype());
        data.putString("deviceSSID", device.getSsid());
        data.putBoolean("isAdded", isAdded);
        data.putBoolean("isActivated", isActivated);
        data.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
        data.putString("SN", device.getSn());
        data.putString("familyId", familyId);

        return data;
    }

    /**
     * Same device keys as deviceToBundle, written in a different order, plus the caller-supplied
     * isOwner flag.
     */
    public static Bundle deviceWithOwnerToBundle(Device device,
                                                 boolean isAdded,
                                                 boolean isActivated,
                                                 boolean isOwner) {

        if (device == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("deviceSSID", device.getSsid());
        data.putString("deviceName", device.getName());
        data.putString("deviceID", device.getId());
        data.putString("deviceType", device.getType());
        data.putString("deviceSubType", device.getSubtype());
        data.putString("SN", device.getSn());
        data.putBoolean("isAdded", isAdded);
        data.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
        data.putBoolean("isActivated", isActivated);
        data.putBoolean("isOwner", isOwner);

        return data;
    }

    /**
     * The key names differ from the parameter names: isHomeData is stored as isDefault and
     * isAdminFamily as isParent. Readers of this Bundle must use the key names.
     */
    public static Bundle familyToBundle(Family family, boolean isHomeData, boolean isAdminFamily) {

        if (family == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("familyId", family.getId());
        data.putString("familyNumber", family.getNumber());
        data.putString("familyName", family.getName());
        data.putBoolean("isDefault", isHomeData);
        data.putBoolean("isParent", isAdminFamily);
        data.putString("familyDescription", family.getDescription());
        data.putString("familyAddress", family.getAddress());
        data.putString("familyCoordinate", family.getCoordinate());
        data.putString("familyCreateTime", family.getCreateTime());

        return data;
    }

    /**
     * The user's mobile number goes under userPhone here. userInfoToBundle instead puts mobile
     * under userMobile and a separate phone field under userPhone.
     */
    public static Bundle userToBundle(User user, boolean isParent) {

        if (user == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("userId", user.getId());
        data.putString("userNickName", user.getNickName());
        data.putString("userPhone", user.getMobile());
        data.putString("userEmail", user.getEmail());
        data.putBoolean("isParent", isParent);

        return data;
    }

    /**
     * The creator fields come from the three string arguments, not from the Family object, and are
     * stored even when null.
     */
    public static Bundle familyWithCreatorToBundle(Family family,
                                            String userEmail,
                                            String userMobile,
                                            String userNickName) {

        if (family == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("familyId", family.getId());
        data.putString("familyNumber", family.getNumber());
        data.putString("familyName", family.getName());
        data.putString("familyDescription", family.getDescription());
        data.putString("familyAddress", family.getAddress());
        data.putString("familyCoordinate", family.getCoordinate());
        data.putString("familyCreateTime", family.getCreateTime());
        data.putString("familyCreateUserEmail", userEmail);
        data.putString("familyCreateUserMobile", userMobile);
        data.putString("familyCreateUserNickName", userNickName);

        return data;
    }

    /**
     * Copies every profile field as a string, age included, under user-prefixed keys.
     */
    public static Bundle userInfoToBundle(UserInfo userInfo) {

        if (userInfo == null) return new Bundle();

        Bundle data = new Bundle();

        data.putString("userId", userInfo.id);
        data.putString("userNickName", userInfo.nickName);
        data.putString("userMobile", userInfo.mobile);
        data.putString("userEmail", userInfo.email);
        data.putString("userSex", userInfo.sex);
        data.putString("userAge", userInfo.age);
        data.putString("userAddress", userInfo.address);
        data.putString("userPhone", userInfo.phone);
        data.putString("userRegisterTime", userInfo.registerTime);
        data.putString("userPicUrl", userInfo.picUrl);
        data.putString("userSignature", userInfo.signature);

        return data;
    }

    /**
     * Maps the response's protocol code to an app error code. The server's own error code and
     * message are carried through unchanged alongside the mapped code.
     */
    public static MSmartErrorMessage toErrorMessage(ApiResponse response) {

        // Protocol codes not listed in the switch keep this default, 4355.
        int appErrorCode = 4355;

        // Stays null except in the -104 case with server error 3101.
        Bundle data = null;

        switch (response.getProtocolCode()) {
            case -104:
                appErrorCode = 4356;

                // pass the "leftCount" value from the response data on to the caller
                if (response.getErrorCode() == 3101) {

                    data = new Bundle();

                    // Stays 0 when the data is null, the key is absent, or getInt throws
                    // JSONException. For example, data {"leftCount":2} yields leftCount 2, while
                    // data without that key yields 0.
                    int leftCount = 0;

                    try {
                        if (response.getData() != null) {

                            // Assumes getData returns a JSONObject when it is non-null.
                            JSONObject json = (JSONObject) response.getData();

                            if (json.has("leftCount")) {

                                leftCount = json.getInt("leftCount");
                            }
                        }

                    } catch (JSONException e) {

                    }

                    data.putInt("leftCount", leftCount);
                }

                break;
            case -102:
                appErrorCode = 4354;
                break;
            case -101:
                appErrorCode = 4353;
                break;
            case -100:
                appErrorCode = 4352;
                break;

            default:
                break;
        }

        // Worked example: protocol -104 with error 3101 returns code 4356 with a Bundle holding
        // leftCount. Protocol -104 with any other error code returns 4356 with a null Bundle.
        return new MSmartErrorMessage(appErrorCode, response.getErrorCode(), response.getMessage(), data);
    }

    /**
     * Fixed code and message with no data Bundle, built without any response.
     */
    public static MSmartErrorMessage localDeviceNotFoundError() {

        return new MSmartErrorMessage(16385, "Local without this device!", null);
    }

    /**
     * Same pattern as localDeviceNotFoundError, with a different fixed code and message.
     */
    public static MSmartErrorMessage memberNotInFamilyError() {

        return new MSmartErrorMessage(8274, "Member not in the family!", null);
    }

    /**
     * device must not be null, because there is no null check here and its getters are called
     * immediately. isAdded and isActivated are fixed to true, while isOnline is still computed
     * from the device's LAN/WAN flags.
     */
    public static void notifyDeviceOnline(Device device) {

        Bundle data = new Bundle();

        data.putString("deviceID", device.getId());
        data.putString("message", "Device online");
        data.putString("deviceName", device.getName());
        data.putString("deviceType", device.getType());
        data.putString("deviceSubType", device.getSubtype());
        data.putString("SN", device.getSn());
        data.putString("deviceSSID", device.getSsid());
        data.putBoolean("isAdded", true);
        data.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
        data.putBoolean("isActivated", true);

        // Event code 24580 carries the same text as the message key inside the Bundle.
        MSmartEvent event = new MSmartEvent(24580, "Device online", data);

        // Hands the event to EventDispatcher's dispatchEvent method.
        EventDispatcher.getInstance().dispatchEvent(event);
    }

    /**
     * Mirrors notifyDeviceOnline with the offline message and device must likewise not be null.
     */
    public static void notifyDeviceOffline(Device device) {

        Bundle data = new Bundle();

        data.putString("deviceID", device.getId());
        data.putString("message", "Device offline");
        data.putString("deviceName", device.getName());
        data.putString("deviceType", device.getType());
        data.putString("deviceSubType", device.getSubtype());
        data.putString("SN", device.getSn());
        data.putString("deviceSSID", device.getSsid());
        data.putBoolean("isAdded", true);
        data.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
        data.putBoolean("isActivated", true);

        // Event code 24581 pairs with 24580 for the online case.
        MSmartEvent event = new MSmartEvent(24581, "Device offline", data);

        // Uses EventDispatcher's routeEvent method, where notifyDeviceOnline uses dispatchEvent.
        EventDispatcher.getInstance().routeEvent(event);
    }
}
