/*
 * Wraps a Dialog built from R.layout.view_alert_dialog and offers chainable setters for its parts.
 * builder() must run first: it inflates the layout, finds the views and creates the dialog. Every
 * other method uses those fields, so calling one earlier fails on a null field. Parts keep the
 * layout's visibility until a setter makes them visible; show and dismiss pass straight to the
 * dialog.
 */
package com.caldalor.tap.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * An alert of a title, a message or a view of the caller's, and up to two buttons. builder()
 * makes it; a button shows once it is set, runs its listener and then closes the alert.
 */
public class CustomAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private LinearLayout llView;
	private Button btnNeg;
	private Button btnPos;

	public CustomAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * A second call replaces the views and the dialog, so settings made before it are lost.
	 */
	public CustomAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		llView = (LinearLayout) view.findViewById(R.id.ll_view);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setContentView(view);
		return this;
	}

	public CustomAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog setMyView(View view) {
		// Each call adds one more view to the container; earlier views are not removed.
		llView.addView(view);
		llView.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btnPos, text, listener);
	}

	public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btnNeg, text, listener);
	}

	/**
	 * The text resource is resolved with the context given to the constructor.
	 */
	public CustomAlertDialog setNegativeButton(int textRes, View.OnClickListener listener) {
		return setButton(btnNeg, context.getString(textRes), listener);
	}

	/**
	 * A press runs the listener, which may be null, and then always dismisses. A listener
	 * therefore cannot keep the alert open.
	 */
	private CustomAlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
