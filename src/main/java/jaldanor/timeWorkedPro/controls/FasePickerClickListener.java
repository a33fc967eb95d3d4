/*
 * Opens a dialog listing ProjectManager's sorted phases when the phase button is clicked. The
 * dialog is created before the picked listener is attached, so FasePickedListener receives both
 * this listener and the dialog. Cancel goes to FaseDialogCancelListener.
 */
package jaldanor.timeWorkedPro.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.ProjectManager;

class FasePickerClickListener implements View.OnClickListener
{

    FasePickerClickListener(ElementCreationView o)
    {
        owner = o;
    }

    @Override
    public void onClick(View v)
    {
        Context context = owner.getContext();
        PickerListView picker = new PickerListView(context);
        picker.setItemsFromStrings(ProjectManager.getInstance().getSortedPhases(), Color.GRAY, R.drawable.btn_dark, R.drawable.btn_clear);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.selectFase);
        builder.setView(picker);

        builder.setNegativeButton(R.string.cancel, new FaseDialogCancelListener(this));

        AlertDialog dialog = builder.create();
        picker.setOnPickerListListener(new FasePickedListener(this, dialog));
        dialog.show();
    }

    /**
     * The element view whose context builds the dialog; it is set once in the constructor.
     */
    ElementCreationView owner;

}
