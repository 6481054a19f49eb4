/*
 * Parses the server's JSON envelope, where "errorCode" is required and 0 means success. On
 * success, "data" is decoded into resultClass via JsonDecoder; null is returned when resultClass
 * is null or Void. A non-zero code requires "msg", stored as message, and returns the raw "data"
 * JSONObject cast to Result when present. A missing required key throws JSONException.
 */
package com.branoro.msmartsdk.access;

import org.json.JSONException;
import org.json.JSONObject;

import com.branoro.msmartsdk.access.support.JsonDecoder;
import com.branoro.msmartsdk.common.net.http.BaseResponse;

public class ServerResponse<Result> extends BaseResponse<Result> {

  public ServerResponse(Class<Result> resultClass) {
    super(resultClass);
  }

  @Override
  public Result parse(String json) throws Exception {
    JSONObject jsonObj = new JSONObject(json);
    if (!jsonObj.has("errorCode")) {
      throw new JSONException("Server response illegal,errorCode not found");
    }
    this.errorCode = jsonObj.getInt("errorCode");
    if (errorCode == 0) {
      if (resultClass != null && !resultClass.equals(Void.class)) {
        if (!jsonObj.has("data")) {
          throw new JSONException("Server response illegal,result not found");
        }
        JSONObject resultObj = jsonObj.getJSONObject("data");
        return JsonDecoder.decode(resultObj, resultClass, null);
      }
      return null;
    } else {
      if (!jsonObj.has("msg")) {
        throw new JSONException("Server response illegal,msg not found");
      }
      this.message = jsonObj.getString("msg");
      if (jsonObj.has("data")) {
        return (Result)jsonObj.getJSONObject("data");
      }
      return null;
    }
  }

  @Override
  public boolean isSuccess() {
    return this.errorCode == 0;
  }
}
