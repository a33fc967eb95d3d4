package jaldanor.timeWorkedPro;

import android.support.v4.view.bq;

class TutorialPageChangeListener implements bq {
    final TutorialViewPager pager;

    TutorialPageChangeListener(TutorialViewPager tutorialViewPager) {
        pager = tutorialViewPager;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        // no se trata
    }

    @Override
    public void a(int position) {
        pager.onPageChanged();
    }

    @Override
    public void b(int state) {
        // no se trata
    }
}
