/*
 * Runs an update check off the main thread and reports back on the main thread. doInBackground
 * asks the shared ModelUpdateManager to check the "tap" model and keeps the integer result. If the
 * check throws, it keeps the exception's message instead. onPostExecute then passes the integer to
 * the listener's success method or the message to its failure method. A listener has to be set
 * before the task finishes, or the outcome goes unheard.
 */
package com.lanrario.sdk.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class CheckUpdateTask extends AsyncTask<String, Void, Boolean> {
    private Context context;
    private IOnCheckUpdateTaskListener onCheckUpdateTaskListener;
    public void setOnCheckUpdateTaskListener(IOnCheckUpdateTaskListener listener) {
        this.onCheckUpdateTaskListener = listener;
    }

    private static final String LOG_TAG = CheckUpdateTask.class.getName();
    /**
     * This stays 0 if the check throws, but is only passed on when the check succeeds.
     */
    private int checkResult = 0;
    private String errorMsg;

    /**
     * Being static, this one instance is shared by every task and is fetched when the class loads.
     */
    private static ModelUpdateManager updateManager = ModelUpdateManager.getInstance();


    public CheckUpdateTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        boolean bRet = true;
        try {
            checkResult = updateManager.doCheckUpdate(context, "tap");
        } catch (Exception ex) {
            bRet = false;
            this.errorMsg = ex.getMessage();
            // String.valueOf turns a null message into the text "null" for the log.
            Log.e(LOG_TAG, String.valueOf(this.errorMsg), ex);
        }

        return bRet;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            if (this.onCheckUpdateTaskListener != null) {
                if (result) {
                    this.onCheckUpdateTaskListener.onCheckUpdateSucc(checkResult);
                } else {
                    this.onCheckUpdateTaskListener.onCheckUpdateFailed(this.errorMsg);
                }
            }
        } catch (Exception ex) {
            // An exception thrown by the listener is logged here and goes no further.
            this.errorMsg = ex.getMessage();
            Log.e(LOG_TAG, this.errorMsg);
        }
    }

    public static interface IOnCheckUpdateTaskListener {
        public void onCheckUpdateSucc(int checkResult);
        public void onCheckUpdateFailed(String errMsg);
    }
}
