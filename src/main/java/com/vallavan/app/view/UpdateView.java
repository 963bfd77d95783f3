package com.vallavan.app.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.SystemApi;
import com.lanrario.cordova.utility.UpdateManager;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.system.AppVersionTo;
import com.vallavan.app.BuildConfig;
import com.vallavan.app.R;

/**
 * The update check. Start() runs in the background (MainTask.UpdateTask): it asks the backend for
 * the newest version and, on the main thread, has UpdateManager offer its download when it is
 * newer than this build (BuildConfig.VERSION_CODE). A check made with flag true (the one the user
 * asks for in the settings) also says when this build is the newest; the home screen's is silent.
 */
public class UpdateView {

	private final Context mContext;
	private final boolean flag;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateView(Context context) {
		this(context, false);
	}

	public UpdateView(Context context, boolean flag) {
		this.mContext = context;
		this.flag = flag;
	}

	/** Waits for the backend's answer; a failed call throws (RetrofitError). */
	public void Start() {
		final MessageTo<AppVersionTo> messageTo = ApiClient.create(SystemApi.class).findNewestVersion("android");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AppVersionTo version = messageTo.getData();
				if (messageTo.getSuccess() == 0 && version != null && version.getVersionCode() > BuildConfig.VERSION_CODE) {
					UpdateManager.getInstance((Activity) mContext).downloadInstallApk(version.getUpdateType(),
							version.getVersionCode(), version.getVersionName(), mContext.getString(R.string.app_name),
							version.getVersionContent(), version.getDownloadUrl(), null, true);
				} else if (flag) {
					Toast.makeText(mContext, R.string.tflib_soft_update_no, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
