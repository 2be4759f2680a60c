package com.telmelor.aosm.app.patent;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.patent.creativitymark.CreativityResultActivity;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search tab's jobs, each started where the user starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = AppHarness.server();
        context = RuntimeEnvironment.getApplication();
        AppHarness.signIn(context, "13812345678");
    }

    private Req last(String path) {
        Req found = null;
        for (Req req : server.requests()) {
            found = req.path.endsWith(path) ? req : found;
        }
        return found;
    }

    @Test
    public void creativityScoreListsSimilarPatentsAndPagesOn() {
        Intent intent = new Intent(context, CreativityResultActivity.class)
                .putExtra("industry", "").putExtra("problem", "锂电池续航时间短").putExtra("means", "石墨烯复合电极");
        CreativityResultActivity screen = Robolectric.buildActivity(CreativityResultActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.creativity_list);
        AppHarness.waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(((TextView) screen.findViewById(R.id.creativity_score)).getText().toString().matches("创意评分：\\d+分"));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("锂电池续航时间短", last("patent/creativityMark").param("problem"));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.similarity)).getText().toString().matches("相似度:\\d+%"));

        screen.findViewById(R.id.creativity_more).performClick();
        AppHarness.waitFor(() -> list.getAdapter().getCount() > 10);
        assertEquals("2", last("patent/inspiration").param("pageNo"));
    }
}
