/*
 * Builds the wait dialog used around backend calls: a ProgressDialog showing the "wait" string
 * that ignores taps outside it. Callers show it before a request and dismiss it in both callbacks.
 */
package com.vallavan.app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.vallavan.app.R;

/** The "please wait" dialog shown while a backend call runs. */
public class CustomDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.wait));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
