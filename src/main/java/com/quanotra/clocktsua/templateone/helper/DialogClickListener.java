/*
 * Callback that a dialog uses to report which of its buttons was pressed.
 */
package com.quanotra.clocktsua.templateone.helper;

import android.view.View;

public interface DialogClickListener {
	public void onDialogButtonClick(View buttonClicked);
}
