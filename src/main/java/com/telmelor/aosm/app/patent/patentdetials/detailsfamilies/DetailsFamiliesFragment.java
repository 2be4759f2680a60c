/*
 * Shows a patent's legal status and priority, read from the same patent-detail request the
 * abstract tab uses, keyed by the "pn" argument. It also offers an examination-info button that
 * opens ExamineActivity with the "an" argument. The button is hidden when no usable application
 * number was passed. All work happens in onViewCreated: views are bound, the button is configured,
 * and the request result is written into a single text view.
 */
package com.telmelor.aosm.app.patent.patentdetials.detailsfamilies;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.patentdetials.ExamineActivity;
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsPresenter;
import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailResult;
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment;
import com.telmelor.aosm.lib.base.util.DeviceUtils;

import rx.Subscriber;

/**
 * 法律和同族信息：法律状态、优先权，中国专利可查看审查信息（申请号为"none"的非中国专利没有）
 */
public class DetailsFamiliesFragment extends BaseFragment {
    private String patentNumber = "";
    private String applicationNumber = "";
    private TextView lawView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patentNumber = getArguments().getString("pn");
        // A bundle without "an" leaves this null, and the check below treats null as absent.
        applicationNumber = getArguments().getString("an");
        return inflater.inflate(R.layout.fragment_details_families, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lawView = view.findViewById(R.id.families_law);
        View examineButton = view.findViewById(R.id.families_examine);
        // The null test comes first so that equals is never called on null. For example, an =
        // "none", "" or a missing argument all hide the button.
        if (applicationNumber == null || applicationNumber.length() == 0 || applicationNumber.equals("none")) {
            examineButton.setVisibility(View.GONE);
        }
        //审查信息
        examineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExamineActivity.class);
                intent.putExtra("an", applicationNumber);
                startActivity(intent);
            }
        });
        ApiClient.getInstance().getPatentDetail(patentNumber, DeviceUtils.getUserId(getActivity()), DeviceUtils.getDeviceId(getActivity()), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                PatentDetailResult result = new PatentDetailsPresenter().parseResult((String) o);
                // Skips the update when parsing fails, data is missing, or the view was destroyed
                // before the reply arrived.
                if (result != null && result.getData() != null && getView() != null) {
                    // Missing "tags" or "pr" keys are rendered as the text "null" by the
                    // concatenation.
                    lawView.setText("法律状态：" + result.getData().get("tags") + "\n优先权：" + result.getData().get("pr"));
                }
            }
        });
    }
}
