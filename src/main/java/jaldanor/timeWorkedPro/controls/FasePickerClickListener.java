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
        PickerListView unitsPicker = new PickerListView(context);
        unitsPicker.setItemsFromStrings(ProjectManager.getInstance().getSortedPhases(), Color.GRAY, R.drawable.btn_dark, R.drawable.btn_clear);

        AlertDialog.Builder unitsPickerDialog = new AlertDialog.Builder(context);
        unitsPickerDialog.setTitle(R.string.selectFase);
        unitsPickerDialog.setView(unitsPicker);

        unitsPickerDialog.setNegativeButton(R.string.cancel, new EmptyClickListener(this));

        AlertDialog dialog = unitsPickerDialog.create();
        unitsPicker.setOnPickerListListener(new DialogCallback(this, dialog));
        dialog.show();
    }

    ElementCreationView owner;

}
