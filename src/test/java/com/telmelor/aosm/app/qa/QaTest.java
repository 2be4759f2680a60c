/*
 * Robolectric tests of the question-and-answer screens, driven against the shared stub server that
 * AppHarness supplies and that setUp signs into before each test. Each test builds an activity,
 * waits on AppHarness.waitFor until the RecyclerView or dialog reaches the expected state, then
 * taps views and checks both the rows on screen and the server's JSON store or request log.
 * Started activities are checked through the shadow's queue of started intents. The last test
 * calls AskAdapter.linkPatentNumbers directly, with no activity.
 */
package com.telmelor.aosm.app.qa;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.MainActivity;
import com.telmelor.aosm.app.patent.patentlist.PatentListActivity;
import com.telmelor.aosm.app.qa.bean.AskBean;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QaTest {
    /**
     * The server whose store arrays (qa_questions, qa_answers) and request log the tests read and
     * change.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts signed in with the same phone number.
        server = AppHarness.server();
        AppHarness.signIn(RuntimeEnvironment.getApplication(), "13812345678");
    }

    @Test
    public void questionTabSearchesByKeywordAndOpensMyQuestions() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_question);
        shadowOf(getMainLooper()).idle();
        // Drains every intent queued during setup and tab selection, so each later
        // getNextStartedActivity returns the intent fired by the click just before it.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // only what the tab starts counts
        }
        EditText search = host.findViewById(R.id.question_search_ed);
        // A whitespace-only keyword must start nothing, so the next started activity is null.
        search.setText("  ");
        host.findViewById(R.id.question_search_tv).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        // The surrounding spaces are stripped: " 审查 " arrives as the extra "审查".
        search.setText(" 审查 ");
        host.findViewById(R.id.question_search_tv).performClick();
        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals(MyQuestionActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("审查", results.getStringExtra("question"));
        host.findViewById(R.id.question_my_questions).performClick();
        Intent mine = shadowOf(host).getNextStartedActivity();
        assertEquals(MyQuestionActivity.class.getName(), mine.getComponent().getClassName());
        // Opening my questions passes no "question" extra, which is what separates it from a
        // keyword search.
        assertFalse(mine.hasExtra("question"));
    }

    @Test
    public void searchResultsRetryRepeatsTheSearch() throws Exception {
        JSONArray questions = server.store.array("qa_questions");
        questions.put(JSONObject.NULL); // the server fails on the first search
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuestionActivity.class).putExtra("question", "审查");
        MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class, intent).setup().get();
        View error = activity.findViewById(R.id.page_error);
        // The null entry makes the first search fail, which shows the error page.
        AppHarness.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Removing the null entry lets the retry succeed.
        questions.remove(questions.length() - 1);
        // Tapping the error page starts the search again.
        error.performClick();
        RecyclerView list = activity.findViewById(R.id.my_qa_rv);
        AppHarness.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        int searches = 0;
        // Exactly two search requests are expected (the failed one and the retry), and both must
        // carry the same keyword.
        for (Req req : server.requests()) {
            if (req.path.endsWith("/question/search")) {
                searches++;
                assertEquals("审查", req.param("question"));
            }
        }
        assertEquals(2, searches);
        View row = list.getChildAt(0);
        assertEquals("发明专利实质审查需要注意什么", text(row, R.id.question_list_ti));
        assertEquals("1", text(row, R.id.comment_count_tv));
        assertEquals("8", text(row, R.id.read_count_tv));
        assertEquals("2024-05-12 20:05", text(row, R.id.question_list_time));
        // Rows shown as search results hide the delete button.
        assertEquals(View.GONE, row.findViewById(R.id.delete_my_question).getVisibility());
    }

    @Test
    public void myQuestionsDeleteRemovesTheRow() throws Exception {
        // Without a "question" extra the activity lists the signed-in user's own questions; two
        // are expected.
        MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_qa_rv);
        AppHarness.waitFor(() -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        assertEquals("如何查询一件专利的法律状态", text(second, R.id.question_list_ti));
        // The second row is question 102, so deleting it leaves only question 101.
        second.findViewById(R.id.delete_my_question).performClick();
        Dialog confirm = waitForDialog();
        assertEquals("确认删除？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // android.R.id.button1 is the dialog's positive button, which confirms the delete.
        confirm.findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor(() -> list.getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("实用新型专利多久能授权？", text(list.getChildAt(0), R.id.question_list_ti));
        // The delete must also reach the server, so no stored question may still have id 102.
        JSONArray questions = server.store.array("qa_questions");
        for (int i = 0; i < questions.length(); i++) {
            assertFalse("102".equals(questions.getJSONObject(i).getString("id")));
        }
        // Tapping the remaining row opens its details, passing the row's question id "101".
        list.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("questionId"));
    }

    /**
     * Opens two confirm dialogs before confirming either. The list only reaches zero rows if each
     * dialog deletes the row it was opened for.
     */
    @Test
    public void twoDeletesConfirmedTogetherEachRemoveTheirOwnRow() {
        MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_qa_rv);
        AppHarness.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.delete_my_question).performClick();
        Dialog second = waitForDialog();
        list.getChildAt(0).findViewById(R.id.delete_my_question).performClick();
        // Waits until the newer dialog has replaced `second` as the latest. Without this,
        // waitForDialog could hand back `second` again.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != second);
        Dialog first = waitForDialog();
        // Confirms in reverse order of opening: second row first, then the first.
        second.findViewById(android.R.id.button1).performClick();
        first.findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void questionDetailsLikesLinksAndDeletesAnswers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailsActivity.class).putExtra("questionId", "101");
        QuestionDetailsActivity activity = Robolectric.buildActivity(QuestionDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.question_details_rv);
        // Question 101 has two answers: another user's at position 0 and the signed-in user's at
        // position 1.
        AppHarness.waitFor(() -> list.getChildCount() == 2);
        assertEquals("实用新型专利多久能授权？", ((TextView) activity.findViewById(R.id.question_details_title)).getText().toString());
        View others = list.getChildAt(0);
        View mine = list.getChildAt(1);
        assertEquals("13900000002", text(others, R.id.asker_name));
        assertEquals("1", text(others, R.id.ask_feel_good_num));
        assertEquals(View.GONE, others.findViewById(R.id.delete_my_ask).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete_my_ask).getVisibility());

        // Tapping like on the other user's answer takes its count from 1 to 0, and tapping on the
        // user's own takes it from 0 to 1.
        others.findViewById(R.id.ask_feel_good_img).performClick();
        // The row is fetched again from the list rather than through `others`, since the update
        // may rebind or replace the row view.
        AppHarness.waitFor(() -> "0".equals(text(list.getChildAt(0), R.id.ask_feel_good_num)));
        mine.findViewById(R.id.ask_feel_good_img).performClick();
        AppHarness.waitFor(() -> "1".equals(text(list.getChildAt(1), R.id.ask_feel_good_num)));
        JSONArray answers = server.store.array("qa_answers");
        // The store's likes arrays reflect both taps: the first is emptied and the second now
        // holds "1".
        assertEquals("[]", answers.getJSONObject(0).getJSONArray("likes").toString());
        assertEquals("[\"1\"]", answers.getJSONObject(1).getJSONArray("likes").toString());

        TextView comment = list.getChildAt(1).findViewById(R.id.asker_comment);
        // The answer text holds exactly one patent-number link. Clicking it opens the patent list
        // searching that number in all fields.
        ClickableSpan[] links = ((Spanned) comment.getText()).getSpans(0, comment.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(comment);
        Intent patents = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatentListActivity.class.getName(), patents.getComponent().getClassName());
        assertEquals("CN209876543U", patents.getStringExtra("keyWord"));
        assertEquals("all", patents.getStringExtra("fieldType"));

        // Deletes the user's own answer. The store then holds three answers, with answer 201 still
        // first.
        list.getChildAt(1).findViewById(R.id.delete_my_ask).performClick();
        waitForDialog().findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor(() -> list.getChildCount() == 1);
        assertEquals(3, answers.length());
        assertEquals("201", answers.getJSONObject(0).getString("id"));
    }

    @Test
    public void patentNumbersInAnswersBecomeLinks() {
        // An adapter over an empty list is enough to call linkPatentNumbers directly.
        AskAdapter adapter = new AskAdapter(R.layout.ask_list_item, new ArrayList<AskBean>(), false);
        Spanned text = adapter.linkPatentNumbers("见CN209876543U与CN108123456A，ab1234不是");
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Both patent numbers are linked, in order of appearance, while "ab1234" gets no link.
        assertEquals(2, links.length);
        assertEquals("CN209876543U", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("CN108123456A", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }

    /**
     * Returns the most recently created dialog once it is showing. Callers that open a second
     * dialog must first wait for the latest to change.
     */
    private Dialog waitForDialog() {
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a TextView's text in a row as a String, for equality asserts.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
