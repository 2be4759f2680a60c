/*
 * Shows the patents saved in one or more collection folders and lets the user open or remove them.
 * The list is fetched from ApiClient each time the screen resumes and on pull-to-refresh, and a
 * successful response updates the adapter's items. A tap opens PatentDetailsActivity with the
 * patent's fields in a Bundle. A long press opens a context menu whose delete entry cancels the
 * collection and then fetches the list again. selectedPosition links the two context-menu
 * callbacks: it is set when the menu is built and read when an entry is chosen.
 */
package com.telmelor.aosm.app.patent.patentdetials.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.creativitymark.adapter.PatentListAdapter;
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.aosm.app.projectlibrary.FindLibPresenter;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.app.projectlibrary.bean.StatusBean;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CollectionListActivity extends BaseActivity {
    private SpringView springView;
    private ListView listView;
    /**
     * Field initialisers run during construction, so this holds the activity itself, used as the
     * Context for views, intents and DeviceUtils.
     */
    private Context context = this;
    private List<PatentItemBean> collectionList = new ArrayList<>();
    private PatentListAdapter adapter;
    private int selectedPosition;
    /**
     * Sent with every list request; overwritten in onCreate by the folderIds intent extra, which
     * is null when the starting intent lacks it.
     */
    private String folderIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectionlist);
        folderIds = getIntent().getStringExtra("folderIds");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate also refreshes the list each time the user comes
        // back to this screen, for example from PatentDetailsActivity.
        loadCollectionList();
    }

    private void initView() {
        TitleLayout titleLayout = findViewById(R.id.collect_list_title);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        springView = findViewById(R.id.collect_patent_spring);
        listView = findViewById(R.id.collect_listview);
        adapter = new PatentListAdapter(context, collectionList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, PatentDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Most bundle keys reuse the field names parseResult writes into its map (pn, tio,
                // an, pd, pdfUrl, pnc, ap_or, image).
                bundle.putString("pn", collectionList.get(position).getPatentNo());
                bundle.putString("tio", collectionList.get(position).getTitle());
                bundle.putString("an", collectionList.get(position).getApplyNo());
                bundle.putString("pd", collectionList.get(position).getPublishDate());
                bundle.putString("image", "http://" + collectionList.get(position).getImageUrl());
                bundle.putString("pdfUrl", collectionList.get(position).getPdfUrl());
                bundle.putString("status", collectionList.get(position).getStatus());
                bundle.putString("pnc", collectionList.get(position).getPatentCode());
                bundle.putString("ap_or", collectionList.get(position).getApplicant());
                bundle.putString("pdy", collectionList.get(position).getApplyDate());
                bundle.putBoolean("favorite", collectionList.get(position).isSelected());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                loadCollectionList();
            }

            @Override
            public void onLoadmore() {
                // There is no paging: pulling up only ends the spring animation and shows a fixed
                // toast.
                springView.onFinishFreshAndLoad();
                ToastUtils.show("到底啦");
            }
        });

        springView.setFooter(new DefaultFooter(context));
        springView.setHeader(new DefaultHeader(context, R.drawable.flush_loading, R.drawable.flusharrow));
        // Registering the list makes a long press on a row call onCreateContextMenu below.
        registerForContextMenu(listView);
    }

    private void loadCollectionList() {
        ApiClient.getInstance().getCollectionList(DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context), folderIds, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            // Network errors end the refresh: the previous list stays on screen and no message is
            // shown.
            @Override
            public void onError(Throwable e) {
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onNext(Object object) {
                parseResponse((String) object);
            }

            public void parseResponse(String result) {

                LogUtils.log(result);
                // The response is parsed with FindLibPresenter's search-result parser, so this
                // endpoint's JSON must have the shape that parser expects.
                StatusBean searchPatent = new FindLibPresenter().parseSearchResult(result);
                // parseBoolean is true only for the text "true" in any letter case; a null or
                // missing success counts as failure.
                if (Boolean.parseBoolean(searchPatent.getSuccess())) {
                    adapter.updateItems(searchPatent.getDatas(), true);
                    // Both branches end the refresh animation so the header does not stay in its
                    // loading state.
                    springView.onFinishFreshAndLoad();

                } else {
                    springView.onFinishFreshAndLoad();
                    // Only errorType "2" shows the server message; other failures leave the list
                    // unchanged with no feedback.
                    if ("2".equals(searchPatent.getErrorType())) {
                        ToastUtils.show(searchPatent.getMessage());
                    }
                }

            }

        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.menu_context, menu);
        // The menu is built before any entry is chosen, so the row index is saved here for
        // onContextItemSelected to read.
        selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            // The patent number is read from collectionList at the saved position at the moment
            // the entry is chosen.
            ApiClient.getInstance().cancelCollect(collectionList.get(selectedPosition).getPatentNo(), DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context), new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.show("取消失败");
                }

                @Override
                public void onNext(Object object) {
                    parseResponse((String) object);
                }

                public void parseResponse(String result) {
                    LogUtils.log(result);
                    // Success is a substring test, so {"success":true} matches while {"success":
                    // true} with a space after the colon does not.
                    if (result.contains("success\":true")) {
                        // On success the list is fetched again instead of removing the row
                        // locally, so the screen reflects the server's state.
                        loadCollectionList();
                        ToastUtils.show("取消成功");
                    } else {
                        ToastUtils.show("取消失败");
                    }
                }

            });
        }
        // Returning true marks every context entry as handled, including any entry other than
        // delete.
        return true;
    }
}
