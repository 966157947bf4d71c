/*
 * Single-method callback an implementer provides so callers can have it dismiss a dialog.
 */
package com.galredor.app.ui;

public interface IProgressDialogDismiss {
	
	public void dismissDialog();
	
}
