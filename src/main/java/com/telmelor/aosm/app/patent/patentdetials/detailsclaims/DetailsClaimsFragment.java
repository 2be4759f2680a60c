/*
 * Shows a patent's claims in three tabs: original, English and Chinese. onViewCreated wires the
 * tabs and asks ApiClient for the specification of the patent number passed as "pn". The reply
 * goes to showClaims, which stores the three texts, hides tabs that have no text and selects the
 * first tab that does. parseClaims is the only place the JSON is read, and both the tap handlers
 * and showClaims use selectTab.
 */
package com.telmelor.aosm.app.patent.patentdetials.detailsclaims;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment;
import com.telmelor.aosm.lib.base.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 权利要求书：说明书接口的claimMap，原文/英文/中文三个tab，有内容的tab才显示，首个显示的tab默认选中
 */
public class DetailsClaimsFragment extends BaseFragment {
    private String patentNumber = "";
    private TextView claimsView;
    /**
     * Indexes 0, 1 and 2 are original, English and Chinese, the same order that claims and
     * parseClaims use.
     */
    private TextView[] tabs = new TextView[3];
    /**
     * Starts empty, so a tab tapped before the reply arrives shows no text.
     */
    private String[] claims = new String[]{"", "", ""};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patentNumber = getArguments().getString("pn");
        return inflater.inflate(R.layout.fragment_details_claims, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        claimsView = view.findViewById(R.id.claims_text);
        tabs[0] = view.findViewById(R.id.claim_ori);
        tabs[1] = view.findViewById(R.id.claim_en);
        tabs[2] = view.findViewById(R.id.claim_cn);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        ApiClient.getInstance().getSpecification(patentNumber, DeviceUtils.getUserId(getActivity()), DeviceUtils.getToken(getActivity()), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            // A failed request leaves the tabs as the layout has them and the text empty.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                showClaims((String) o);
            }
        });
    }

    private void showClaims(String json) {
        claims = parseClaims(json);
        // The reply can arrive after the view is gone; in that case only claims is kept.
        if (getView() == null) {
            return;
        }
        // -1 means no tab has text yet. For example, an empty original with English and Chinese
        // filled hides tab 0 and selects tab 1.
        int first = -1;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(TextUtils.isEmpty(claims[i]) ? View.GONE : View.VISIBLE);
            if (first < 0 && !TextUtils.isEmpty(claims[i])) {
                first = i;
            }
        }
        // When all three texts are empty, every tab is hidden and nothing is selected.
        if (first >= 0) {
            selectTab(first);
        }
    }

    private void selectTab(int index) {
        claimsView.setText(claims[index]);
        for (int i = 0; i < tabs.length; i++) {
            // setSelected gives the chosen tab its selected state and clears it on the others.
            tabs[i].setSelected(i == index);
        }
    }

    /**
     * 返回原文、英文、中文权利要求；失败或缺少claimMap时为空字符串
     */
    public static String[] parseClaims(String json) {
        String[] result = new String[]{"", "", ""};
        try {
            JSONObject root = new JSONObject(json);
            JSONArray data = root.optJSONArray("data");
            if (Boolean.parseBoolean(root.optString("success")) && data != null) {
                // Every element that has a claimMap overwrites all three texts, so the last such
                // element wins.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject claimMap = data.getJSONObject(i).optJSONObject("claimMap");
                    if (claimMap != null) {
                        // A missing key gives "".
                        result[0] = claimMap.optString("claimOri");
                        result[1] = claimMap.optString("claimEn");
                        result[2] = claimMap.optString("claimCn");
                    }
                }
            }
        } catch (Exception e) {
            // Bad JSON, or an element that is not an object, ends parsing with whatever texts were
            // already set.
            e.printStackTrace();
        }
        return result;
    }
}
