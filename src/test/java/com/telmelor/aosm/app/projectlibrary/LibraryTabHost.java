package com.telmelor.aosm.app.projectlibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

/** The library tab as MainActivity shows it first: ProjectlibraryFragment alone in a container. */
public class LibraryTabHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.telmelor.aosm.R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), new ProjectlibraryFragment(), ProjectlibraryFragment.class.getName()).commitNow();
    }
}
