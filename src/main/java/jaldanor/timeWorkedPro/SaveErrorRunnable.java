/*
 * Shows the write-error toast on the activity held by the failed save job; SaveRunnable runs it
 * through runOnUiThread.
 */
package jaldanor.timeWorkedPro;

import android.widget.Toast;

class SaveErrorRunnable implements Runnable {
    final SaveRunnable saveRunnable;

    SaveErrorRunnable(SaveRunnable saveRunnable) {
        this.saveRunnable = saveRunnable;
    }

    public void run() {
        Toast.makeText(saveRunnable.activity, R.string.errorWritingChanges, Toast.LENGTH_SHORT).show();
    }
}
