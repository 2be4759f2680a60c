package com.telmelor.aosm.app.patent.patentdetials;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailResult;
import com.telmelor.aosm.app.patent.patentdetials.collection.CreatCollectionFolderActivity;
import com.telmelor.aosm.app.patent.patentdetials.detailsclaims.DetailsClaimsFragment;
import com.telmelor.aosm.server.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatentDetailsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AppHarness.signIn(RuntimeEnvironment.getApplication(), "13812345678");
    }

    private String folderNames() throws Exception {
        StringBuilder names = new StringBuilder();
        JSONArray folders = server.store.array("details_folders");
        for (int i = 0; i < folders.length(); i++) {
            names.append(folders.getJSONObject(i).getString("folderName")).append(';');
        }
        return names.toString();
    }

    @Test
    public void createFolder() throws Exception {
        CreatCollectionFolderActivity activity = Robolectric.setupActivity(CreatCollectionFolderActivity.class);
        activity.findViewById(R.id.creat_colder_ok).performClick();
        assertEquals("收藏夹名字不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edittext_folder_name)).setText("机器人");
        activity.findViewById(R.id.creat_colder_ok).performClick();
        AppHarness.waitFor(activity::isFinishing);
        assertTrue(folderNames().contains("机器人;"));
    }

    @Test
    public void examineRecordLoadsTheApplicationNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamineActivity.class).putExtra("an", "201810000001X");
        ActivityController<ExamineActivity> controller = Robolectric.buildActivity(ExamineActivity.class, intent).setup();
        WebView webView = controller.get().findViewById(R.id.examine_webview);
        assertEquals("http://cpquery.sipo.gov.cn/txnQueryBibliographicData.do?select-key:shenqingh=201810000001X",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failureReplyWithoutDataParsesToItsMessage() {
        PatentDetailResult result = new PatentDetailsPresenter().parseResult("{\"success\":false,\"message\":\"请先登录\"}");
        assertEquals("请先登录", result.getMessage());
        assertFalse(Boolean.parseBoolean(result.getSuccess()));
        assertEquals(null, new PatentDetailsPresenter().parseResult("not json"));
    }

    @Test
    public void claimsComeFromTheClaimMapInOriginalEnglishChineseOrder() {
        assertArrayEquals(new String[]{"1. 原文", "", "1. 中文"}, DetailsClaimsFragment.parseClaims(
                "{\"success\":true,\"data\":[{\"claimMap\":{\"claimOri\":\"1. 原文\",\"claimCn\":\"1. 中文\"},\"desMap\":{}}]}"));
        assertArrayEquals(new String[]{"", "", ""}, DetailsClaimsFragment.parseClaims("{\"success\":false}"));
    }
}
