/*
 * Holds background tasks built on GenericTask. UpdateTask builds an UpdateView from the given
 * context, and its background step calls that view's Start method. Any exception is printed and
 * turned into FAILED; otherwise the result is OK.
 */
package com.vallavan.app.task;

import android.content.Context;

import com.vallavan.app.view.UpdateView;

public class MainTask {

    /**
     * Runs the update check in the background.
     */
    public static class UpdateTask extends GenericTask {
    	
    	public Context mContext;
    	public UpdateView updateView;

        public UpdateTask(Context context) {
        	mContext = context;
        	updateView = new UpdateView(context);

        }
        public UpdateTask(Context context,boolean flag) {
        	mContext = context;
        	updateView = new UpdateView(context,flag);
        }
        protected TaskResult _doInBackground(TaskParams... params) {
        	try {
        		updateView.Start();
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
            return TaskResult.OK;
        }
    }
}
