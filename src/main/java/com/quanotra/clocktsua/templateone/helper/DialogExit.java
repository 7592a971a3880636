/*
 * Shows an untitled, transparent-backed confirmation dialog with a text and two buttons, all set
 * in the font named by a string resource and loaded from assets. The back key and outside taps
 * cannot close it, so it ends only through a button. Each button press is handed to the listener
 * together with the pressed Button, so the caller can tell the two apart, for example by view id.
 */
package com.quanotra.clocktsua.templateone.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanotra.clocktsua.templateone.R;

public class DialogExit extends Dialog  {
	Context mContext;
	DialogClickListener mDialogClickListener;
	
	public DialogExit(Context context, DialogClickListener dialogListener) {
		super(context);
		mContext = context;
		mDialogClickListener = dialogListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));

		TextView txtExit = (TextView) findViewById(R.id.txtExit);
		txtExit.setTypeface(tf);
		// The final local is captured by the click handler, which passes this exact Button rather
		// than the clicked view.
		final Button btnYes = (Button) findViewById(R.id.bntYes);
		btnYes.setTypeface(tf);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogClickListener.onDialogButtonClick(btnYes);
			}
		});
		final Button btnNo = (Button) findViewById(R.id.bntNo);
		btnNo.setTypeface(tf);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogClickListener.onDialogButtonClick(btnNo);
			}
		});
	}
}
