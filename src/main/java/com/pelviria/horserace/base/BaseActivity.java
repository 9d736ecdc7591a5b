/*
 * Builds each screen's content as a vertical layout with a toolbar on top and the subclass's
 * layout inflated below it, then calls the subclass hooks in a fixed order: layout id, toolbar
 * setup, view setup.
 */
package com.pelviria.horserace.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toolbar;

/**
 * Shows the screen's layout under a toolbar, then lets the screen set up the toolbar and views.
 */
public abstract class BaseActivity extends Activity {
    protected Context mContext;
    protected Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolBar = new Toolbar(this);
        root.addView(mToolBar);
        // Attaching to root makes the screen's layout the second child, under the toolbar;
        // initToolBar and initView run only after setContentView, so they work on views already on
        // screen.
        getLayoutInflater().inflate(getActLayoutId(), root, true);
        setContentView(root);
        initToolBar();
        initView(savedInstanceState);
    }

    protected abstract int getActLayoutId();

    protected abstract void initToolBar();

    protected abstract void initView(Bundle savedInstanceState);
}
