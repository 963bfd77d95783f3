/*
 * Listener callbacks for a GenericTask: before the run, on progress, on cancellation, and after it
 * with a TaskResult.
 */
package com.vallavan.app.task;

public interface TaskListener {
    public String getName();

    public void onPreExecute(GenericTask task);

    public void onProgressUpdate(GenericTask task, Object param);

    public void onCancelled(GenericTask task);

    public void onPostExecute(GenericTask task, TaskResult result);
}
