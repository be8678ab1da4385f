/*
 * Sends form POST requests through OkHttpUtils and hands the response body, parsed by fastjson
 * into a JSONObject, to a ZsOkHttpCallBack. doPost sends each map entry as a form field, and
 * upFileLoad sends each map value as a file part. Both return once the request is queued and
 * report the outcome later through the callback.
 */
package com.network;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Call;

public class ZsOkHttpUtils {
	// 普通请求的方法
	public static void doPost(final String url, final HashMap<String, Object> hashMap,
			final ZsOkHttpCallBack zsOk) {
		PostFormBuilder okb = OkHttpUtils.post().url(url);
		Iterator<Entry<String, Object>> iterator = hashMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			// Each value is cast to String, so a non-String value throws ClassCastException before
			// any request is sent.
			okb.addParams(entry.getKey(), (String) entry.getValue());
		}

		okb.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				zsOk.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				// A body that is not a JSON object makes parseObject throw here instead of
				// reaching zsOk.onError.
				zsOk.onSuccess(JSON.parseObject(response));
			}
		});
	}

	// 上传文件的方法
	public static void upFileLoad(final String url,
			final HashMap<String, File> fileHashMap,
			final ZsOkHttpCallBack zsOkHttpCallBack) {
		PostFormBuilder okb = OkHttpUtils.post().url(url);
		Iterator<Entry<String, File>> iterator = fileHashMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, File> entry = iterator.next();
			// Map keys are ignored: every file is sent under the field name "file" with the file
			// name "jpg".
			okb.addFile("file", "jpg", entry.getValue());
		}
		okb.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				zsOkHttpCallBack.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				zsOkHttpCallBack.onSuccess(JSON.parseObject(response));
			}
		});
	}
}
