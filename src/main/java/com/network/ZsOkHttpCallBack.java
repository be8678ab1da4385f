/*
 * Receives ZsOkHttpUtils results: parsed JSON, or the OkHttp call, exception and id.
 */
package com.network;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

public interface ZsOkHttpCallBack {
    public void onSuccess(JSONObject callData);

    public void onError(Call call, Exception e, int id);

}
