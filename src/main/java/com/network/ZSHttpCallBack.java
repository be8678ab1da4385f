/*
 * Callback for a request: a JSON object on success, or an error.
 */
package com.network;

import com.alibaba.fastjson.JSONObject;

public interface ZSHttpCallBack {
    public abstract void onSuccess(JSONObject t);

    public abstract void onError(Throwable e, boolean isOnCallback);

}
