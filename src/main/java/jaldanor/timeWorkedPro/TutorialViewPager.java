/*
 * Runs a paged tutorial with next, previous and exit buttons. onCreate attaches the adapter to the
 * pager and registers a page-change listener. The next and previous handlers move the pager by one
 * page and then call updateButtons, which enables only the directions that still have a page.
 * Exiting on the app's first run opens the configuration dialog before the activity finishes.
 */
package jaldanor.timeWorkedPro;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.preferences.PreferencesManager;

public class TutorialViewPager extends FragmentActivity{
	private TutorialAdapter adapter;
	private ViewPager pager;
	private Button nextButton, previousButton;
	/**
	 * Enables each button by page position; with a single page, index 0 matches the first branch,
	 * so next stays enabled.
	 */
	final void updateButtons(){
		int currentItem= pager.getCurrentItem();
		if(currentItem== 0){
			previousButton.setEnabled(false);
			nextButton.setEnabled(true);
		}
		else if((adapter.getCount()-1)==currentItem){
			previousButton.setEnabled(true);
			nextButton.setEnabled(false);
		}
		else{
			previousButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
	}
	public void onButtonExit(View v){
		AppSettings settings=AppSettings.getInstance();
		// Only on the first run does exiting open the configuration dialog.
		if(settings.getFirstTime()){
			PreferencesManager.getInstance().showConfigDialog(null);	
		}
		finish();
	}
	public void onButtonNext(View v){
		int currentItem, count;
		try{
			currentItem= pager.getCurrentItem();
			count= adapter.getCount();
			// The button state is refreshed right after the page changes, so it stays in step with
			// the pager.
			if(currentItem<count){
				pager.setCurrentItem(currentItem+1);
				updateButtons();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public void onButtonPrevious(View v){
		int currentItem;
		try{
			currentItem= pager.getCurrentItem();
			if(currentItem>0){
				pager.setCurrentItem(currentItem -1);
				updateButtons();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		AppSettings settings=AppSettings.getInstance();
		// Hardware acceleration is requested only when the setting is on and the device runs API
		// 16 or later.
		if(settings.getHardwareAcceleration() ){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		}
		adapter = new TutorialAdapter(this, getSupportFragmentManager(), this);
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		nextButton= (Button)findViewById(R.id.buttonNext);
		previousButton= (Button)findViewById(R.id.buttonPrevious);
		pager.setOnPageChangeListener(new TutorialPageChangeListener(this));
	}
	@Override
	protected void onStop(){
		super.onStop();
	}
}
