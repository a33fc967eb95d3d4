package jaldanor.timeWorkedPro.controls;

import android.view.View;

class RemoveClickListener3 implements View.OnClickListener {
	
	ElementCreationView owner;
	
	RemoveClickListener3(ElementCreationView o) {
		owner = o;
	}

	@Override
	public void onClick(View v) {
		if (owner.creationListener!= null)
			owner.confirmRemove();
	}
	
}
