/*
 * Shows a dialog with one checkbox whose state is stored in the private SharedPreferences file
 * "MY_PREF" under the key "cbx". The box is initialised from that key and defaults to checked when
 * the key is missing. Each click saves the new state and then closes the dialog after half a
 * second. The back key also closes it.
 */
package com.quanotra.clocktsua.templateone.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanotra.clocktsua.templateone.R;

public class DialogSettings extends Dialog {
	private Context mContext;
	
	public DialogSettings(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_settings);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));

		TextView txtSettings = (TextView) findViewById(R.id.txtSettings);
		txtSettings.setTypeface(tf);
		final CheckBox checkBox = (CheckBox) findViewById(R.id.cbxSettings);
		SharedPreferences settings = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		// The default true applies until the user has toggled the box once.
		checkBox.setChecked(settings.getBoolean("cbx", true));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
				// apply() writes asynchronously. Anything reading "cbx" from the same preferences
				// object sees the new value at once.
				settings.edit().putBoolean("cbx", checkBox.isChecked()).apply();

				// The total and interval are both 500 ms, so onFinish closes the dialog about half
				// a second after the click. This lets the tick mark show before the dialog goes
				// away. Each click starts its own timer.
				new CountDownTimer(500, 500) { 
					@Override
					public void onTick(long millisUntilFinished) { }
					@Override
					public void onFinish() {
						dismiss();
					}
				}.start();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// dismiss() closes the dialog even if it was made non-cancelable, in which case super does
		// nothing.
		dismiss();
	}
}
