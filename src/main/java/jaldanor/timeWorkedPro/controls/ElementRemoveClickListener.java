/*
 * Handles the remove button click, asking for confirmation only when the owning view has a remove
 * listener set.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ElementRemoveClickListener implements View.OnClickListener {
	
	ElementCreationView owner;
	
	ElementRemoveClickListener(ElementCreationView o) {
		owner = o;
	}

	@Override
	public void onClick(View v) {
		if (owner.removeListener!= null)
			owner.confirmRemove();
	}
	
}
