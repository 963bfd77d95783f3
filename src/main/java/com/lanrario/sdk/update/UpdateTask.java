/*
 * Downloads and applies an update for the "tap" model in the background through
 * ModelUpdateManager. It reports the start and the outcome to an optional listener on the main
 * thread. onPreExecute notifies the listener before the work begins. doInBackground passes
 * doUpdate a callback that logs each stage and stores a short message for each kind of failure.
 * onPostExecute reports success or failure based on that message and on whether an exception was
 * thrown.
 */
package com.lanrario.sdk.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class UpdateTask extends AsyncTask<String, Integer, Boolean> {
    public static final String LOG_TAG = UpdateTask.class.getName();
    private Context context;
    private String errorMsg;

    private ModelUpdateManager updateManager = ModelUpdateManager.getInstance();

    public UpdateTask(Context context) {
        super();
        this.context = context;
    }

    private IOnUpdateTaskListener onUpdateTaskListener;
    public void setOnUpdateTaskListener(IOnUpdateTaskListener listener) {
        this.onUpdateTaskListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        boolean bRet = true;
        try {
            // The failure callbacks record errorMsg instead of throwing, so doUpdate can return
            // normally and still signal failure.
            updateManager.doUpdate(this.context, "tap", new ModelUpdateManager.ModelUpdateInterface() {
                @Override
                public void onBegin() {
                    Log.i("mui", "onBegin");
                }

                @Override
                public void onEnd() {
                    Log.i("mui", "onEnd");
                }

                @Override
                public void onProgress(int rate) {
                    Log.i("mui", "onProgress " + rate);
                }

                @Override
                public void onBeginUnzip() {
                    Log.i("mui", "onBeginUnzip");
                }

                @Override
                public void onDownloadFail() {
                    Log.i("mui", "onDownloadFail");
                    errorMsg = "onDownloadFail";
                }

                @Override
                public void onUnzipFail(int code) {
                    Log.i("mui", "onUnzipFail " + code);
                    // The code is appended to the message; for example, code 2 gives "onUnzipFail
                    // 2".
                    errorMsg = "onUnzipFail " + code;
                }

                @Override
                public void onVerifyFail(int code) {
                    Log.i("mui", "onVerifyFail " + code);
                    errorMsg = "onVerifyFail " + code;
                }

                @Override
                public void onCopyFail() {
                    Log.i("mui", "onCopyFail");
                    errorMsg = "onCopyFail";
                }

                @Override
                public void onFail() {
                    Log.i("mui", "onFail");
                    // A later failure callback overwrites any message stored by an earlier one.
                    errorMsg = "onFail";
                }

            });
        } catch (Exception ex) {
            bRet = false;
            this.errorMsg = ex.getMessage();
            Log.e(LOG_TAG, String.valueOf(this.errorMsg), ex);
        }

        // Success needs both no exception and no failure callback. For example, if doUpdate
        // returns after onVerifyFail(3), errorMsg is "onVerifyFail 3" and the result is false. An
        // exception with a null message also gives false, with a null errorMsg.
        return bRet && errorMsg == null;
    }

    @Override
    protected void onPreExecute() {
        try {
            if (this.onUpdateTaskListener != null) {
                onUpdateTaskListener.onPreExecute();
            }
        } catch (Exception ex) {
            // An exception thrown by the listener is logged and does not stop the task.
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            if (this.onUpdateTaskListener != null) {
                if (result) {
                    this.onUpdateTaskListener.onUpdateSucc();
                } else {
                    // The message comes either from the caught exception or from the last failure
                    // callback.
                    this.onUpdateTaskListener.onUpdateFailed(this.errorMsg);
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Implemented by callers that want to know when the update starts and how it ends.
     */
    public static interface IOnUpdateTaskListener {
        public void onPreExecute();
        public void onUpdateSucc();
        public void onUpdateFailed(String errMsg);
    }
}
