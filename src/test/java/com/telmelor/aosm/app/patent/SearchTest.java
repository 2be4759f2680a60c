package com.telmelor.aosm.app.patent;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.patent.creativitymark.CreativityResultActivity;
import com.telmelor.aosm.app.patent.patent_index_fragment.CreativityMarkFragment;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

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

    /** A screen holding the fragment, as the search tab holds its pages. */
    private static AppCompatActivity host(Fragment page) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    /** Says the words into the open dictation dialog (the iFlytek stand-in takes them typed). */
    private static void say(String words) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(words);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dictationFillsTheBoxWhoseMicWasTappedOnceThePermissionIsGranted() {
        AppCompatActivity screen = host(new CreativityMarkFragment());
        screen.findViewById(R.id.imbtn_technology_microphone).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        say("石墨烯复合电极");
        assertEquals("石墨烯复合电极", ((EditText) screen.findViewById(R.id.ideascor_technology_edittex)).getText().toString());

        screen.findViewById(R.id.imbtn_question_microphone).performClick();
        say("续航时间短");
        assertEquals("续航时间短", ((EditText) screen.findViewById(R.id.ideainscor_qusetion_edittex)).getText().toString());
    }

    @Test
    public void creativityScoreNeedsBothBoxes() {
        AppCompatActivity screen = host(new CreativityMarkFragment());
        ((EditText) screen.findViewById(R.id.ideainscor_qusetion_edittex)).setText("锂电池续航时间短");
        screen.findViewById(R.id.btn_idscore_search).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.ideascor_technology_edittex)).setText("石墨烯复合电极");
        screen.findViewById(R.id.btn_idscore_search).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreativityResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("石墨烯复合电极", started.getStringExtra("means"));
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
