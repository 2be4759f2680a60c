/*
 * Shows a patent's examination record in a WebView by appending the application number from the
 * "an" intent extra to a fixed query address. Links clicked inside the page load in the same view,
 * a progress bar follows the loading, and onDestroy tears the WebView down.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;

/**
 * Describe:专利审查情况
 */
public class ExamineActivity extends BaseActivity {
    private String baseUrl = "";
    private String applicationNumber = "";
    private WebView webView;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        // With no "an" extra this is null, and the string concatenation later appends the text
        // "null" to the address.
        applicationNumber = getIntent().getStringExtra("an");
        baseUrl = "http://cpquery.sipo.gov.cn/txnQueryBibliographicData.do?select-key:shenqingh=";
        initWebView();
    }
    private void initWebView(){
        TextView textView = findViewById(R.id.examine_tv);
        ImageButton imageButton = findViewById(R.id.examine_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.examine_progress);
        webView = findViewById(R.id.examine_webview);
        // Pages are laid out to fit the screen width, JavaScript runs, and text without a declared
        // charset is read as UTF-8.
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once loading reaches 100. Below that it shows again and receives
                // the new progress value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(baseUrl + applicationNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are removed before destroy, and the field is nulled so no later code reaches a
        // destroyed WebView. The null check covers a field that was never set.
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
