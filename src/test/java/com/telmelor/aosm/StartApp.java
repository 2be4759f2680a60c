/*
 * Runs the app from its launcher screen by following each activity launch under Robolectric. It
 * resets StubServer, builds WelcomeActivity, and then builds each next activity from the intent
 * that the previous one recorded. It prints the visible texts of each screen. After that it fills
 * and submits the sign-in form and prints the main screen again. Every wait goes through
 * AppHarness.waitFor, which runs the main looper, so posted work and replies get delivered between
 * checks.
 */
package com.telmelor.aosm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.aosm.app.index.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric against the server stand-in. It launches
 * WelcomeActivity, follows it to each screen it opens and prints what each shows. Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHarness.server();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        Activity main = follow(welcome);
        show(main);
        // With no token stored, the main screen starts the sign-in screen, and that is the
        // activity followed here.
        Activity login = follow(main);
        show(login);
        ((EditText) login.findViewById(R.id.edittext_username)).setText("13812345678");
        ((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
        System.out.println("   (signing in as 13812345678)");
        login.findViewById(R.id.button_login).performClick();
        // The sign-in screen finishing is the only signal that sign-in worked; if it fails, the
        // screen stays open and waitFor throws after 10 seconds.
        AppHarness.waitFor(login::isFinishing);
        // A fixed two-second wait lets the main screen's reload replies arrive before it is
        // printed.
        long settle = System.currentTimeMillis() + 2000;
        AppHarness.waitFor(() -> System.currentTimeMillis() > settle);
        show(main);
    }

    /** The activity that this one starts, created from its intent. */
    private static Activity follow(Activity from) {
        // peek leaves the intent in place, while the following get removes it, so a later follow
        // on the same activity does not see the same launch again.
        AppHarness.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent on gives the new activity the extras its starter put in.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, including any visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so labels and typed text are collected in
        // depth-first order; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
