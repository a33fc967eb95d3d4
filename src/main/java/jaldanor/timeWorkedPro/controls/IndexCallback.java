package jaldanor.timeWorkedPro.controls;

public interface IndexCallback {
	void onIndexSelected(int position);
}
