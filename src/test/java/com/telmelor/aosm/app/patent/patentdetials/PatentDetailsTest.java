/*
 * Runs PatentDetailsActivity under Robolectric against a StubServer, one test per user-visible
 * job. setUp signs in first. open() then builds the same eleven extras a patent list row sends and
 * waits until the detail reply fills the title, so every test starts from a loaded page. Tests
 * then drive the tabs, the figure panel, the favourite toggle and the PDF mail and download
 * actions. They check results in three places: views, Robolectric's shadow records (dialogs,
 * toasts, started intents, broadcasts, receivers), and what the server logged in its requests and
 * store. Dialog reads go through latestDialog(), which idles the main looper first so dialogs
 * shown by pending tasks exist.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.patent.patentdetials.collection.SelectCollectionFolderActivity;
import com.telmelor.aosm.server.Json;
import com.telmelor.aosm.server.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page's jobs, started as a patent list starts it (the 11 extras), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatentDetailsTest {
    /**
     * A fresh server per test from AppHarness; tests add routes to it and read back its requests
     * and its store.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        // Signing in before any activity is built means the page's first requests already carry a
        // user id; later assertions expect this account's userId to be "1".
        AppHarness.signIn(RuntimeEnvironment.getApplication(), "13812345678");
    }

    /** As FindLibPresenter's rows give them: pnc "CN" with its quotes, pdfUrl with http://. */
    private ActivityController<PatentDetailsActivity> open(String pn, String pnc, String status) {
        Bundle extras = new Bundle();
        extras.putString("pn", pn);
        // The title extra is empty, so any title on screen must come from the detail reply, which
        // is what the wait at the end of open() relies on.
        extras.putString("tio", "");
        extras.putString("pd", "2017-01-05");
        extras.putString("pnc", "\"" + pnc + "\"");
        extras.putString("image", "");
        extras.putString("pdfUrl", "http://api.example/appcustom/resources/patent/" + pn + ".pdf");
        extras.putString("status", status);
        extras.putString("ap_or", "宁德时代新能源科技股份有限公司");
        extras.putString("an", "201510000017");
        extras.putString("pdy", "2015-01-10");
        // Favourite is always passed as false, yet one test expects the toggle checked for
        // CN105000001A, so the toggle's state comes from the server, not from this extra.
        extras.putBoolean("favorite", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatentDetailsActivity.class).putExtras(extras);
        // setup() takes the activity through create, start and resume, which starts the detail
        // request.
        ActivityController<PatentDetailsActivity> controller = Robolectric.buildActivity(PatentDetailsActivity.class, intent).setup();
        final TextView title = controller.get().findViewById(R.id.details_tio);
        // The detail request finishes asynchronously; returning before the title is filled would
        // let the callers' assertions race the reply.
        AppHarness.waitFor(() -> title.getText().length() > 0);
        return controller;
    }

    /**
     * Looks up the folder by id in the server's stored folders and checks whether its pn list
     * holds this patent number; returns false when no folder has that id.
     */
    private boolean inFolder(String folderId, String pn) throws Exception {
        JSONArray folders = server.store.array("details_folders");
        for (int i = 0; i < folders.length(); i++) {
            if (folders.getJSONObject(i).getString("id").equals(folderId)) {
                // Matching the pn with its surrounding quotes in the array's JSON text avoids
                // prefix hits, e.g. "CN1" would otherwise match inside "CN105000001A".
                return folders.getJSONObject(i).getJSONArray("pns").toString().contains("\"" + pn + "\"");
            }
        }
        return false;
    }

    private Dialog latestDialog() {
        // Dialogs are often shown from posted tasks; idling first makes sure they exist before
        // Robolectric is asked for the latest one.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openShowsTheHeaderTheTitleAndTheFavouriteState() {
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效,诉讼").get();
        assertEquals("一种锂电池正极材料及其制备方法", ((TextView) activity.findViewById(R.id.details_tio)).getText().toString());
        assertEquals("CN105000001A", ((TextView) activity.findViewById(R.id.details_pn)).getText().toString());
        assertEquals("宁德时代新能源科技股份有限公司", ((TextView) activity.findViewById(R.id.details_ap_op)).getText().toString());
        // A comma-separated status such as "有效,诉讼" yields one child view per part; the first
        // child's text and both children's backgrounds are checked.
        ViewGroup status = activity.findViewById(R.id.details_status);
        assertEquals("有效", ((TextView) status.getChildAt(0)).getText().toString());
        assertEquals(R.drawable.status_green, shadowOf(status.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.status_blue, shadowOf(status.getChildAt(1).getBackground()).getCreatedFromResId());
        // Checked although open() passed favorite=false, which shows the state was read from the
        // server.
        assertTrue(((ToggleButton) activity.findViewById(R.id.details_collection)).isChecked());
        // Takes the first detail request the server saw and checks it carried the signed-in user's
        // id.
        assertEquals("1", server.requests().stream().filter(r -> r.path.endsWith("patent/detail")).findFirst().get().param("userId"));
    }

    @Test
    public void tabsAndPagerStayInStepAndEachTabShowsItsReply() {
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效").get();
        ViewPager pager = activity.findViewById(R.id.details_viewpager);
        ViewGroup tabs = activity.findViewById(R.id.details_commontablayout);
        assertEquals(5, tabs.getChildCount());
        TextView abstractView = activity.findViewById(R.id.digest_abstract);
        AppHarness.waitFor(() -> abstractView.getText().length() > 0);
        assertEquals("高镍三元正极材料，提升锂电池能量密度。", abstractView.getText().toString());
        // The comment button on the abstract page must start a screen that receives the current
        // patent number.
        activity.findViewById(R.id.digest_comment).performClick();
        assertEquals("CN105000001A", shadowOf(activity).getNextStartedActivity().getStringExtra("pn"));

        // Clicking a tab must move the pager; setting the pager directly further down checks the
        // other direction.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        TextView claims = activity.findViewById(R.id.claims_text);
        AppHarness.waitFor(() -> claims.getText().length() > 0);
        assertTrue(claims.getText().toString().startsWith("1. 一种锂电池正极材料"));

        pager.setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        // On page 3 the button that opens the compared-figures panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.comparedimg_switch).getVisibility());
        TextView law = activity.findViewById(R.id.families_law);
        AppHarness.waitFor(() -> law.getText().length() > 0);
        assertTrue(law.getText().toString().contains("优先权：CN201410000009"));
        // The examine button passes the application number from the extras, not the patent number.
        activity.findViewById(R.id.families_examine).performClick();
        assertEquals("201510000017", shadowOf(activity).getNextStartedActivity().getStringExtra("an"));

        tabs.getChildAt(4).performClick();
        ViewGroup images = activity.findViewById(R.id.images_list);
        // Waits for six children because the figure list fills after its own request; the sixth
        // child is labelled 图3.
        AppHarness.waitFor(() -> images.getChildCount() == 6);
        assertEquals("图3", ((TextView) images.getChildAt(5)).getText().toString());
    }

    @Test
    public void aFigureLinkInTheDescriptionOpensTheComparedPanelOnThatFigure() {
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效").get();
        ((ViewPager) activity.findViewById(R.id.details_viewpager)).setCurrentItem(2);
        TextView description = activity.findViewById(R.id.des_a);
        AppHarness.waitFor(() -> description.getText().length() > 0);
        Spanned text = (Spanned) description.getText();
        // Finds the two-character figure reference in the description and fetches the clickable
        // span covering it; clicking the span directly skips touch handling.
        int at = text.toString().indexOf("图2");
        ClickableSpan[] links = text.getSpans(at, at + 2, ClickableSpan.class);
        links[0].onClick(description);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comparedimg_root).getVisibility());
        // Figure 2 maps to pager index 1, and the counter shows the 1-based position over the
        // three figures, "2/3".
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.comparedimg_viewpager)).getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.viewpafer_index_tv)).getText().toString());

        ViewPager figures = activity.findViewById(R.id.comparedimg_viewpager);
        // Tapping a figure in the panel must open a dialog whose content is an image viewer popup.
        figures.getChildAt(0).performClick();
        assertTrue(latestDialog().isShowing());
        assertNotNull(findPopup(latestDialog(), ImageViewerPopupView.class));
    }

    private static <T> T findPopup(Dialog dialog, Class<T> type) {
        // Takes the first child of the dialog's content frame; any other view type gives null, so
        // assertNotNull fails.
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return type.isInstance(content) ? type.cast(content) : null;
    }

    @Test
    public void aPatentWithoutFiguresSaysSo() {
        // CN106000002B has no figures in the server's data, which the toast below confirms.
        PatentDetailsActivity activity = open("CN106000002B", "CN", "有效").get();
        // The images reply must be received and then handled on the main looper before the switch
        // is tapped; otherwise the toast would reflect a page that has not loaded its figures yet.
        AppHarness.waitFor(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("patent/images")));
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.comparedimg_switch).performClick();
        assertEquals("该篇专利暂无附图", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.comparedimg_root).getVisibility());
    }

    @Test
    public void checkingTheToggleCollectsIntoTheChosenFolder() throws Exception {
        ActivityController<PatentDetailsActivity> details = open("CN106000002B", "CN", "有效");
        ToggleButton toggle = details.get().findViewById(R.id.details_collection);
        assertFalse(toggle.isChecked());
        // performClick would flip a plain toggle, but here it stays unchecked: checking hands off
        // to the folder picker instead of collecting at once.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        Intent picker = shadowOf(details.get()).getNextStartedActivity();
        assertEquals("CN106000002B", picker.getStringExtra("pn"));

        // The picker is started with the exact intent the details page sent, so it sees the same
        // pn.
        SelectCollectionFolderActivity select = Robolectric.buildActivity(SelectCollectionFolderActivity.class, picker).setup().get();
        ListView folders = select.findViewById(R.id.folder_listview);
        AppHarness.waitFor(() -> folders.getAdapter().getCount() == 2);
        // Confirming before any folder is picked only toasts and leaves the picker open.
        select.findViewById(R.id.title_right).performClick();
        assertEquals("请选择收藏夹", ShadowToast.getTextOfLatestToast());
        // Picks the second row; the store check below proves that row is folder f2.
        folders.performItemClick(null, 1, 1);
        select.findViewById(R.id.title_right).performClick();
        AppHarness.waitFor(select::isFinishing);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(inFolder("f2", "CN106000002B"));

        // Pausing and resuming makes the page ask the server again, and the toggle then turns
        // checked.
        details.pause().resume();
        AppHarness.waitFor(toggle::isChecked);
    }

    @Test
    public void uncheckingTheToggleRemovesTheFavourite() throws Exception {
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效").get();
        ToggleButton toggle = activity.findViewById(R.id.details_collection);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // String.valueOf turns a missing toast into "null", so the comparison still works before
        // any toast has been shown.
        AppHarness.waitFor(() -> "取消成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(toggle.isChecked());
        assertFalse(inFolder("f1", "CN105000001A"));
    }

    /**
     * Opens the PDF action list and taps one row; in these tests position 0 mails the PDF and
     * position 1 downloads it.
     */
    private void choosePdfAction(PatentDetailsActivity activity, int position) {
        activity.findViewById(R.id.btn_pdf).performClick();
        ListView actions = latestDialog().findViewById(android.R.id.list);
        // The shadow list has no child views until populateItems runs, and getChildAt would
        // otherwise return null.
        shadowOf(actions).populateItems();
        actions.performItemClick(actions.getChildAt(position), position, position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void thePdfGoesToTheAddressTypedAndTheAddressIsRemembered() throws Exception {
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效").get();
        choosePdfAction(activity, 0);
        Dialog mail = latestDialog();
        ((EditText) mail.findViewById(android.R.id.edit)).setText("no-address");
        mail.findViewById(android.R.id.button1).performClick();
        assertEquals("请输入正确邮箱格式", ShadowToast.getTextOfLatestToast());
        ((EditText) mail.findViewById(android.R.id.edit)).setText("wang@example.com");
        mail.findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor(() -> !mail.isShowing());
        assertEquals("我们已将pdf文件发送至您的邮箱，请注意查收", ShadowToast.getTextOfLatestToast());
        // The server records each mail request; the first entry must hold the typed address and
        // the user id.
        JSONArray mails = server.store.array("details_mails");
        assertEquals("wang@example.com", mails.getJSONObject(0).getString("email"));
        assertEquals("1", mails.getJSONObject(0).getString("userId"));
        // The address is also saved in the activity's preferences under "email", and the next mail
        // dialog is pre-filled from it.
        assertEquals("wang@example.com", activity.prefs.getString("email", ""));

        choosePdfAction(activity, 0);
        assertEquals("wang@example.com", ((EditText) latestDialog().findViewById(android.R.id.edit)).getText().toString());
    }

    @Test
    public void theDownloadedPdfIsOfferedOnceAndOpensThroughTheFileProvider() {
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效").get();
        choosePdfAction(activity, 1);
        AppHarness.waitFor(() -> "下载完毕，是否打开？".equals(title(latestDialog())));
        // The download may land in the external cache or in the files directory; the test accepts
        // either.
        File pdf = new File(activity.getExternalCacheDir(), "PdfFiles/CN105000001A.PDF");
        pdf = pdf.exists() ? pdf : new File(activity.getFilesDir(), "PdfFiles/CN105000001A.PDF");
        assertTrue(pdf.length() > 6000);
        Dialog offer = latestDialog();
        // button2 turns down the offer to open the file, so the page is left ready for a second
        // download.
        offer.findViewById(android.R.id.button2).performClick();

        choosePdfAction(activity, 1);
        // The second offer must be a new dialog; the latest-dialog check alone would also pass on
        // the first offer.
        AppHarness.waitFor(() -> latestDialog() != offer && "下载完毕，是否打开？".equals(title(latestDialog())));
        int offers = 0;
        // Counts every shown dialog with the offer title: one per download, so two.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            offers += "下载完毕，是否打开？".equals(title(dialog)) ? 1 : 0;
        }
        assertEquals(2, offers);
        // After two downloads only one receiver is registered for the action receivers() counts.
        assertEquals(1, receivers());

        // button1 accepts the offer, which must start a viewer intent for the PDF.
        latestDialog().findViewById(android.R.id.button1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.telmelor.aosm.fileprovider", view.getData().toString().substring(0, 40));
    }

    private static Dialog downloadPopup() {
        // Finds the progress popup by its cancel view among all shown dialogs; null if none has
        // been shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.progress_cancle) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aCancelledDownloadStopsAndIsNotOffered() {
        AtomicBoolean served = new AtomicBoolean();
        // The route holds the reply for a second, so the cancel click lands while the request is
        // still in flight, and then flags that the body was sent.
        server.route("/appcustom/resources/patent/CN105000001A.pdf", req -> {
            Thread.sleep(1000);
            served.set(true);
            return new byte[8000];
        });
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效").get();
        choosePdfAction(activity, 1);
        downloadPopup().findViewById(R.id.progress_cancle).performClick();
        // Waits for the server to finish sending, then 500 ms more, so a completion broadcast
        // would have had time to go out.
        AppHarness.waitFor(served::get);
        long later = System.currentTimeMillis() + 500;
        AppHarness.waitFor(() -> System.currentTimeMillis() > later);
        // No broadcast may carry the action receivers() counts; a cancelled download must not be
        // offered.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("com.incoshare.incopat".equals(sent.getAction()));
        }
    }

    @Test
    public void aPdfServedWithoutALengthClosesTheProgressPopupWhenDone() {
        // An empty body gives a reply without a usable length; the progress popup must still close
        // when the download ends.
        server.route("/appcustom/resources/patent/CN105000001A.pdf", req -> new byte[0]);
        PatentDetailsActivity activity = open("CN105000001A", "CN", "有效").get();
        choosePdfAction(activity, 1);
        AppHarness.waitFor(() -> "下载完毕，是否打开？".equals(title(latestDialog())));
        assertFalse(downloadPopup().isShowing());
    }

    @Test
    public void unreadableFigureAndDetailRepliesLeaveThePageWorking() {
        // The figure request fails with a server error reply; the page must treat that as having
        // no figures.
        server.route("/appcustom/api/patent/images", req -> Json.fail("请稍后再试"));
        ActivityController<PatentDetailsActivity> details = open("CN105000001A", "CN", "有效");
        AppHarness.waitFor(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("patent/images")));
        AppHarness.settle(server);
        details.get().findViewById(R.id.comparedimg_switch).performClick();
        assertEquals("该篇专利暂无附图", ShadowToast.getTextOfLatestToast());

        // The detail reply is then not JSON at all; after pause and resume the page must keep the
        // title it already had.
        server.route("/appcustom/api/patent/detail", req -> "not json");
        details.pause().resume();
        AppHarness.settle(server);
        assertEquals("一种锂电池正极材料及其制备方法", ((TextView) details.get().findViewById(R.id.details_tio)).getText().toString());
    }

    private static String title(Dialog dialog) {
        // Returns null both for a missing dialog and for a dialog without a title view, so the
        // callers' equals checks simply fail until a titled dialog appears.
        TextView title = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.title);
        return title == null ? null : title.getText().toString();
    }

    private static int receivers() {
        // Counts registered receivers whose intent filter includes the broadcast action that the
        // cancel test watches for.
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.getIntentFilter().hasAction("com.incoshare.incopat") ? 1 : 0;
        }
        return count;
    }
}
