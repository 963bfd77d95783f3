package com.ixletro.common.api;

import android.content.Context;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * The callback of every backend call: subclasses handle the reply in success; a failed call
 * (no connection, an error status) shows a toast, which works with any Context.
 */
public abstract class HttpCallback<T> implements Callback<T> {

	protected Context mContext;

	public HttpCallback(Context context) {
		this.mContext = context;
	}

	@Override
	public void failure(RetrofitError error) {
		Toast.makeText(mContext.getApplicationContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
