/*
 * The questions tab. The keyboard's search action and the search text both call searchQuestions,
 * which opens MyQuestionActivity with the trimmed keyword. A separate button opens the same
 * activity without a keyword.
 */
package com.telmelor.aosm.app.qa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.aosm.R;

/**
 * The questions tab: a keyword search that opens MyQuestionActivity with the "question" extra,
 * and the way to the user's own questions (MyQuestionActivity without it).
 */
public final class QuestionFragment extends Fragment {
    private EditText searchEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit = (EditText) view.findViewById(R.id.question_search_ed);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search; any other action id, including a
                // plain Enter key, is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuestions();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        view.findViewById(R.id.question_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchQuestions();
            }
        });
        view.findViewById(R.id.question_my_questions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyQuestionActivity.class));
            }
        });
    }

    // An empty keyword searches nothing.
    private void searchQuestions() {
        // Trimming means input of spaces alone counts as empty. For example, "  patent " is
        // searched as "patent".
        String keyword = searchEdit.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), MyQuestionActivity.class);
        intent.putExtra("question", keyword);
        startActivity(intent);
    }
}
