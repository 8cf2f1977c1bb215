/*
 * Finishes the owning activity whenever the dialog it is attached to is cancelled, so that dialog
 * cannot be dismissed while the screen stays open.
 */
package com.caldelor.xdy;

import android.content.DialogInterface;

 class CancelDialogListener implements DialogInterface.OnCancelListener {
    
     final BaseActivity activity;

     CancelDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
