package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class NoActionDialogListener3 implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    NoActionDialogListener3(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
