/*
 * Inflates the activity_serch layout when created and binds no views, listeners or data to it.
 */
package com.telmelor.aosm.app.news;

import android.os.Bundle;

import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;

public class SerchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serch);
    }
}
