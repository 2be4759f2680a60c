package com.telmelor.aosm.app.projectlibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The library tab's jobs, started where a user starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AppHarness.signIn(RuntimeEnvironment.getApplication(), "13812345678");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void theNodeChoiceAddsAndRemovesNodesAndSaves() {
        // as the library tab's "定制" starts it
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), CustomizationActivity.class).putExtra("libType", "0");
        Activity choice = open(CustomizationActivity.class, choose);
        ListView tree = choice.findViewById(R.id.list_base);
        ViewGroup chips = choice.findViewById(R.id.select_layout);
        await(() -> tree.getAdapter().getCount() == 2 && chips.getChildCount() == 3);
        tree.performItemClick(null, 0, 0);                           // 新能源 opens: 储能电池, 光伏
        assertEquals(4, tree.getAdapter().getCount());
        tree.performItemClick(null, 1, 0);                           // 储能电池 opens: 锂电池, 钠电池
        assertEquals(6, tree.getAdapter().getCount());
        tree.performItemClick(null, 4, 0);                           // the leaf 光伏 shows its add button
        View row = tree.getAdapter().getView(4, null, tree);
        assertEquals("光伏", ((TextView) row.findViewById(R.id.customization_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.customization_add).getVisibility());
        row.findViewById(R.id.customization_add).performClick();
        assertEquals(4, chips.getChildCount());
        chips.getChildAt(1).findViewById(R.id.imbtn).performClick(); // remove 钠电池
        assertEquals(3, chips.getChildCount());

        choice.findViewById(R.id.title_right).performClick();
        await(choice::isFinishing);
        assertEquals("111,21,12", last("lib/save", "tags"));
        assertEquals(1, shadowOf(choice).getResultCode());
    }

    // --- helpers

    /** Like AppHarness.waitFor, but lets the main looper's clock run on, so delayed posts and layout happen. */
    private static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private List<Req> requests(String path) {
        List<Req> found = new ArrayList<>();
        synchronized (server.requests()) {
            for (Req r : server.requests()) {
                if (r.path.equals("/appcustom/api/" + path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** A field of the last request to the path, "" before there is one. */
    private String last(String path, String field) {
        List<Req> found = requests(path);
        return found.isEmpty() ? "" : found.get(found.size() - 1).param(field);
    }
}
