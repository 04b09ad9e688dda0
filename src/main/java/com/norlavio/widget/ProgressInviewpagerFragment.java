package com.norlavio.widget;

import android.os.Bundle;
import android.view.View;

/**
 * A SimpleProgressFragment for a ViewPager page that loads lazily: loadFragment() runs whenever
 * the page's view exists and the page is visible to the user.
 */
public abstract class ProgressInviewpagerFragment extends SimpleProgressFragment {
    private boolean visible;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hint may have been set before the view existed, when setUserVisibleHint could not
        // load; this catches up.
        visible = getUserVisibleHint();
        if (visible) {
            loadFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // Without a view there is nothing to fill, and onViewCreated loads later. Each time the
        // page is shown, loadFragment runs again.
        if (isVisibleToUser && getView() != null) {
            loadFragment();
        }
    }

    /** Whether the page is visible to the user now. */
    public boolean getVisible() {
        return visible;
    }

    /** Sets the page up; subclasses guard it so that it loads only what is still missing. */
    public void loadFragment() {
        initView();
        initValiared();
        initListener();
    }
}
