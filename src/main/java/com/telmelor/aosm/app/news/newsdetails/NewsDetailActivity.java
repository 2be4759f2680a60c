/*
 * Shows one news article in a WebView, with a title bar and bottom bar for WeChat sharing, a
 * favourite toggle, a link to the comment list and a box for posting a comment. onCreate reads the
 * intent extras into fields, wires every view in initViews and then loads the page. onResume
 * re-queries the comment count and favourite state each time the screen comes back. Each server
 * call goes through ColumnApi or ApiClient with an rx Subscriber whose onNext gets a JSON string,
 * checked through its "success" and "data" keys either inline or by parseCollected and
 * parseDataPresent.
 */
package com.telmelor.aosm.app.news.newsdetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.news.NewsCommentActivity;
import com.telmelor.aosm.app.news.index.ColumnApi;
import com.telmelor.aosm.app.patent.patentdetials.CustomEditTextBottomPopup;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.core.BasePopupView;

import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class NewsDetailActivity extends BaseActivity {
    private WebView webView;
    private String contentUrl;
    private String newsId;
    private String typeStr;
    private String columnId;
    private TextView commentCountView;
    private TextView editCommentView;
    private ProgressBar progressBar;
    private RelativeLayout titleLayout;
    private ToggleButton collectToggle;
    private FrameLayout goCommentLayout;
    private CustomEditTextBottomPopup commentPopup;
    private BasePopupView loadingPopup;
    private String title;
    private String imagePath;
    /**
     * Fallback thumbnail for sharing, decoded from the launcher icon when a share type is picked
     * and used whenever the article image can't be loaded.
     */
    private Bitmap shareBitmap;
    /**
     * Double-tap state shared only with the title bar's touch listener; all three are reset to
     * zero after every second tap.
     */
    private int clickCount = 0;
    private long firstClickTime = 0;
    private long secondClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        contentUrl = "http://" + getIntent().getStringExtra("contentUrl");
        newsId = getIntent().getStringExtra("newsId");
        typeStr = getIntent().getStringExtra("typestr");
        columnId = getIntent().getStringExtra("lanmuid");
        title = getIntent().getStringExtra("title");
        imagePath = getIntent().getStringExtra("imgpath");

        // Must run before loadUrl: webView is only assigned inside initViews, and the
        // WebViewClient that drives the progress bar has to be set before loading starts.
        initViews();
        webView.loadUrl(contentUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again after returning from NewsCommentActivity, so counts and
        // favourite state pick up changes made elsewhere.
        loadCommentCount();
        refreshCollectState();
    }

    /**
     * 收藏按钮刷新
     */
    private void refreshCollectState() {
        // Errors are ignored, so on failure the toggle keeps whatever state it had and, on a first
        // load, gets no listener from here.
        ColumnApi.getInstance().checkFavorite(typeStr, newsId,
                DeviceUtils.getDeviceId(context), DeviceUtils.getDeviceModel(context),
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCollectState((String) o);
                    }

                    public void handleCollectState(String str) {
                        boolean collected = parseCollected(str);
                        // The listener is removed before setChecked so that syncing to the server
                        // state does not fire addCollect or cancelCollect; only later user taps
                        // do.
                        collectToggle.setOnCheckedChangeListener(null);
                        collectToggle.setChecked(collected);
                        collectToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    addCollect();
                                } else {
                                    cancelCollect();
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        try {
            // The outcome toast depends on parseDataPresent: "success" true and a "data" key
            // present; anything else, or onError, shows the failure toast.
            ColumnApi.getInstance().cancelFavorite(typeStr, newsId, DeviceUtils.getDeviceId(context),
                    DeviceUtils.getDeviceModel(context),
                    new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("取消失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            handleCancelResult((String) o);
                        }

                        public void handleCancelResult(String str) {
                            boolean success = parseDataPresent(str);
                            if (success) {
                                ToastUtils.show("取消成功");
                            } else {
                                ToastUtils.show("取消失败");
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Only catches exceptions thrown while building the request; failures of the request
            // itself arrive in the Subscriber's onError.
            e.printStackTrace();
        }
    }

    /**
     * 增加收藏
     */
    private void addCollect() {
        try {
            ColumnApi.getInstance().collectArticle(typeStr, newsId, DeviceUtils.getDeviceId(context),
                    DeviceUtils.getDeviceModel(context),
                    new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("收藏失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            handleAddResult((String) o);
                        }

                        public void handleAddResult(String str) {
                            boolean success = parseDataPresent(str);
                            if (success) {
                                ToastUtils.show("收藏成功");
                            } else {
                                ToastUtils.show("收藏失败");
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field nulled; the progress callback checks webView for
        // null before reading its visibility.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void initViews() {
        ImageView shareImage = findViewById(R.id.news_share);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap; shareType 1 (friend) sends to a chat session
                // and any other value (2, friend circle) to the timeline.
                SharePopWindow sharePopWindow = new SharePopWindow(activityContext);
                sharePopWindow.setOnSelectShareType(new SharePopWindow.SelectShareTypeListener() {
                    @Override
                    public void selectShareType(int shareType) {
                        // Decoded on the UI thread before the worker starts, so every fallback
                        // branch below has a bitmap to send.
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                        // Glide's get() blocks until the image arrives, so the load and the share
                        // call run on a separate thread rather than the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Requests the article image at 100x100, centre-cropped;
                                    // imagePath also comes without a scheme.
                                    Bitmap result = Glide.with(activityContext)
                                            .load("http://" + imagePath)
                                            .asBitmap()
                                            .centerCrop()
                                            .into(100, 100)
                                            .get();
                                    // Scales to 100x100 only when both sides exceed 100; for
                                    // example a 200x150 result becomes 100x100.
                                    if (result.getHeight() > 100 && result.getWidth() > 100) {
                                        result = Bitmap.createScaledBitmap(result, 100, 100, true);
                                    }
                                    if (result != null) {
                                        WeChatShareUtil.shareWebpage(contentUrl, title, "", shareType != 1, result);
                                    } else {
                                        WeChatShareUtil.shareWebpage(contentUrl, title, "", shareType != 1, shareBitmap);
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupted or failed image load still shares, using the
                                    // launcher icon thumbnail.
                                    e.printStackTrace();
                                    WeChatShareUtil.shareWebpage(contentUrl, title, "", shareType != 1, shareBitmap);
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    WeChatShareUtil.shareWebpage(contentUrl, title, "", shareType != 1, shareBitmap);
                                }
                            }
                        }).start();
                    }
                });

                // The listener is set before the popup is shown, so a tap on either share row
                // always finds one.
                new XPopup.Builder(activityContext)
                        .asCustom(sharePopWindow)
                        .show();
            }
        });

        collectToggle = findViewById(R.id.collection_news);
        progressBar = findViewById(R.id.news_detail_progress);
        webView = findViewById(R.id.news_webview);
        commentCountView = findViewById(R.id.comment_count);
        titleLayout = findViewById(R.id.new_title);

        goCommentLayout = findViewById(R.id.go_comment);
        goCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment list receives the column id under "lanmuid" and the article id under
                // "id".
                Intent intent = new Intent(activityContext, NewsCommentActivity.class);
                intent.putExtra("lanmuid", columnId);
                intent.putExtra("id", newsId);
                startActivity(intent);
            }
        });

        editCommentView = findViewById(R.id.edit_comment);
        editCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces the field; submitComment's callbacks dismiss whichever popup
                // the field holds when the response arrives.
                commentPopup = new CustomEditTextBottomPopup(activityContext);

                new XPopup.Builder(activityContext)
                        .autoOpenSoftInput(true)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onCreated() {
                                super.onCreated();
                                // The hint is set in onCreated because the edit text exists only
                                // once the popup has been built.
                                commentPopup.getEditText().setHint("请输入评论");
                            }
                        })
                        .asCustom(commentPopup)
                        .show();

                // The popup hands the entered text to submitComment when its done action fires.
                commentPopup.setOnClickDoneListener(new CustomEditTextBottomPopup.OnClickDoneListener() {
                    @Override
                    public void onClickDone(@NotNull String commentStr) {
                        submitComment(commentStr);
                    }
                });
            }
        });

        // Detects a double tap on the title bar and scrolls the article back to the top.
        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A tap more than 500 ms after the first one starts over; for example taps at
                    // T and T+800 ms reset the count, so the second becomes a new first tap at
                    // T+800.
                    if (firstClickTime != 0 && System.currentTimeMillis() - firstClickTime > 500) {
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 1) {
                        firstClickTime = System.currentTimeMillis();
                    } else if (clickCount == 2) {
                        secondClickTime = System.currentTimeMillis();
                        // With taps at T and T+300, 300 < 500 so the page scrolls; a gap of
                        // exactly 500 passes the reset check above but fails this one, so no
                        // scroll.
                        if (secondClickTime - firstClickTime < 500) {
                            // Posted to the WebView's queue so the scroll runs on the UI thread
                            // after the current touch is handled.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.scrollTo(0, 0);
                                }
                            });
                        }
                        clickCount = 0;
                        firstClickTime = 0;
                        secondClickTime = 0;
                    }
                }
                // Returning false leaves the event unconsumed, so other touch handling on the
                // title bar still runs.
                return false;
            }
        });

        ImageButton backBtn = findViewById(R.id.news_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView's page history first and only finishes the
                // activity once there is none left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode fits the page to the screen width; zoom support is then
        // turned off even though built-in controls are enabled.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown when each page starts and hidden when it finishes, in addition
                // to the progress updates below.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the WebView has focus, the back key walks its history; returning false at
                // the first page lets the activity handle back.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; smaller values update it and also hide it if the
                // WebView is invisible.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Guards against callbacks that arrive after onDestroy has nulled the field.
                    if (webView != null) {
                        if (View.INVISIBLE == webView.getVisibility()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void loadCommentCount() {
        ApiClient.getInstance().getCommentCount(newsId, columnId,
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCommentCount((String) o);
                    }

                    public void handleCommentCount(String str) {
                        try {
                            JSONObject object = new JSONObject(str);
                            if (object.optBoolean("success")) {
                                // A missing or non-numeric "data" counts as 0, and the badge is
                                // shown only for counts above zero; with "success" false the badge
                                // is left unchanged.
                                int count = object.optInt("data", 0);
                                if (count > 0) {
                                    commentCountView.setText(count + "");
                                    commentCountView.setVisibility(View.VISIBLE);
                                } else {
                                    commentCountView.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 提交评论
     */
    private void submitComment(String commentStr) {
        // Shown before the request and dismissed in every outcome below; outside touches cannot
        // close it.
        loadingPopup = new XPopup.Builder(activityContext)
                .dismissOnTouchOutside(false)
                .asLoading("发表中").show();

        ApiClient.getInstance().addComment(
                newsId,
                commentStr,
                columnId,
                DeviceUtils.getDeviceId(activityContext),
                DeviceUtils.getDeviceModel(activityContext),
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("提交失败");
                        commentPopup.dismiss();
                        loadingPopup.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSubmitResult((String) o);
                    }

                    public void handleSubmitResult(String str) {
                        try {
                            JSONObject object = new JSONObject(str);
                            // Success needs "success" true and "data" as a JSON object; the
                            // comment count is then reloaded so the badge reflects the new
                            // comment.
                            if (object.optBoolean("success") && new JSONObject(str).optJSONObject("data") != null) {
                                commentPopup.dismiss();
                                loadingPopup.dismiss();
                                loadCommentCount();
                                ToastUtils.show("评论成功");
                            } else {
                                ToastUtils.show("提交失败");
                                commentPopup.dismiss();
                                loadingPopup.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON parse failure goes through onError, which shows the failure
                            // toast and dismisses both popups.
                            onError(e);
                        }
                    }
                }
        );
    }

    /**
     * Returns the boolean "data" only when "success" is true; null, unparsable JSON or "success"
     * false all give false.
     */
    public boolean parseCollected(String s) {
        if (s != null) {
            try {
                JSONObject object = new JSONObject(s);
                if (object.optBoolean("success")) {
                    return object.optBoolean("data");
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * True only when "success" is true and a "data" key exists, whatever its value; null or
     * unparsable input gives false.
     */
    public boolean parseDataPresent(String s) {
        if (s != null) {
            try {
                JSONObject object = new JSONObject(s);
                if (object.optBoolean("success")) {
                    return object.has("data");
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
