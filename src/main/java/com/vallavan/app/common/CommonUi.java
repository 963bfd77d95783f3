/*
 * Static helpers: one shows a centered, non-cancelable progress dialog with the default or a given
 * message, and another plays the system's default notification sound once.
 */
package com.vallavan.app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.vallavan.app.R;

public class CommonUi {

    /**
     * 显示默认的等待提示
     *
     * @param context
     * @return Dialog
     */
    public static ProgressDialog showProgress(Context context) {
        return showProgress(context, context.getString(R.string.wait));
    }

    /**
     * 显示带指定文字的等待提示
     *
     * @param context
     * @param message
     * @return Dialog
     */
    public static ProgressDialog showProgress(final Context context, String message) {
        // Creates and shows the dialog right away with an empty title; the caller owns it and must
        // dismiss it.
        ProgressDialog dialog = ProgressDialog.show(context, "", message);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Back and outside touches cannot close it, so the cancel listener runs only if cancel()
        // is called in code.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AppUtil.showShortMessage(context, context.getString(R.string.auto_transferred));
            }
        });
        return dialog;
    }

    /**
     * 播放默认通知提示音
     *
     * @param context
     */
    public static void playTips(Context context) {
        // Resolves the sound the user has chosen as the default notification sound.
        Uri notificaition = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //取得默认铃声
        Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notificaition);
        r.play();
    }
}
