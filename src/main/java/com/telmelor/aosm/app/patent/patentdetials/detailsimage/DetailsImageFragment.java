/*
 * Loads every drawing of a patent, keyed by the patent number and the full publication date
 * ("pdy") from the arguments. Each drawing is shown as a thumbnail followed by its name in a
 * vertical list. onViewCreated starts the request, and the reply string goes through the static
 * parseImages, which turns it into ImageBean objects. showImages then rebuilds the list. Tapping a
 * thumbnail opens an XPopup image viewer over all the large images, starting at the tapped one.
 */
package com.telmelor.aosm.app.patent.patentdetials.detailsimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.PopupImageLoader;
import com.telmelor.aosm.app.patent.patentdetials.bean.ImageBean;
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 图片：专利的全部附图（缩略图和图名），点击查看大图
 */
public class DetailsImageFragment extends BaseFragment {
    private String patentNumber = "";
    private String publicationDateFull = "";
    private LinearLayout imagesLayout;
    private TextView noneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patentNumber = getArguments().getString("pn");
        publicationDateFull = getArguments().getString("pdy");
        return inflater.inflate(R.layout.fragment_details_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imagesLayout = view.findViewById(R.id.images_list);
        noneView = view.findViewById(R.id.images_none);
        ApiClient.getInstance().loadPatentImages(patentNumber, publicationDateFull, DeviceUtils.getDeviceId(getActivity()), DeviceUtils.getDeviceInfo(getActivity()), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                // The view check comes before parsing, so a reply that arrives after the view is
                // destroyed is dropped without work.
                if (getView() != null) {
                    showImages(parseImages((String) o));
                }
            }
        });
    }

    private void showImages(List<ImageBean> images) {
        // Built once per reply and shared by every click handler. Its order matches images, so a
        // thumbnail's index is also the index of its large image.
        final List<Object> bigImages = new ArrayList<>();
        for (ImageBean image : images) {
            bigImages.add(image.getBigPicUrl());
        }
        // A failed or malformed reply parses to an empty list, so the "no images" view is shown in
        // that case as well.
        noneView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        // Clears rows from any earlier delivery, so repeated replies replace the list instead of
        // appending to it.
        imagesLayout.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final ImageView imageView = new ImageView(getActivity());
            ImageLoader.loadImage(getActivity(), imageView, images.get(i).getSmallPicUrl());
            // A final copy of the loop index is needed for capture by the anonymous listener.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new XPopup.Builder(getActivity())
                            .asImageViewer(imageView, position, bigImages, new OnSrcViewUpdateListener() {
                                @Override
                                public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                }
                            }, new PopupImageLoader()).show();
                }
            });
            TextView nameView = new TextView(getActivity());
            nameView.setText(images.get(i).getImageName());
            // Each image adds two children, thumbnail then name, so n images give the layout 2n
            // children.
            imagesLayout.addView(imageView);
            imagesLayout.addView(nameView);
        }
    }

    /**
     * 附图接口的data数组，地址不带协议头，补上http://；失败时为空列表
     */
    public static List<ImageBean> parseImages(String json) {
        // Stays empty unless "success" is true and "data" is an array.
        List<ImageBean> images = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray data = root.optJSONArray("data");
            if (root.optBoolean("success") && data != null) {
                for (int i = 0; i < data.length(); i++) {
                    // If an element is not an object, getJSONObject throws and the catch returns
                    // the images gathered so far. For example, a valid first item followed by a
                    // string gives a one-element list.
                    JSONObject item = data.getJSONObject(i);
                    // optString returns "" for a missing key, so an absent URL becomes just the
                    // prefix.
                    images.add(new ImageBean("http://" + item.optString("smallPicUrl"), "http://" + item.optString("bigPicUrl"), item.optString("imageName")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }
}
