/*
 * Runs an in-app APK update through one manager per process. downloadInstallApk records the name,
 * version, URL and title, deletes old files for them and posts a check message; mHandler then
 * shows a toast or a prompt dialog, or goes straight to processUpdate. processUpdate installs an
 * already finished package, or starts a download into a TF folder on external storage while
 * showing a progress dialog and an update notification. Download callbacks track progress, check
 * the file size and post finish or failure back to mHandler, which launches the installer and
 * informs the onDownCore listener.
 */
package com.lanrario.cordova.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.caldalor.tap.component.widget.CustomAlertDialog;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UpdateManager {
	/**
	 * Message codes for mHandler; the download callbacks post FINISH and FAIL here so that dialog
	 * and install work runs on the handler's thread.
	 */
	private static final int CHECK_UPDATE = 0;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	// 通知栏状态
	private static final int NOTIFY_FLAG_4_0 = 0;
	/**
	 * Flag values for showNotification: 0 plain, 1 progress, 2 done, 3 failed, 4 cancelled; the
	 * value 1 is also compared against the update type, where it marks the dismissible update.
	 */
	private static final int NOTIFY_FLAG_4_1 = 1;
	private static final int NOTIFY_FLAG_4_2 = 2;
	private static final int NOTIFY_FLAG_4_3 = 3;
	private static final int NOTIFY_FLAG_4_4 = 4;

	private String UUID = null;
	private String phoneType = null;
	
	private String title;
	private String version;
	private String versionName;
	private String appName;
	private String downLoadURL;
	private ProgressBar mProgress;

	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private CustomAlertDialog mDownloadDialog;
	private Context context;

	private int progress, lastProgress;
	private String mSavePath;
	
	/**
	 * Set once a download request has been issued for the current update and cleared only by
	 * downloadInstallApk, so later downloadApk calls do nothing.
	 */
	private boolean downloadFlag = false;//防止多次下载
	/**
	 * True from the download's onStart until it succeeds or fails; while set, a repeated status-1
	 * prompt shows a toast instead of a dialog.
	 */
	private boolean isDownLoading = false;//防止多次下载
	private boolean isUpdateSelf = true;//是否是升级自身
	
	/**
	 * Handle of the current download, kept so the dialog buttons and a restarted download can
	 * cancel it.
	 */
	HttpHandler handler;
	private int updateType;
	private static UpdateManager INSTANCE;
	private onDownCore Listener;
	/**
	 * Cached by getInstallIntent for the completion notification.
	 */
	private Intent installIntent;
	private String loginName;

	/**
	 * A later call only swaps in the new activity, so dialogs and toasts use the most recent one
	 * while download state carries over.
	 */
	public static UpdateManager getInstance(Activity context) {
		if (INSTANCE == null) {
			INSTANCE = new UpdateManager(context);
		} else {
			INSTANCE.context = context;
		}
		return INSTANCE;
	}

	private UpdateManager(Activity context) {
		this.context = context;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.phoneType = String.valueOf(tm.getPhoneType());
		//获取SD卡路径
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			mSavePath = Environment.getExternalStorageDirectory().toString() + "/TF";
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {   
			switch (msg.what) {
				case CHECK_UPDATE:
					// arg1 is the status passed to downloadInstallApk: 1 prompt, 2 forced prompt,
					// 3 download without a prompt, 0 a toast only.
					switch (msg.arg1) {
					case 0:
						// downloadInstallApk always sets updateType to 1 before posting, so status
						// 0 from there always shows this toast.
						if (updateType != 0)
							Toast.makeText(context, R.string.tflib_soft_update_no, Toast.LENGTH_LONG).show();
						break;
					case 1:
						// With no download running, case 1 falls through to case 2 and shows the
						// same dialog.
						if (isDownLoading) {
							Toast.makeText(context, R.string.tflib_soft_update_doing, Toast.LENGTH_LONG).show();
							break;
						}
					case 2:
						showNoticeDialog(msg.arg1, msg.obj.toString());
						break;
					case 3:
						// Status 3 skips the dialog and takes the type-1 path, so the download
						// dialog offers cancel rather than exit.
						processUpdate(1);
						break;
					default:
						break;
					}
					break;
				case DOWNLOAD:
					if(Listener != null){
						Listener.onUpdate(progress);
					}
					setProgressUI(msg.arg1);
					break;
				case DOWNLOAD_FINISH:
					if(Listener != null){
						Listener.onComplete();
					}
					if (mDownloadDialog!= null)
						mDownloadDialog.dismiss();
					// onSuccess has just renamed the file to .apk, so installApk finds it and
					// opens the installer.
					installApk(); //安装程序
					break;
				case DOWNLOAD_FAIL:
					if (mDownloadDialog!= null)
						mDownloadDialog.dismiss();
					if(Listener != null){
						Listener.onError();
					}
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * 更新升级
	 * @param status 更新方式 1-提示 2-强制升级
	 * @param versionCode 版本号
	 * @param versionName 版本号
	 * @param appName 应用名称
	 * @param tip 提示
	 * @param url 应用更新包下载地址
	 * @param title 应用更新名称
	 * @param isUpdateSelf 是否升级自身
	 */
	public void downloadInstallApk(int status,
			int versionCode, String versionName, String appName, String tip, String url, String title, boolean isUpdateSelf) {
		// Resets the per-update state before posting; every other method reads the fields set
		// here.
		this.updateType = 1;
		Message msg = mHandler.obtainMessage(CHECK_UPDATE); //请求数据  
		msg.arg1 = status;
		msg.obj = tip;
		version = versionCode + "";
		this.versionName = versionName;
		this.appName = appName;
		downLoadURL = url;
		this.title = title;
		this.isUpdateSelf = isUpdateSelf;
		downloadFlag = false;
		isDownLoading = false;
		installIntent = null;
		// Must follow the name and version assignments, because the deleted file names are built
		// from them.
		clearApk();
		// Posted rather than handled directly, so the dialog is shown on mHandler's thread.
		mHandler.sendMessage(msg);
	}
	
	private void showNoticeDialog(final int type, String tip) {
		// type is the update status; 1 gives a dismissible prompt, and any other value turns the
		// negative button into an exit that kills the process.
		String button2 = type == NOTIFY_FLAG_4_1 ? "稍后再说" : "退出";
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.builder();
		dialog.setCancelable(false);
		dialog.setTitle("软件更新");
		dialog.setMsg(tip);
		dialog.setPositiveButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processUpdate(type);
			}
		});
		dialog.setNegativeButton(button2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Listener != null){
					Listener.onCancel();
				}
				if(type != NOTIFY_FLAG_4_1){
					MobclickAgent.onKillProcess(context);
					System.exit(0);
				}
			}
		});
		dialog.show();
	}

	protected void processUpdate(int type) {
		// When the finished .apk for this name and version exists, installApk opens the installer
		// and no download starts.
		boolean isDownload = installApk(); //有未安装的安装包且版本号相同，不再下载，直接安装。
		if (!isDownload) {
			// This call issues the request; the one inside showDownloadDialog then returns without
			// effect because downloadFlag is set, so the toast reflects this call.
			boolean isDownloadStart = downloadApk(type);
			if(isDownloadStart){
				Toast.makeText(context, "开始下载" + appName, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, R.string.tflib_soft_update_doing, Toast.LENGTH_SHORT).show();
			}
			showNotification(type, NOTIFY_FLAG_4_0);
			showDownloadDialog(type);
		}
	}

	protected void setProgressUI(int type){
		// Redraws only when the whole percent changed: 33 to 33 skips, 33 to 34 updates the
		// notification and the dialog bar.
		if(progress != lastProgress){
			showNotification(type, NOTIFY_FLAG_4_1);
			mProgress.setProgress(progress);
		}
	}
	
	private void showNotification(int type, int flag){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// latestEventInfo returns a newly built notification, so the flags and views set below
		// apply to that object.
		notification = latestEventInfo(notification, appName, appName, pendingIntent);
		// Ongoing, so the progress notification cannot be swiped away during the download.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.tfbase_notification_update);
		notification.contentView = rv;
		switch (flag) {
		case NOTIFY_FLAG_4_0:
			break;
		case NOTIFY_FLAG_4_1:
			rv.setTextViewText(R.id.tv_apk_name, appName + "下载中");
			rv.setProgressBar(R.id.pb_download, 100, progress, false);
			rv.setTextViewText(R.id.tv_progress_percent, progress + "%");
			break;
		case NOTIFY_FLAG_4_2:
			intent = getInstallIntent();
			// The completion notification opens the package installer when tapped.
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Set before rebuilding, because latestEventInfo copies defaults into the builder.
			notification.defaults = Notification.DEFAULT_SOUND;
			notification = latestEventInfo(notification, appName, "下载完成", pendingIntent);
			// The done, failed and cancelled cases rebuild the notification, so it shows the
			// standard title and text, and AUTO_CANCEL removes it on tap.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			break;
		case NOTIFY_FLAG_4_3:
			notification = latestEventInfo(notification, appName, "下载失败", pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			break;
		case NOTIFY_FLAG_4_4:
			notification = latestEventInfo(notification, appName, "您已取消下载", pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			break;

		default:
			break;
		}
		// Every state uses id 0, so each call replaces the previous update notification.
		manager.notify(0, notification);
	}

	/** What the removed Notification.setLatestEventInfo gave, from the builder: title, text and tap intent, on the icon and defaults set before. */
	private Notification latestEventInfo(Notification notification, String title, String text, PendingIntent intent) {
		// Registering an existing channel id again does not add another, so calling this for every
		// notification keeps a single channel.
		NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder("notification_load", NotificationManagerCompat.IMPORTANCE_LOW).setName("版本更新").build());
		return new NotificationCompat.Builder(context, "notification_load").setSmallIcon(notification.icon).setDefaults(notification.defaults)
				.setContentTitle(title).setContentText(text).setContentIntent(intent).build();
	}

	private void showDownloadDialog(final int type) {
		mDownloadDialog = new CustomAlertDialog(context);
		mDownloadDialog.builder();
		String title = this.title;
		if (title == null || "".equalsIgnoreCase(title)) {
			title = "正在下载";
		}
		mDownloadDialog.setTitle(title);

		View v = LayoutInflater.from(context).inflate(R.layout.tfbase_dialog_update_manager_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog.setMyView(v);
		mDownloadDialog.setCancelable(false);
		// Type 1 gets a cancel button that stops the download and posts the cancelled
		// notification; other types get an exit button that also ends the process.
		if (type == NOTIFY_FLAG_4_1) {
			mDownloadDialog.setNegativeButton(R.string.tflib_soft_update_cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// handler is set by downloadApk, which processUpdate calls before this
							// dialog is built.
							if (handler != null) {
								Log.e("cancel", "cancel");
								showNotification(type, NOTIFY_FLAG_4_4);
								handler.cancel();
								if(Listener != null){
									Listener.onCancel();
								}
							}
						}
					});
		} else {
			mDownloadDialog.setNegativeButton(R.string.tflib_soft_update_exit, 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (handler != null) {
								handler.cancel();
								if(Listener != null){
									Listener.onCancel();
								}
							}
							MobclickAgent.onKillProcess(context);
							System.exit(0);
						}
					});
		}
		mDownloadDialog.show();
		// Returns at once when processUpdate has already issued the request.
		downloadApk(type);
	}
	
	private void clearApk(){
		// Names join appName and versionName: "Foo" and "2.1" give Foo2.1.apk.temp while
		// downloading and Foo2.1.apk once complete.
		String target = mSavePath + "/" + appName + versionName + ".apk.temp";
		File file = new File(target);
		if(file.exists()) file.delete();
		target = mSavePath + "/" + appName + versionName + ".apk";
		file = new File(target);
		if(file.exists()) file.delete();			
	}

	/**
	 * 下载apk
	 * @param type
	 * @return 若正在下载则返回false
	 */
	private boolean downloadApk(final int type){
		boolean result = true;
		if(!downloadFlag){
			String target = mSavePath + "/" + appName + versionName + ".apk.temp";
			File file = new File(target);
			// A leftover temp file during a running download means a request is active, so it
			// returns false; otherwise the stale file and any old request are discarded.
			if(file.exists()) {
				if(isDownLoading) return false;
				if(handler != null) handler.cancel();
				file.delete();
			}
			Log.e("download", downLoadURL);
			Log.e("target", target);
			HttpUtils httputils = new HttpUtils();
			handler = httputils.download(downLoadURL, target, true,true, new RequestCallBack<File>() {  
				@Override  
				public void onFailure(HttpException arg0, String arg1) {  
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					showNotification(type, NOTIFY_FLAG_4_3);
					isDownLoading = false;
				}  
	  
				@Override  
				public void onSuccess(ResponseInfo<File> arg0) {
					File file = new File(mSavePath, appName + versionName + ".apk.temp");
					// Only an exact match with the reported content length is renamed to the final
					// .apk name that installApk looks for; a shorter file counts as failure.
					if(arg0.contentLength == file.length()){
						file.renameTo(new File(mSavePath, appName + versionName + ".apk"));
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						showNotification(type, NOTIFY_FLAG_4_2);
						isDownLoading = false;
					}else{
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
						showNotification(type, NOTIFY_FLAG_4_3);
						isDownLoading = false;
					}
				}  
				@Override  
				public void onStart() {
					isDownLoading = true;
				}
				@Override  
				public void onLoading(long total, long current, boolean isUploading) {  
					lastProgress = progress;
					// Float division before truncating: current 1000 of total 3000 gives 33, where
					// integer division would give 0 until the end.
					progress = (int) (((float) current / total) * 100);  
					// Called from the download callback with the update type captured by
					// downloadApk.
					setProgressUI(type);
				}  
			});
			downloadFlag = true;
		}
		return result;
	}
	
	/**
	 * 安装apk
	 * @return 安装包存在时返回true
	 */
	private boolean installApk() {
		boolean installed = false;
		File apkfile = new File(mSavePath, appName + versionName + ".apk");
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The read grant lets the installer open the file behind the content uri.
			i.setDataAndType(BaseActivity.contentUri(context, apkfile), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(i);
			StatusBarUtils.collapseStatusBar(context);
			installed = true;
			// For self-updates the process ends right after the installer starts, so the caller's
			// following steps never run.
			if(isUpdateSelf){
				MobclickAgent.onKillProcess(context);
				System.exit(0);
			}
		}
		return installed;
	}
	
	private Intent getInstallIntent(){
		// Built once per update; downloadInstallApk clears installIntent so a new name or version
		// gets a fresh intent.
		if(installIntent != null){
			return installIntent;
		}else{
			File apkfile = new File(mSavePath, appName + versionName + ".apk");
			installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(BaseActivity.contentUri(context, apkfile), "application/vnd.android.package-archive");
			installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		return installIntent;
	}
	
	/**
	 * onUpdate gets the percent on DOWNLOAD messages, onComplete runs before install, onError on
	 * failure or size mismatch, and onCancel from the dialogs' negative buttons.
	 */
	public interface onDownCore{
		void onUpdate(int progress);
		
		void onComplete();
		
		void onError();
		
		void onCancel();
	}

	/**
	 * Holds a single listener, replaced on each call.
	 */
	public void setOnProxyListener(onDownCore listenerdc){
		Listener = listenerdc;
	}
}
