/*
 * Shows the news articles saved for this device and opens one in NewsDetailActivity when tapped.
 * onCreateView builds the list and adapter once; each onResume fetches the favourites, parses them
 * with parseNews and hands them to the adapter, toggling the empty notice. parseNews fills two
 * lists in step, the articles and their column ids, and the click handler relies on that by
 * reading both at the tapped position. A failed fetch changes nothing on screen.
 */
package com.telmelor.aosm.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.news.newsdetails.NewsDetailActivity;
import com.telmelor.aosm.lib.base.news.NewsAdapter;
import com.telmelor.aosm.lib.base.news.NewsBean;
import com.telmelor.aosm.lib.base.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The news tab of CollectionActivity: the articles saved on this device from NewsDetailActivity,
 * which keys its favourites by device id and model. A tap opens the article.
 */
public class CollectNewsFragment extends Fragment {
    private ListView newsListView;
    private TextView emptyView;
    private List<NewsBean> newsList = new ArrayList<>();
    /**
     * Holds each shown article's column id at the article's own index; it is sent on as the
     * lanmuid extra.
     */
    private List<String> columnIds = new ArrayList<>();
    private NewsAdapter newsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_news, container, false);
        newsListView = view.findViewById(R.id.collect_news_listview);
        emptyView = view.findViewById(R.id.collect_news_empty);
        newsAdapter = new NewsAdapter(getActivity(), newsList);
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes both the list handed to the adapter and columnIds, so the two
                // must hold the same articles in the same order.
                NewsBean news = newsList.get(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("contentUrl", news.getContentUrl());
                intent.putExtra("newsId", news.getId());
                intent.putExtra("typestr", news.getTypeStr());
                intent.putExtra("lanmuid", columnIds.get(position));
                intent.putExtra("title", news.getTitle());
                intent.putExtra("imgpath", news.getImage());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so an article un-saved in NewsDetailActivity leaves the list.
        ApiClient.getInstance().fetchFavorites(DeviceUtils.getDeviceId(getActivity()), DeviceUtils.getDeviceModel(getActivity()), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // A failed request leaves the previous list and empty notice as they were.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String result) {
                // columnIds is cleared and refilled before the adapter gets the new articles, so
                // by the time the new rows can be tapped each has its matching column id.
                List<String> ids = new ArrayList<>();
                List<NewsBean> saved = parseNews(result, ids);
                columnIds.clear();
                columnIds.addAll(ids);
                newsAdapter.updateData(saved, true);
                // Example: a reply with success false parses to zero articles, so the empty notice
                // shows.
                emptyView.setVisibility(saved.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Reads the saved articles of {"success":true,"data":[{...}]}; each article's column id goes to
     * columnIds at the same index. Anything else gives an empty list.
     */
    public static List<NewsBean> parseNews(String result, List<String> columnIds) {
        List<NewsBean> saved = new ArrayList<>();
        try {
            JSONObject resultObj = new JSONObject(result);
            // When success is false, or data is missing or not an array, array is null and the
            // loop stops at once, giving an empty list.
            JSONArray array = resultObj.optBoolean("success") ? resultObj.optJSONArray("data") : null;
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NewsBean news = new NewsBean();
                news.setId(item.optString("id"));
                news.setTitle(item.optString("title"));
                news.setImage(item.optString("image"));
                news.setSource(item.optString("source"));
                news.setTime(item.optString("time"));
                news.setType(item.optInt("type"));
                news.setClickNum(item.optString("clickNum"));
                news.setContentUrl(item.optString("contentUrl"));
                news.setTypeStr(item.optString("typeStr"));
                saved.add(news);
                // Added right after its article, with nothing that can throw in between, so a
                // JSONException on a later item still leaves both lists the same length.
                columnIds.add(item.optString("columnsId"));
            }
        } catch (JSONException e) {
            // A non-JSON reply gives an empty list; a bad item ends parsing, and articles read
            // before it are still returned.
            e.printStackTrace();
        }
        return saved;
    }
}
