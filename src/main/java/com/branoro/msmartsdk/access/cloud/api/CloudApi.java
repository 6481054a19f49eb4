package com.branoro.msmartsdk.access.cloud.api;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.ServerResponse;
import com.branoro.msmartsdk.access.cloud.model.ApplianceInfo;
import com.branoro.msmartsdk.access.cloud.model.ApplianceList;
import com.branoro.msmartsdk.access.wan.request.WanRequest;
import com.branoro.msmartsdk.common.net.http.ApiRequestBuilder;

/**
 * 设备的云端请求：每个方法给出一个请求（地址与参数），由WanRequest发往云端
 */
public class CloudApi {

    /** A request to the path with the parameters in pairs (name, value...), the session's id added. */
    private static <T> WanRequest<T> request(Class<T> answer, String path, Object... params) {
        ApiRequestBuilder builder = new ApiRequestBuilder(SdkConfig.cloudHost, "/v1/appliance/" + path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.putParam(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        builder.putParam("sessionId", AppConfig.getInstance().getSessionId());
        return new WanRequest<T>(builder, new ServerResponse<T>(answer), (byte) 1);
    }

    public WanRequest<Void> modifyDeviceInfo(String applianceId, String name, String alias) {
        return request(Void.class, "info/modify", "applianceId", applianceId, "name", name, "des", alias);
    }

    public WanRequest<Void> modifyDeviceName(String applianceId, String name) {
        return request(Void.class, "info/modify", "applianceId", applianceId, "name", name);
    }

    /** The user's appliances, or a family's (familyId null: all). */
    public WanRequest<ApplianceList> getApplianceList(String familyId) {
        return request(ApplianceList.class, "list/get", "homegroupId", familyId);
    }

    public WanRequest<Void> activeDevice(String applianceId, String familyId) {
        return request(Void.class, "active", "applianceId", applianceId, "homegroupId", familyId);
    }

    public WanRequest<ApplianceInfo> bindByQRCode(String qrCode, String familyId) {
        return request(ApplianceInfo.class, "bind/qrcode", "qrcode", qrCode, "homegroupId", familyId);
    }

    public WanRequest<ApplianceInfo> bindDevice(String familyId, String sn, String password) {
        return request(ApplianceInfo.class, "bind", "homegroupId", familyId, "sn", sn, "password", password);
    }

    public WanRequest<Void> deleteDevice(String applianceId) {
        return request(Void.class, "delete", "applianceId", applianceId);
    }

    public WanRequest<Void> getBindInfo(String applianceId) {
        return request(Void.class, "bind/info/get", "applianceId", applianceId);
    }
}
