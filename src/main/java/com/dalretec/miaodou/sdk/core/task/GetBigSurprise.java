/*
 * Fetches BigSurprise entries by POSTing userId, community and timestamp, taken in that order from
 * the three execute parameters, unencrypted to an advertisement path under
 * MainApp.DefaultValue.SERVER_URL. BigSurprise.parseList turns the reply into a list. The list, or
 * null when parsing throws BlzxException, goes to the TaskUiCallback given to the constructor.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.BlzxException;
import com.dalretec.miaodou.sdk.common.util.ErrorType;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.vallavan.app.MainApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取大礼包信息
 *
 */
public class GetBigSurprise extends BaseRequestTask<String, Integer> {
	private final String surpriseUri = MainApp.DefaultValue.SERVER_URL + "/server/service/advertisement";
	private final String TAG = getClass().getSimpleName();
	/**
	 * May be null; a result is then only logged as having no receiver.
	 */
	private TaskUiCallback mTaskUiCallback;

	public GetBigSurprise(Context mContext,
                          MDActionListener mActionListener,TaskUiCallback mTaskUiCallback) {
		super(mContext, mActionListener);
		this.mTaskUiCallback = mTaskUiCallback;
 	}

	@Override
	public int getAction() {
		return 0;
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}

	@Override
	public String getRequestURL() {
		return surpriseUri;
	}

	@Override
	public List<NameValuePair> getParams(String... mParams) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Executing with fewer than three parameters throws ArrayIndexOutOfBoundsException on the
		// background thread.
		params.add(new BasicNameValuePair("userId", mParams[0]));
		params.add(new BasicNameValuePair("community", mParams[1]));
		params.add(new BasicNameValuePair("timestamp", mParams[2]));
		return params;
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		super.onPostExecute(response);
	}

	@Override
	protected boolean parseResponse(JSONObject response) {
		Logger.LOGI(TAG, "Response : " + response);
		try {
			// A null reply from a failed request is also handed to parseList, so the outcome then
			// depends on how parseList treats null.
			List<BigSurprise> dataList = BigSurprise.parseList(response);
			if (mTaskUiCallback != null) {
				mTaskUiCallback.onTaskDone(dataList);
			} else {
				Logger.LOGE(TAG, "Null mtaskuicallback ");
			}
		} catch (BlzxException e) {
			e.printStackTrace();
			if (mTaskUiCallback != null) {
				mTaskUiCallback.onTaskDone(null);
			}
			@SuppressWarnings("unused")
			ErrorType error = new ErrorType(e.getStatusCode(), e.getMessage());
		}
		// Always returns false; callers learn the result only through the callback.
		return false;
	}

	/**
	 * Called on the main thread because parseResponse runs from onPostExecute; outputData is the
	 * parsed List or null.
	 */
	public interface TaskUiCallback {
		public abstract void onTaskDone(Object outputData);
	}

}
