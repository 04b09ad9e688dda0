/*
 * Base activity that installs the layout's toolbar as the support action bar with an empty
 * caption, then hands a separate title TextView to subclasses through the abstract setTitle hook.
 */
package com.norlavio.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norlavio.R;

public abstract class MySimpleActivity extends BaseActivity {

    public Toolbar mtoolbar;
    public TextView title;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);

        // Blanking the toolbar's own caption leaves the title view as the only text shown in the
        // bar.
        mtoolbar.setTitle("");

            setSupportActionBar(mtoolbar);



        title = $(R.id.title);

        // Runs only after title is bound, so subclass code can write into that view here.
        setTitle();

    }

    public abstract void setTitle();

    @Override
    public void initValiared() {

    }

    @Override
    public void initListner() {

    }

}
