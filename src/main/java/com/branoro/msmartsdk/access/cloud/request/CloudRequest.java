/*
 * Holds one cloud call at a time. Each selector method builds an API request on the cloud host,
 * adds the session id read from AppConfig at that moment, wraps it in a WanRequest with the
 * matching response type, and keeps it. execute then runs whichever request was chosen last, so a
 * selector must be called first, and calling another one replaces the earlier choice.
 */
package com.branoro.msmartsdk.access.cloud.request;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.ServerResponse;
import com.branoro.msmartsdk.access.cloud.model.ApplianceInfo;
import com.branoro.msmartsdk.access.cloud.response.CloudKeyResponse;
import com.branoro.msmartsdk.access.wan.request.WanRequest;
import com.branoro.msmartsdk.access.wan.response.WanResponseBody;
import com.branoro.msmartsdk.common.net.http.ApiRequestBuilder;
import com.branoro.msmartsdk.common.net.http.RequestCallback;
import com.branoro.msmartsdk.common.net.http.Result;

/**
 * 设备相关的云端请求：选定一个请求，再执行
 */
public class CloudRequest {
    /**
     * Only the latest selected request is kept; every selector call overwrites it, and execute
     * reads it.
     */
    private WanRequest<?> request;

    /** Asks for the keys of the device with this udp key id. */
    public CloudRequest udpKey(String udpKey) {
        ApiRequestBuilder builder = new ApiRequestBuilder(SdkConfig.cloudHost, "/v1/iot/secure/getToken");
        builder.putParam("udpid", udpKey);
        // The session id is copied when the request is built, so a request built before a new
        // log-in still carries the old id.
        builder.putParam("sessionId", AppConfig.getInstance().getSessionId());
        request = new WanRequest<CloudKeyResponse>(builder, new ServerResponse<CloudKeyResponse>(CloudKeyResponse.class),
                (byte) 1);
        return this;
    }

    /** Asks for an appliance's information. */
    public CloudRequest getApplianceInfo(String applianceId) {
        ApiRequestBuilder builder = new ApiRequestBuilder(SdkConfig.cloudHost, "/v1/appliance/info/get");
        builder.putParam("applianceId", applianceId);
        builder.putParam("sessionId", AppConfig.getInstance().getSessionId());
        request = new WanRequest<ApplianceInfo>(builder, new ServerResponse<ApplianceInfo>(ApplianceInfo.class), (byte) 1);
        return this;
    }

    /** Sends a device's encrypted frame through the cloud (to the device with this sn). */
    public CloudRequest wanRequest(String data, String sn) {
        ApiRequestBuilder builder = new ApiRequestBuilder(SdkConfig.cloudHost, "/v1/device/transparent/send");
        builder.putParam("order", data);
        // The device's sn is sent under the applianceId parameter, and the encrypted frame is sent
        // as order.
        builder.putParam("applianceId", sn);
        builder.putParam("sessionId", AppConfig.getInstance().getSessionId());
        request = new WanRequest<WanResponseBody>(builder, new ServerResponse<WanResponseBody>(WanResponseBody.class),
                (byte) 1);
        return this;
    }

    public Result execute(RequestCallback callback) {
        // Runs the stored WanRequest; its Result is returned, and the outcome reaches the caller
        // through the callback.
        return request.execute(callback);
    }
}
