/*
 * Shows a splash layout and, after a 10 ms timer delay, opens MainActivity and finishes itself.
 */
package com.telmelor.aosm.app.index;

import android.content.Intent;
import android.os.Bundle;

import com.github.zackratos.ultimatebar.UltimateBar;
import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        UltimateBar.newImmersionBuilder().applyNav(true).build(this).apply();
        final Intent intent = new Intent(context, MainActivity.class);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread.
                startActivity(intent);
                finish();
            }
        };
        timer.schedule(task, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a still-pending task from starting MainActivity after this screen
        // is gone.
        timer.cancel();
        timer = null;
    }


}
