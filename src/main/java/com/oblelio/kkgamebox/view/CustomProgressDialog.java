/*
 * A dialog showing a progress layout whose single text line setMessage can change. A touch outside
 * does not close it, but the back key does.
 */
package com.oblelio.kkgamebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;

public class CustomProgressDialog extends Dialog {
	private View view;

	public CustomProgressDialog(Context context) {
		super(context, R.style.custom_dialog);
		view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
		setContentView(view);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(CharSequence message) {
		// The message view is looked up on each call, so setMessage works at any time after
		// construction.
		TextView textView =(TextView) view.findViewById(R.id.progress_dialog_msg);
		textView.setText(message);
	}

}
