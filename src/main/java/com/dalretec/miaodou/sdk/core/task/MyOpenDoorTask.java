/*
 * Uploads one open-door record and removes its local copy once the server accepts it. execute
 * takes the record text, which is AES-encrypted into "postdata", and an id naming the local file.
 * getParams stores the id on the background thread, and parseResponse reads it on the main thread
 * after the request finishes. A code-0 reply with a context set deletes the file through
 * FileHelper, while a failed or missing reply leaves it in place.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.AESHelper;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.dao.FileHelper;
import com.vallavan.app.MainApp;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyOpenDoorTask extends BaseRequestTask<String, Integer> {
	private static final String logUploadUri = MainApp.DefaultValue.SERVER_URL + "/pservice/regOpenLogService.aspx";
	private final String logUploadUri_Test = "http://test.vendor.example/wxserver/pservice/regOpenLogService.aspx";

	private String TAG = getClass().getSimpleName();
	/**
	 * Set from params[1] in getParams, so it holds a value only after doInBackground has started;
	 * parseResponse relies on that order.
	 */
	private String id;

	public MyOpenDoorTask(Context mContext,
			MDActionListener mActionListener) {
		super(mContext, mActionListener);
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
		String requestURL = logUploadUri;
		return requestURL;
	}
	
	@Override
	public List<NameValuePair> getParams(String... params) {
		List<NameValuePair> formParams = getDefaultParams();
		Logger.LOGI(TAG, params[0]);
		String content = "";
		try {
			content = AESHelper.Encrypt(params[0]);
		} catch (Exception e) {
			Logger.LOGE(TAG, "Encrypt postdata failed");
			content = "";
		}
		formParams.add(new BasicNameValuePair("postdata", content));
		id = params[1];
		return formParams;
	}




	@Override
	protected void onPostExecute(JSONObject response) {
		super.onPostExecute(response);
	}

	@Override
	protected boolean parseResponse(JSONObject response) {
		if (response == null)
			return false;
		Logger.LOGI(TAG, "Response: " + response.toString());
		if (isSuccess(response)) {
			if (mContext != null) {
				// FileHelper is built from the context and the stored id, and deleteLocalFile
				// removes the file for that record.
				FileHelper mFileHelper = new FileHelper(mContext, id);
				mFileHelper.deleteLocalFile();
				Logger.LOGI(TAG, "Record " + id + " deleted.");
				return true;
			}
		} else {
			return super.parseResponse(response);
		}

		return false;
	}

}
