package com.norlavio.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A fragment with three states: loading (a progress spinner), its content, or an empty view
 * whose click calls ReLoadData(). Subclasses put their own view in with setContentView; it is
 * shown after setContentShown(true). The state calls do nothing before the view exists.
 */
public abstract class SimpleProgressFragment extends Fragment {
    private View progressView;
    private FrameLayout contentContainer;
    private TextView emptyView;
    private boolean contentShown;
    private boolean contentEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The layers, bottom to top, are content, empty view and spinner; all fill the frame
        // except the centred spinner.
        FrameLayout root = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        // Tapping the empty view is the only retry path that this class offers.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReLoadData();
            }
        });
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(context);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Every new view starts in the loading state, even if content was shown before the old
        // view was destroyed.
        contentShown = false;
        contentEmpty = false;
        updateState();
        return root;
    }

    private void updateState() {
        if (contentContainer == null) {
            return;
        }
        // Exactly one of the three is visible: the spinner until content is shown, then the
        // content, or the empty view when contentEmpty is set.
        progressView.setVisibility(contentShown ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(contentShown && !contentEmpty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(contentShown && contentEmpty ? View.VISIBLE : View.GONE);
    }

    /** Puts view (without a parent) in as the content, replacing the previous one. */
    public void setContentView(View view) {
        // A null view leaves the current content in place.
        if (contentContainer == null || view == null) {
            return;
        }
        // The container holds at most one content view at a time.
        contentContainer.removeAllViews();
        contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** true: the content (or the empty view) replaces the spinner; false: the spinner again. */
    public void setContentShown(boolean shown) {
        contentShown = shown;
        updateState();
    }

    public void setContentEmpty(boolean empty) {
        // This takes effect only while content is shown; during loading the spinner stays visible.
        contentEmpty = empty;
        updateState();
    }

    public void setEmptyText(CharSequence text) {
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    public abstract void initView();

    public abstract void initValiared();

    public abstract void initListener();

    /** Called when the user taps the empty view to try again. */
    public abstract void ReLoadData();
}
