package com.vallavan.app.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open screens of a flow (registration, password reset, photo picking) that close together. */
public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static Activity mainActivity;
}
