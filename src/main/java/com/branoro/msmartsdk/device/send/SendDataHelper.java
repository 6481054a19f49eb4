/*
 * Sends a raw device protocol payload to the device identified by sn. It goes over the LAN when
 * the device's channel reports local availability, and through the cloud otherwise. Both paths
 * share one message id from LanMessage.nextMessageId; that id is returned to the caller and added
 * under "messageId" to error extras so failures can be matched. The LAN path posts a RequestConfig
 * through HttpRequester and passes back the reply data. The cloud path wraps the data in a
 * LanMessage, hex-encodes it and AES-encrypts it with AppConfig's security key, then reverses
 * those steps on the reply.
 */
package com.branoro.msmartsdk.device.send;

import android.os.Bundle;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.crypto.CryptoUtils;
import com.branoro.msmartsdk.access.local.DeviceChannel;
import com.branoro.msmartsdk.access.local.codec.RawResponse;
import com.branoro.msmartsdk.access.local.codec.ResponseTask;
import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.access.local.request.HttpCallback;
import com.branoro.msmartsdk.access.local.request.HttpRequester;
import com.branoro.msmartsdk.access.local.request.HttpResult;
import com.branoro.msmartsdk.access.local.request.RequestConfig;
import com.branoro.msmartsdk.access.cloud.request.CloudRequest;
import com.branoro.msmartsdk.access.wan.response.WanResponseBody;
import com.branoro.msmartsdk.common.net.http.ApiRequest;
import com.branoro.msmartsdk.common.net.http.ApiResponse;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.device.channel.DevicePoolManager;
import com.branoro.msmartsdk.error.BundleHelper;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

public class SendDataHelper {
  /**
   * 发送字节流协议
   *
   * @param sn       device sn
   * @param data
   * @param callback 回调，返回响应的字节流协议
   * @return 返回消息ID
   */
  public static int sendDevData(final String sn, byte[] data, final MSmartDataCallback<byte[]> callback) {
    final DeviceChannel deviceChannel = DevicePoolManager.getInstance().findChannelById(sn);
    // Without a channel nothing is sent: the callback gets error -1 and the method returns -1.
    if (deviceChannel == null) {
      Logger.debug("SendDataHelper", "Error,sendDevData,deviceChannel == null");
      if (callback != null) {
        callback.onError(new MSmartErrorMessage(-1, "deviceChannel == null", null));
      }
      return -1;
    }
    // Taken before choosing a path, so both the LAN and cloud requests carry the id that is
    // returned.
    int messageId = LanMessage.nextMessageId();
    boolean isLocalAvaiable = deviceChannel.isLocalAvailable();
    if (isLocalAvaiable) {
      RequestConfig requestConfig = new RequestConfig(sn, (short) 32,
          (short) 0x8020, messageId, data);
      new HttpRequester().execute(deviceChannel, requestConfig,
          new ResponseTask<>(RawResponse.class), new HttpCallback<RawResponse>() {

            @Override
            protected void onResult(HttpResult<RawResponse> result) {
              // A null response, or a reply whose message id differs from this request's, is
              // dropped without calling the callback.
              if (callback != null && result.getResponse() != null &&
                  messageId == result.getResponse().getMessageId()) {
                callback.onComplete(result.getData().getData());
              }
            }

            @Override
            protected void onFailure(int code, String message, Bundle extras) {
              if (callback != null) {
                // Transport extras may be null, so a new Bundle is made to ensure messageId is
                // always present.
                if (extras != null) {
                  extras.putInt("messageId", messageId);
                } else {
                  extras = new Bundle();
                  extras.putInt("messageId", messageId);
                }
                callback.onError(new MSmartErrorMessage(code, message, extras));
              }
            }
          }
      );
      return messageId;
    } else {
      // Wraps the payload in a LanMessage with the same id and the same 32 type value as the LAN
      // path, so the cloud reply can be parsed as the same kind of frame.
      LanMessage lanMessage = LanMessage.create(data, (short) 32, messageId, sn, false, false);
      String hexData = ByteUtils.encodeHex(lanMessage.toBytes());
      String encryptData = CryptoUtils.encryptAes(hexData, AppConfig.getInstance().getSecurityKey());

      // 发送云请求
      new CloudRequest().wanRequest(encryptData, sn).execute(new ApiRequest<WanResponseBody>() {
        @Override
        protected void onResult(ApiResponse<WanResponseBody> response) {
          if (response.isSuccess()) {
            // Reverses the send steps: decrypt with the security key, hex-decode, then parse. If
            // parsing yields null, the callback receives a null payload.
            String decryptData = CryptoUtils.decryptAes(response.getResult().data, AppConfig.getInstance().getSecurityKey());
            byte[] decryptByte = ByteUtils.decodeHex(decryptData);
            Logger.info("Replay by wan request:" + ByteUtils.toHexString(decryptByte));
            LanMessage lanMessage = LanMessage.parse(decryptByte);
            byte[] realResult = null;
            if (lanMessage != null) {
              realResult = lanMessage.getPayload();
            }
            if (callback != null) {
              callback.onComplete(realResult);
            }
            //这里添加接口可以使SDK内部统一接收数据
            DevicePoolManager.getInstance().handleLanMessage(lanMessage);
          } else {
            if (callback != null) {
              MSmartErrorMessage errorMessage = BundleHelper.toErrorMessage(response);
              // Extras already on the error are kept and messageId is added to them; otherwise a
              // new Bundle is created.
              Bundle extras = errorMessage.getExtras() != null ? (Bundle) errorMessage.getExtras() : new Bundle();
              extras.putInt("messageId", messageId);
              errorMessage.setExtras(extras);
              callback.onError(errorMessage);
            }
          }
        }

        @Override
        protected void onFailure(ApiResponse<WanResponseBody> response) {
          super.onFailure(response);
          // A transport failure is reported the same way as an error result, with messageId added
          // to the extras.
          if (callback != null) {
            MSmartErrorMessage errorMessage = BundleHelper.toErrorMessage(response);
            Bundle extras = errorMessage.getExtras() != null ? (Bundle) errorMessage.getExtras() : new Bundle();
            extras.putInt("messageId", messageId);
            errorMessage.setExtras(extras);
            callback.onError(errorMessage);
          }
        }
      });
    }
    return messageId;
  }
}
