package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class NoActionDialogListener2 implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    NoActionDialogListener2(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
