package com.vallavan.app.task;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks, run with execute(TaskParams...): a subclass does its work
 * in _doInBackground, off the main thread, and answers with a TaskResult.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

    protected abstract TaskResult _doInBackground(TaskParams... params);

    @Override
    protected TaskResult doInBackground(TaskParams... params) {
        return _doInBackground(params);
    }
}
