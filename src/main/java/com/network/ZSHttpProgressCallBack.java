/*
 * Request callback with a JSON result or error, plus total and current progress flagged as
 * uploading or not.
 */
package com.network;

import com.alibaba.fastjson.JSONObject;

public interface ZSHttpProgressCallBack {
    public abstract void onSuccess(JSONObject t);

    public abstract void onError(Throwable e, boolean isOnCallback);

    public abstract void onLoading(long total, long current, boolean isUploading);
}
