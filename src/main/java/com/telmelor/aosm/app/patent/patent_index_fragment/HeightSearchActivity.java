package com.telmelor.aosm.app.patent.patent_index_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.patent.patentlist.PatentListActivity;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

/**
 * 高级搜索: one box per search field; the filled ones are joined into one expression, e.g.
 * "(tio=液晶面板) and (ap=格力)", which opens PatentListActivity like a keyword search.
 */
public class HeightSearchActivity extends BaseActivity {
    /** The query's field names (title, abstract, applicant, inventor, number or country), one per box below. */
    private static final String[] FIELDS = {"tio", "ab", "ap", "in", "pn"};
    private static final int[] BOXES = {R.id.height_ti, R.id.height_ab, R.id.height_ap, R.id.height_in, R.id.height_pn};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_search);
        ((TitleLayout) findViewById(R.id.height_search_title)).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.height_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] values = new String[BOXES.length];
                for (int i = 0; i < BOXES.length; i++) {
                    values[i] = ((EditText) findViewById(BOXES[i])).getText().toString();
                }
                String expression = buildExpression(FIELDS, values);
                if (expression.length() == 0) {
                    ToastUtils.show("请输入内容 ");
                } else {
                    Intent intent = new Intent(context, PatentListActivity.class);
                    intent.putExtra("keyWord", expression);
                    intent.putExtra("fieldType", "all");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * "(field=value)" for each non-blank value, trimmed, joined with " and"; "" when all are blank.
     */
    static String buildExpression(String[] fields, String[] values) {
        StringBuilder expression = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (values[i].trim().length() > 0) {
                expression.append(expression.length() > 0 ? " and " : "")
                        .append("(").append(fields[i]).append("=").append(values[i].trim()).append(")");
            }
        }
        return expression.toString();
    }
}
