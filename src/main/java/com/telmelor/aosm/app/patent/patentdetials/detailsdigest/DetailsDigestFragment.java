/*
 * Shows a patent's abstract, a bibliographic summary and its drawing, all taken from one
 * patent-detail request keyed by the "pn" argument. It also offers a button that opens the comment
 * screen for the same number. onCreateView reads the number before any view exists. onViewCreated
 * binds the views, wires the comment button and starts loadDetails. loadDetails hands the reply
 * string to showDetails, which parses it with PatentDetailsPresenter and fills the three views.
 */
package com.telmelor.aosm.app.patent.patentdetials.detailsdigest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.patentdetials.PatentCommentActivity;
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsPresenter;
import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailResult;
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.ImageLoader;

import java.util.Map;

import rx.Subscriber;

/**
 * 摘要和著录信息：摘要、摘要附图和详情接口返回的著录项目，以及专利评论入口
 */
public class DetailsDigestFragment extends BaseFragment {
    private String patentNumber = "";
    private ImageView imageView;
    private TextView abstractView;
    private TextView biblioView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; without one, getArguments() is
        // null and this line throws.
        patentNumber = getArguments().getString("pn");
        return inflater.inflate(R.layout.fragment_details_digest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.digest_image);
        abstractView = view.findViewById(R.id.digest_abstract);
        biblioView = view.findViewById(R.id.digest_biblio);
        //专利评论
        view.findViewById(R.id.digest_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PatentCommentActivity.class);
                intent.putExtra("pn", patentNumber);
                startActivity(intent);
            }
        });
        loadDetails();
    }

    private void loadDetails() {
        // The reply reaches onNext as an untyped object and is cast to String there, so this API
        // call must emit the raw JSON string.
        ApiClient.getInstance().getPatentDetail(patentNumber, DeviceUtils.getUserId(getActivity()), DeviceUtils.getDeviceId(getActivity()), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                showDetails((String) o);
            }
        });
    }

    private void showDetails(String json) {
        PatentDetailResult result = new PatentDetailsPresenter().parseResult(json);
        // Returns when parsing fails, when the reply has no data map, or when the view has already
        // been destroyed. A reply arriving after the view is gone therefore never touches the old
        // views.
        if (result == null || result.getData() == null || getView() == null) {
            return;
        }
        Map<String, String> data = result.getData();
        abstractView.setText(data.get("abo"));
        // String concatenation turns a missing key into the text "null". For example, a reply
        // without "ad" shows the line 申请日：null.
        biblioView.setText("申请号：" + data.get("an") + "\n申请日：" + data.get("ad") + "\n申请人地址：" + data.get("ap_oradd")
                + "\n发明人：" + data.get("in") + "\n代理机构：" + data.get("agc"));
        // TextUtils.isEmpty treats both null and "" as empty, so the image view is only given a
        // URL when the reply names an image.
        if (!TextUtils.isEmpty(data.get("image"))) {
            ImageLoader.loadImage(getActivity(), imageView, "http://" + data.get("image"));
        }
    }
}
