package com.vallavan.app.task;

/**
 * The parameters a GenericTask is run with; the update check needs none.
 */
public class TaskParams {
}
