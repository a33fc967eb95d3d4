/*
 * Keeps the tutorial pager's buttons in step with the current page by refreshing them each time a
 * page is selected; scroll offsets and scroll state changes are ignored.
 */
package jaldanor.timeWorkedPro;

import android.support.v4.view.ViewPager;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {
    final TutorialViewPager pager;

    TutorialPageChangeListener(TutorialViewPager tutorialViewPager) {
        pager = tutorialViewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no se trata
    }

    @Override
    public void onPageSelected(int position) {
        pager.updateButtons();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no se trata
    }
}
