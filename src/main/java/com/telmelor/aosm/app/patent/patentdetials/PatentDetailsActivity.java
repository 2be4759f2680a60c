/*
 * Shows one patent's detail screen: header fields and status tags come from the launching intent,
 * five tab pages are backed by fragments that share the patent keys, and a swipeable strip of
 * comparison drawings sits above them. onCreate reads the extras before it builds tabs, views and
 * fragments, then requests the drawings, whose callback also hands the raw JSON to the
 * specification fragment. Each onResume asks the presenter for fresh details, which fill the title
 * and the favorite toggle. The PDF button either mails the file through the presenter or streams
 * it on a background thread into app storage, while ProgressHandler updates a popup on the main
 * thread from the shared byte counters and a broadcast announces the finished file.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flyco.tablayout.CommonTabLayout;
import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.PopupImageLoader;
import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailResult;
import com.telmelor.aosm.app.patent.patentdetials.bean.TabEntity;
import com.telmelor.aosm.app.patent.patentdetials.collection.SelectCollectionFolderActivity;
import com.telmelor.aosm.app.patent.patentdetials.detailsclaims.DetailsClaimsFragment;
import com.telmelor.aosm.app.patent.patentdetials.detailsdigest.DetailsDigestFragment;
import com.telmelor.aosm.app.patent.patentdetials.detailsfamilies.DetailsFamiliesFragment;
import com.telmelor.aosm.app.patent.patentdetials.detailsimage.DetailsImageFragment;
import com.telmelor.aosm.app.patent.patentdetials.detailsimage.model.PatentImageBean;
import com.telmelor.aosm.app.patent.patentdetials.detailsspecification.DetailsSpecificationFragment;
import com.telmelor.aosm.app.patent.patentdetials.receiver.MyDownloadReceiver;
import com.telmelor.aosm.lib.base.mvpbase.MvpActivity;
import com.telmelor.aosm.lib.base.mvpbase.PageView;
import com.telmelor.aosm.lib.base.util.AppHelper;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.ImageLoader;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.FlowLayoutnormal;
import com.telmelor.aosm.lib.base.widget.NumberProgressBar;
import com.telmelor.aosm.lib.base.widget.TitleLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Serves as the presenter's view: the load, cancel-collect and send-PDF callbacks below are where
 * server replies change the screen, and each of them writes to views directly.
 */
public class PatentDetailsActivity extends MvpActivity<PatentDetailsPresenter> implements PatentDetailsView {
    /**
     * Kept as a field so the anonymous listeners and the download thread can pass the activity as
     * a Context without naming the outer instance.
     */
    private Context context = this;

    private String patentNumber = "";   //专利号
    private String publicationDate = "";    //专利公开日
    private String title = "";  //专利名称
    private String status = ""; //专利状态
    /**
     * Shown unchanged in the header; it is never parsed.
     */
    private String apOrText = "";
    /**
     * The "pdy" extra, passed to the fragments, the image request and the email request, while
     * publicationDate ("pd") is only displayed.
     */
    private String publicationDateFull = "";
    /**
     * Raw value of the "pnc" extra; country below is the same text with every double quote
     * removed.
     */
    private String pnc = "";    //公开国家
    private String pdfUrl = "";    //pdf下载链接
    private String country = "";    //公开国家
    private String image = "";  //专利简图
    private String applicationNumber = "";  //专利申请号
    private String abstractText = "";
    private String inventors = "";
    /**
     * Read from the intent and cleared after a successful removal; the toggle itself is driven by
     * the "favorited" value from loadDetails.
     */
    private boolean favorite;

    private LinearLayout comparedRootLayout;    //比对图根布局
    private CommonTabLayout tabLayout;          //顶部的tab
    private ViewPager detailsPager;        //显示信息的viewpager
    private TitleLayout titleLayout;            //页面的title
    private TextView titleView;           //专利名称
    private TextView comparedIndexView;         //比对图右上角显示当前页的textview
    private TextView comparedSwitchView;        //比对图开关
    private ToggleButton collectToggle;         //收藏按钮
    private Button pdfButton;

    private ViewPager comparedImagePager;

    private PatentPagerAdapter pagerAdapter = null; //详情viewpager的adapter
    private List<Fragment> fragments;
    private ComparedImageAdapter comparedImageAdapter = null;//对比简图，viewpager-adapter

    private FragmentManager fragmentManager;

    private InputConfirmPopupView emailPopup;
    private MyDownloadReceiver downloadReceiver = null;

    private ProgressHandler progressHandler;
    private DecimalFormat decimalFormat;

    private NumberProgressBar downloadProgressBar;   //下载弹出窗口的进度条
    private TextView downloadTitleView;  //下载弹出窗口的标题
    private BasePopupView downloadPopup; //下载弹窗
    /**
     * The connection and both streams are opened and closed only inside the download thread; no
     * other method reads them.
     */
    private URLConnection urlConnection=null;
    private InputStream inputStream=null;
    private OutputStream outputStream=null;
    /**
     * Written by the download thread from getContentLength, which is -1 when the server sends no
     * length, and read on the main thread by ProgressHandler together with downloadedBytes.
     */
    private long totalBytes;    //文件总共的大小
    private long downloadedBytes=0; //文件已经下载的大小
    /**
     * Only the latest thread is referenced; the cancel button and onDestroy interrupt whatever it
     * points to and then clear it.
     */
    private Thread downloadThread; //文件下载线程

    /**
     * Index i of this array, both icon arrays and the fragments list built in initFragments must
     * describe the same page, because tab positions and pager positions are handed to each other
     * unchanged.
     */
    private String[] tabTitles = new String[]{"摘要和著录信息", "权利要求书", "说明书全文", "法律和同族信息", "图片"};
    private int[] normalIcons = new int[]{R.drawable.details_news_normal, R.drawable.details_quan_normal, R.drawable.details_sp_normal,
            R.drawable.details_law_normal, R.drawable.details_pic_normal};
    private int[] selectedIcons = new int[]{R.drawable.details_news_select, R.drawable.details_quan_select, R.drawable.details_sp_select,
            R.drawable.details_law_select, R.drawable.details_pic_select};
    /**
     * Filled by initTabs, which must run before initViews passes this list to setTabData.
     */
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_details);
        // Two fixed decimals for the popup title: 1572864 bytes is 1572864/1024/1024 = 1.5, shown
        // as "1.50".
        decimalFormat = new DecimalFormat("0.00");
        // Built here on the main thread, so the download thread's messages are handled on the main
        // looper, where touching views is allowed.
        progressHandler = new ProgressHandler(this);
        // The extras must be read first, since initViews shows them and initFragments puts them
        // into the fragment arguments.
        readIntentExtras();
        initTabs();
        initViews();
        // Runs after initViews because it needs detailsPager and tabLayout to be found already.
        initFragments();
        // Last, because the image callback reaches into pagerAdapter and the compared-image views
        // set up above.
        loadComparedImages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning from the folder picker
        // refreshes the favorite toggle from the server.
        loadDetails();
    }

    private void initTabs() {
        // Builds one tab entity per title; an icon array shorter than tabTitles would throw here.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], normalIcons[i]));
        }
    }

    //加载专利详情
    private void loadDetails() {
        // The reply comes back through showLoadSuccess or showLoadError.
        presenter.loadPatentDetails(patentNumber, DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context));
    }

    private void initViews() {
        comparedRootLayout = findViewById(R.id.comparedimg_root);    //比对图的id
        comparedImagePager = findViewById(R.id.comparedimg_viewpager);   //比对图的viewpager
        comparedIndexView = findViewById(R.id.viewpafer_index_tv);
        comparedSwitchView = findViewById(R.id.comparedimg_switch);
        tabLayout = findViewById(R.id.details_commontablayout);   //顶部tab
        // Needs tabEntities already filled, which is why initTabs runs before initViews.
        tabLayout.setTabData(tabEntities);
        titleLayout = findViewById(R.id.patent_details_titlelayout);  //页面的title
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView apOrTextView = findViewById(R.id.details_ap_op);
        apOrTextView.setText(apOrText);
        titleView = findViewById(R.id.details_tio);   //专利名称
        TextView publicationDateView = findViewById(R.id.details_pd);    //专利公开日
        publicationDateView.setText(publicationDate);
        TextView patentNumberView = findViewById(R.id.details_pn);   //专利号
        patentNumberView.setText(patentNumber);
        FlowLayoutnormal statusLayout = findViewById(R.id.details_status);   //专利状态所在的flowLayout布局

        statusLayout.setHorizontalSpacing(11);  //textview水平间距
        statusLayout.setVerticalSpacing(4); //textview竖直间距
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 5, 0);
        // A status of "有效,审中" becomes two tags, one green and one yellow; any label other than the
        // three fixed ones gets the blue background with its own text.
        if (status.length() > 0) {  //如果专利状态不为空
            //专利状态可能有多个，用逗号分隔，需要split一下,用statusArray接收
            String[] statusArray = status.split(",");
            for (int i = 0; i < statusArray.length; i++) {
                //动态创建textview在专利信息中显示
                TextView statusText = new TextView(context);
                statusText.setTextColor(Color.parseColor("#ffffff"));
                statusText.setLayoutParams(params);
                statusText.setTextSize(11);
                if (statusArray[i].equals("有效")) {
                    statusText.setText("有效");
                    statusText.setBackgroundResource(R.drawable.status_green);
                } else if (statusArray[i].equals("失效")) {
                    statusText.setText("失效");
                    statusText.setBackgroundResource(R.drawable.status_gary);
                } else if (statusArray[i].equals("审中")) {
                    statusText.setText("审中");
                    statusText.setBackgroundResource(R.drawable.status_yellow);
                } else if (statusArray[i].equals("")) {
                    statusText.setVisibility(View.GONE);
                } else {
                    statusText.setText(statusArray[i]);
                    statusText.setBackgroundResource(R.drawable.status_blue);
                }
                statusLayout.addView(statusText);
            }
        } else {
            TextView statusText = new TextView(context);
            statusText.setLayoutParams(params);
            statusText.setTextSize(11);
            statusText.setVisibility(View.GONE);
            statusText.setBackgroundResource(R.drawable.status_blue);
            statusText.setTextColor(Color.parseColor("#ffffff"));
            statusLayout.addView(statusText);
        }
        detailsPager = findViewById(R.id.details_viewpager);       //显示信息的viewpager
        collectToggle = findViewById(R.id.details_collection);     //收藏按钮
        pdfButton = findViewById(R.id.btn_pdf);

        // Only the fourteen listed country codes keep the PDF button visible; it stays INVISIBLE
        // rather than GONE, so its space in the layout is kept.
        if (country.equals("CN") || country.equals("US") || country.equals("WO") || country.equals("EP") || country.equals("GB")
                || country.equals("FR") || country.equals("KR") || country.equals("RU") || country.equals("JP") || country.equals("DE")
                || country.equals("SU") || country.equals("HK") || country.equals("TW") || country.equals("MO")) {
        } else {
            pdfButton.setVisibility(View.INVISIBLE);
        }

        //获取pdf
        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(context)
                        .asCenterList("PDF文件", new String[]{"发送至您的邮箱", "下载到本地"},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // Positions follow the two-item list just above: 0 mails
                                        // the PDF, 1 downloads it.
                                        switch (position) {
                                            //发送邮箱
                                            case 0:
                                                showEmailDialog();
                                                break;
                                            //下载到本地
                                            case 1:
                                                //下载到本地，注册下载广播接收器
                                                if (downloadReceiver == null) {
                                                downloadReceiver = new MyDownloadReceiver();
                                                registerReceiver(downloadReceiver, new IntentFilter("com.incoshare.incopat"));
                                                }
                                                final DownPopWindow downPopWindow = new DownPopWindow(context);
                                                // The popup cannot be closed by touching outside;
                                                // downloadProgressBar and downloadTitleView are
                                                // assigned only in onCreated, and ProgressHandler
                                                // writes to both.
                                                downloadPopup = new XPopup.Builder(context).dismissOnTouchOutside(false)
                                                        .setPopupCallback(new SimpleCallback() {
                                                            @Override
                                                            public void onCreated() {
                                                                //初始化下载弹出窗口的数据
                                                                downloadProgressBar = downPopWindow.getProgressBar();
                                                                downloadTitleView = downPopWindow.getTitle();
                                                                downPopWindow.getCancleBtn().setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Dismisses first, then interrupts; the read loop
                                                                        // checks the interrupt flag between chunks and
                                                                        // returns without a broadcast.
                                                                        downloadPopup.dismiss();
                                                                        if (downloadThread!=null){
                                                                            downloadThread.interrupt();
                                                                            downloadThread=null;
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        })
                                                        .asCustom(downPopWindow).show();

                                                downloadThread = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //连接网络服务器
                                                        try {
                                                            // A bad URL or a failed connection sends what 2,
                                                            // which makes ProgressHandler close the popup, and
                                                            // ends the thread.
                                                            URL url=new URL(pdfUrl);
                                                            urlConnection=url.openConnection();
                                                            urlConnection.setReadTimeout(30000);
                                                            inputStream=urlConnection.getInputStream();
                                                        } catch (MalformedURLException e) {
                                                            e.printStackTrace();
                                                            progressHandler.sendEmptyMessage(2);
                                                            return;
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            progressHandler.sendEmptyMessage(2);
                                                            return;
                                                        }
                                                        //创建存储pdf文件的路径
                                                        String state=Environment.getExternalStorageState();
                                                        File externalCacheDirPath=null;
                                                        if (state.equals(Environment.MEDIA_MOUNTED)){
                                                            externalCacheDirPath=context.getExternalCacheDir();
                                                        }else {
                                                            externalCacheDirPath=context.getFilesDir();
                                                        }
                                                        String path=externalCacheDirPath.getAbsolutePath()+"/PdfFiles";
                                                        File file=new File(path);
                                                        if (!file.exists()){
                                                            file.mkdir();
                                                        }
                                                        // Named by patent number alone, so downloading the
                                                        // same patent again writes over the earlier file,
                                                        // since FileOutputStream truncates it.
                                                        String filePath=file.getAbsolutePath()+File.separator+patentNumber+".PDF";
                                                        File filePdf=new File(filePath);
                                                        if (!filePdf.exists()){
                                                            try {
                                                                filePdf.createNewFile();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        //创建一个message，用progressHandler在主线程中更改页面显示
                                                        Message message=new Message();
                                                        //开始在本地存储文件
                                                        try {
                                                            outputStream=new FileOutputStream(filePdf);
                                                            int hasRead=0;//每次读取出的字节数
                                                            int tempPos=0;
                                                            byte[] buffer=new byte[1024];
                                                            // Set before the what 0 message so the first update
                                                            // already sees the length; with downloadedBytes
                                                            // reset to 0 the bar starts at 0.
                                                            totalBytes=urlConnection.getContentLength();
                                                            downloadedBytes=0;
                                                            message.what=0;
                                                            progressHandler.sendMessage(message);
                                                            // Cancel and onDestroy interrupt this thread; the
                                                            // read does not notice, so the loop checks it.
                                                            while (!Thread.currentThread().isInterrupted() && (hasRead=inputStream.read(buffer))!=-1){
                                                                outputStream.write(buffer,0,hasRead);
                                                                // Running byte count mirrored into the shared field
                                                                // that ProgressHandler turns into a percentage.
                                                                tempPos+=hasRead;
                                                                downloadedBytes=tempPos;
                                                                // One message per chunk: a 1048576-byte file sends
                                                                // at least 1048576/1024 = 1024 updates, more when a
                                                                // read returns fewer than 1024 bytes.
                                                                Message message1=new Message();
                                                                message1.what=1;
                                                                progressHandler.sendMessage(message1);
                                                            }
                                                            outputStream.close();
                                                            inputStream.close();
                                                            // A cancelled download is not announced.
                                                            if (Thread.currentThread().isInterrupted()){
                                                                return;
                                                            }
                                                            // Without a content length no percentage reaches
                                                            // 100, so what 2 closes the popup at the end.
                                                            if (totalBytes<=0){
                                                                progressHandler.sendEmptyMessage(2);
                                                            }
                                                            //下载完成之后，发送广播通知
                                                            sendDownloadBroadcast(filePdf);

                                                        } catch (FileNotFoundException e) {
                                                            e.printStackTrace();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            // A dropped connection leaves no partial file behind.
                                                            filePdf.delete();
                                                            progressHandler.sendEmptyMessage(2);
                                                        }

                                                    }
                                                });
                                                // Starts only after the popup is shown, so the
                                                // thread's messages update a popup that already
                                                // exists.
                                                downloadThread.start();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                })
                        .show();
            }
        });

        comparedImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Shows a one-based page count, e.g. position 2 of 4 images reads "3/4";
            // comparedImageAdapter is set before any page can be selected, since pages exist only
            // once the adapter is set.
            @Override
            public void onPageSelected(int position) {
                //对比图当前页的页码
                comparedIndexView.setText(position + 1 + "/" + comparedImageAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the five pages in tab order; index 2 must stay the specification fragment because
     * handleImages casts getItem(2) to it.
     */
    private void initFragments(){
        fragments = new ArrayList<>();
        DetailsDigestFragment digestFragment = new DetailsDigestFragment();                 //摘要和著录信息
        DetailsClaimsFragment claimsFragment = new DetailsClaimsFragment();                 //权利要求书
        DetailsSpecificationFragment specificationFragment = new DetailsSpecificationFragment();    //说明书全文
        DetailsFamiliesFragment detailsFamiliesFragment = new DetailsFamiliesFragment();    //法律和同族信息
        DetailsImageFragment detailsImageFragment = new DetailsImageFragment();                 //图片

        // The same Bundle object is given to all five fragments, holding the keys "pn", "pdy" and
        // "an".
        Bundle data = new Bundle();
        data.putString("pn", patentNumber);
        data.putString("pdy",publicationDateFull);
        data.putString("an",applicationNumber);

        digestFragment.setArguments(data);
        claimsFragment.setArguments(data);
        specificationFragment.setArguments(data);
        detailsFamiliesFragment.setArguments(data);
        detailsImageFragment.setArguments(data);

        fragments.add(digestFragment);
        fragments.add(claimsFragment);
        fragments.add(specificationFragment);
        fragments.add(detailsFamiliesFragment);
        fragments.add(detailsImageFragment);

        // The support FragmentManager is required because the adapter and fragments come from the
        // support library.
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new PatentPagerAdapter(fragmentManager);
        detailsPager.setAdapter(pagerAdapter);
        detailsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the top tab in step when the user swipes instead of tapping.
                tabLayout.setCurrentTab(position);
                //当滑动到图片的fragment的时候，滑动按钮隐藏掉,整个比对图也要隐藏
                comparedSwitchView.setVisibility(position > 2 ? View.GONE : View.VISIBLE);
                // On pages 0 to 2 the strip keeps whatever visibility it had, so swiping back does
                // not reopen a strip the user closed.
                comparedRootLayout.setVisibility(position > 2 ? View.GONE : comparedRootLayout.getVisibility());
                // Resets the label to "对图" when the strip is forced closed, so it reads correctly
                // on the next tap.
                String switchText = position > 2 ? "对图" : comparedSwitchView.getText().toString();
                comparedSwitchView.setText(switchText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //当选中顶部tabLayout对应的fragment
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab and pager share indices, so a tab position is used directly as the page
                // index.
                detailsPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    //显示发送PDF到邮箱弹窗
    private void showEmailDialog() {
        // autoDismiss(false) keeps the popup open after confirm; it closes only when
        // showSendPdfSuccess sees a success reply.
        emailPopup = (InputConfirmPopupView) new XPopup.Builder(context).
                autoDismiss(false).dismissOnTouchOutside(false)
                .asInputConfirm("发送PDF至邮箱", "请输入您的邮箱", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        // The only check is the presence of "@"; text such as "a@" passes and is
                        // stored and sent.
                        if (text.contains("@")) {
                            // The address is saved before the request, so the next dialog is
                            // pre-filled even if sending fails.
                            prefsEditor.putString("email", text);
                            prefsEditor.commit();
                            presenter.sendPdf(patentNumber, publicationDateFull, DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context), text);
                        } else {
                            ToastUtils.show("请输入正确邮箱格式");
                        }
                    }
                }).show();
        // Pre-fills the input after show() with the last saved address, if any.
        if (!prefs.getString("email", "").equals("")) {
            emailPopup.inputContent = prefs.getString("email", "");
        }
    }

    //读取从其它页面传过来的数据
    private void readIntentExtras() {
        // The launching intent must carry extras including "pnc": getExtras() returning null, or a
        // missing "pnc", makes this method throw.
        Bundle data = getIntent().getExtras();
        applicationNumber = data.getString("an");
        patentNumber = data.getString("pn");
        publicationDate = data.getString("pd");
        title = data.getString("tio");
        pdfUrl = data.getString("pdfUrl");
        favorite = data.getBoolean("favorite");
        status = data.getString("status");
        apOrText = data.getString("ap_or");
        publicationDateFull = data.getString("pdy");
        pnc = data.getString("pnc");
        // Strips quotes so a value like "\"CN\"" compares equal to "CN" in the PDF country check.
        country = pnc.replace("\"", "");
    }

    //全部的数据加载完成后，设置页面
    @Override
    public void showLoadSuccess(String data) {
        LogUtils.d(data);
        // Parsing is delegated to the presenter; a null result or a false "success" leaves the
        // header as it was.
        PatentDetailResult result = presenter.parseResult(data);
        // Only a successful reply with data wires the toggle listener, so before that tapping it
        // only flips its look.
        if (result != null && Boolean.parseBoolean(result.getSuccess()) && result.getData() != null) {
            image = result.getData().get("image");
            abstractText = result.getData().get("abo");
            inventors = result.getData().get("in");
            LogUtils.d(result.getData().get("tio"));
            titleView.setText(result.getData().get("tio"));
            // "favorited" is read as text, and Boolean.parseBoolean gives true only for "true" in
            // any letter case.
            collectToggle.setChecked(Boolean.parseBoolean(result.getData().get("favorited")));
            collectToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ToggleButton flips its state before onClick runs, so unchecked here means it
                    // was checked and the user wants to remove it.
                    ToggleButton button = (ToggleButton) v;
                    if (!button.isChecked()) {
                        removeFavorite();
                    } else {
                        openCollectionFolder();
                        // Adding is not done here: the toggle returns to unchecked and becomes
                        // checked again only when onResume reloads the details from the server.
                        button.setChecked(false);
                    }
                }
            });
        } else if (result != null) {
            ToastUtils.show(result.getMessage());
        }
    }

    @Override
    public void showLoadError(String error) {

    }
    //取消收藏
    private void removeFavorite() {
        // Outcome arrives in showCancelCollectSuccess or showCancelCollectError.
        presenter.cancelCollectPatent(patentNumber, DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context));
    }

    @Override
    public void showCancelCollectError(String error) {
        // The removal did not happen, so the toggle returns to checked.
        collectToggle.setChecked(true);
        ToastUtils.show("取消失败");
    }

    @Override
    public void showCancelCollectSuccess(String result) {
        // A reply can arrive fine yet report failure, in which case the toggle is checked again
        // just as on a network error.
        if (Boolean.parseBoolean(PatentDetailsPresenter.parseSuccess(result))) {
            ToastUtils.show("取消成功");
            favorite = false;
            collectToggle.setChecked(false);
        } else {
            collectToggle.setChecked(true);
            ToastUtils.show("取消失败");
        }
    }

    @Override
    public void showSendPdfSuccess(String result) {
        LogUtils.d(result);
        // Plain substring test on the raw reply: `"success":true` with no space matches, while
        // `"success": true` with a space counts as a failure.
        if (result.contains("success\":true")) {
            ToastUtils.show("我们已将pdf文件发送至您的邮箱，请注意查收");
            // Closed only here, since the dialog was built with autoDismiss(false).
            emailPopup.dismiss();
        } else {
            ToastUtils.show("发送失败");
        }
    }

    @Override
    public void showSendPdfError(String error) {
        ToastUtils.show("发送失败");
    }

    //开启收藏夹
    private void openCollectionFolder() {
        // Only the patent number is passed; the folder choice happens in that activity, and
        // onResume refreshes the toggle afterwards.
        Intent intent = new Intent(context, SelectCollectionFolderActivity.class);
        intent.putExtra("pn", patentNumber);
        startActivity(intent);
    }

    //下载完成后发送广播，携带文件路径和专利号
    private void sendDownloadBroadcast(File file) {
        // Uses the same action string the receiver was registered with, so the activity's own
        // receiver gets it.
        Intent intent = new Intent();
        intent.setAction("com.incoshare.incopat");
        Bundle bundle = new Bundle();
        bundle.putString("path", file.getAbsolutePath());
        bundle.putString("pn", patentNumber);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    //加载比对图
    private void loadComparedImages() {
        // Sends the patent number, full publication date and device data; errors and completion
        // are ignored, so with no reply the switch keeps no listener and the strip stays empty.
        final ApiClient client = ApiClient.getInstance();
        client.loadPatentImages(patentNumber, publicationDateFull, DeviceUtils.getDeviceId(context), DeviceUtils.getDeviceInfo(context)
                , new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emission is expected to be the raw JSON string.
                        handleImages((String) o);
                    }

                    // Builds the drawing strip from the parsed list, then forwards the raw JSON to
                    // the specification fragment (page index 2) so it can use the same image data.
                    public void handleImages(final String jsonResult) {
                        PatentImageBean imageBean = parseImageResult(jsonResult);
                        // A failed or unparsable reply becomes an empty list, so the code below
                        // still runs and the switch reports that no drawings exist.
                        final List images = imageBean != null && imageBean.getImages() != null ? imageBean.getImages() : new ArrayList();
                        //当屏幕右上角的图片显示按钮点击的时候，展示比对图或者是隐藏比对图
                        comparedSwitchView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!images.isEmpty()) {
                                    if (comparedRootLayout.getVisibility() == View.GONE) {
                                        comparedRootLayout.setVisibility(View.VISIBLE);
                                        comparedSwitchView.setText("关闭");
                                    } else {
                                        comparedRootLayout.setVisibility(View.GONE);
                                        comparedSwitchView.setText("对图");
                                    }
                                } else {
                                    comparedRootLayout.setVisibility(View.GONE);
                                    ToastUtils.show("该篇专利暂无附图");
                                }
                            }
                        });

                        ArrayList<View> views = new ArrayList<>(10);

                        for (int i = 0; i < images.size(); i++) {
                            final ImageView imageView = new ImageView(context);
                            // Loading is asynchronous; the view is added now and filled when the
                            // image arrives.
                            ImageLoader.loadImage(context, imageView, (String) images.get(i));
                            final int position = i;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the full-screen viewer at this image's index over the
                                    // whole list, so the user can swipe through every drawing.
                                    new XPopup.Builder(context)
                                            .asImageViewer(imageView, position, images, new OnSrcViewUpdateListener() {
                                                @Override
                                                public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

                                                }
                                            }, new PopupImageLoader()).show();

                                }
                            });
                            views.add(imageView);
                        }
                        Log.i("xyz", "==========xyz" + views.size());
                        // Replaces any earlier adapter; scrollToImage and the page counter both
                        // read its count.
                        comparedImageAdapter = new ComparedImageAdapter(views);
                        comparedImagePager.setAdapter(comparedImageAdapter);
                        // Resets the counter to page one; with no images it shows "1/0".
                        comparedIndexView.setText(1 + "/" + comparedImageAdapter.getCount());

                        ((DetailsSpecificationFragment) pagerAdapter.getItem(2)).handleImageResult(jsonResult);
                    }
                });
    }

    /**
     * Returns null for a null input or invalid JSON; otherwise a bean whose images and names are
     * set only when "success" parses as true.
     */
    public PatentImageBean parseImageResult(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                PatentImageBean patentImageBean = new PatentImageBean();
                patentImageBean.setSuccess(json.optString("success"));
                patentImageBean.setErrorType(json.optString("errorType"));
                patentImageBean.setMessage(json.optString("message"));
                // When success is false the image lists stay unset, and handleImages falls back to
                // an empty list.
                if (Boolean.parseBoolean(json.optString("success"))) {
                    JSONArray images = json.optJSONArray("data");
                    ArrayList<String> bigImages = new ArrayList<>();
                    ArrayList<String> imageNames = new ArrayList<>();
                    for (int i = 0; i < images.length(); i++) {
                        bigImages.add("http://" + images.optJSONObject(i).optString("bigPicUrl"));
                        // Image names are added in the same loop as the big images, so index i in
                        // both lists refers to the same picture. scrollToImage depends on this.
                        imageNames.add(images.optJSONObject(i).optString("imageName"));
                    }
                    patentImageBean.setImages(bigImages);
                    patentImageBean.setImageNames(imageNames);
                }
                return patentImageBean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Opens the drawing strip and, when isFlipSwitch is true, jumps to the page named imageName;
     * imageNames is expected in the same order as the adapter's pages.
     */
    public void scrollToImage(ArrayList<String> imageNames, String imageName, Boolean isFlipSwitch) {

        // Needs the adapter created by handleImages, so it may only be called after the image
        // reply has been handled.
        if (comparedImageAdapter.getCount() > 0) {
            //有附图时显示比对图
            comparedRootLayout.setVisibility(View.VISIBLE);
            comparedSwitchView.setText("关闭");

            // With isFlipSwitch false the strip is only opened, and the current page is left as it
            // is.
            if (isFlipSwitch) {
                int position = -1;
                for (int i = 0; i < imageNames.size(); i++) {
                    // Finds the page whose image name equals imageName. The first match wins, and
                    // position stays -1 when nothing matches.
                    if (imageName.equals(imageNames.get(i))) {
                        position = i;
                        break;
                    }
                }
                //找到对应附图时直接跳转到该页，不带滚动动画
                if (position >= 0 && position < comparedImageAdapter.getCount()) {
                    comparedImagePager.setCurrentItem(position, false);
                    return;
                }
                // Reached when no name matches or the index is beyond the adapter's page count.
                ToastUtils.show("暂无该附图");
            }
        } else {
            // With zero drawings the strip is left as it was and only a message is shown.
            ToastUtils.show("该篇专利暂无附图");
        }
    }

    @Override
    protected void onDestroy() {
        // Pending progress updates are dropped and the download is interrupted so no more of them
        // reach this activity.
        super.onDestroy();
        progressHandler.removeMessages(1);
        progressHandler.removeCallbacks(null);
        if (downloadThread!=null){
            downloadThread.interrupt();
            downloadThread=null;
        }
        // Matches the single registration made on the first download.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    public void moveComparedImagesToBottom() {
        // Assumes the strip's parent is a FrameLayout; any other parent makes this cast throw.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) comparedRootLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        // Keeps a 50 dp gap below the strip when it is pinned to the bottom.
        params.setMargins(0, 0, 0, AppHelper.dpToPx(context, 50));
        comparedRootLayout.setLayoutParams(params);
    }

    public void moveComparedImagesToTop() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) comparedRootLayout.getLayoutParams();
        params.gravity = Gravity.TOP;
        // The mirror of moveComparedImagesToBottom: 50 dp gap above, pinned to the top.
        params.setMargins(0, AppHelper.dpToPx(context, 50), 0, 0);
        comparedRootLayout.setLayoutParams(params);
    }

    @Override
    public PageView getPageView() {
        // The activity itself is the page view the base class works with.
        return this;
    }



    /**
     * Static with a weak reference, so queued messages do not hold the activity itself; every
     * message is handled the same way except that what 2 always closes the popup.
     */
    private static class ProgressHandler extends Handler{
        private WeakReference<PatentDetailsActivity> activityRef;
        public ProgressHandler(PatentDetailsActivity patentDetailsActivity){
            this.activityRef=new WeakReference<PatentDetailsActivity>(patentDetailsActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is read from the activity's shared counters, not from the message, so
            // several queued what 1 messages all show the latest count.
            PatentDetailsActivity detailsActivity=activityRef.get();
            // Integer percentage, computed in long before narrowing: 524288 of 1048576 bytes gives
            // 524288*100/1048576 = 50. It depends on totalBytes having been read from the
            // connection before the first message is sent; without a length (-1) it stays 0.
            long progress=detailsActivity.totalBytes>0?(detailsActivity.downloadedBytes*100/detailsActivity.totalBytes):0;
            int percent=(int)progress;
            // A download without a length keeps the bar at 0 throughout.
            detailsActivity.downloadProgressBar.setProgress(percent);
            // Reaching 100 percent, or the end of a download without a length or of a failed one
            // (what 2), closes the download popup. The completion broadcast is sent separately from
            // the download thread.
            if (percent>=100||msg.what==2){
                detailsActivity.downloadPopup.dismiss();
            }
            // Shows downloaded and total size in MB, e.g. 1572864 of 3145728 bytes reads
            // "1.50M/3.00M"; with no length the total shows "-0.00M".
            detailsActivity.downloadTitleView.setText(detailsActivity.decimalFormat.format((float)detailsActivity.downloadedBytes/1024/1024)
            +"M/"+detailsActivity.decimalFormat.format((float)detailsActivity.totalBytes/1024/1024)+"M");
        }
    }

    /**
     * Inner, not static, so it can read the activity's fragments list directly.
     */
    class PatentPagerAdapter extends FragmentPagerAdapter {

        public PatentPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the very instance created in initFragments, which is what lets handleImages
            // cast page 2 to the specification fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
