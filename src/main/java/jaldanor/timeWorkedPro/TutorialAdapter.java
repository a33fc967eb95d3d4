/*
 * Feeds a fragment pager with the tutorial pages. The page texts are read once from the resource
 * array, getCount returns their number, and getItem builds a new TutorialPage. Each page's text
 * travels in its arguments bundle, which the system keeps when it recreates the fragment.
 */
package jaldanor.timeWorkedPro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Pages of the tutorial, one per text of R.array.tutorialPages. */
class TutorialAdapter extends FragmentPagerAdapter {
	private final String[] pages;

	TutorialAdapter(Context context, FragmentManager fm, TutorialViewPager pager) {
		super(fm);
		pages = context.getResources().getStringArray(R.array.tutorialPages);
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		// The "text" key must match the one read in TutorialPage.onCreateView.
		args.putString("text", pages[position]);
		Fragment page = new TutorialPage();
		page.setArguments(args);
		return page;
	}

	/** One page of the tutorial. */
	public static class TutorialPage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// A plain centered text view: the padding is in pixels and the text size of 20 is in
			// sp.
			TextView text = new TextView(getActivity());
			text.setGravity(Gravity.CENTER);
			text.setPadding(24, 24, 24, 24);
			text.setTextSize(20);
			text.setText(getArguments().getString("text"));
			return text;
		}
	}
}
