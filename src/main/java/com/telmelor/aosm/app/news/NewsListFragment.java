/*
 * Shows one news column as a list with a carousel banner as its header row, filled from two
 * ColumnApi calls. onViewCreated wires the list, the banner and the pull-to-refresh view, then
 * starts both loads. A pull down reruns both loads, and a pull up asks only for the next article
 * page. Replies from both calls go through parseArticles, which turns the JSON into NewsBean rows.
 * pageNumber is the paging state the loads share: a refresh resets it, and only a non-empty page
 * advances it. Taps on a row and taps on a banner slide both go through openArticle, which records
 * the article as read before opening the detail screen.
 */
package com.telmelor.aosm.app.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.index.ColumnApi;
import com.telmelor.aosm.app.news.newsdetails.NewsDetailActivity;
import com.telmelor.aosm.lib.base.news.NewsAdapter;
import com.telmelor.aosm.lib.base.news.NewsBean;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * One column's news: the column's carousel above its articles, loaded page by page.
 */
public class NewsListFragment extends Fragment {
    /**
     * Kept as text because fetchArticles takes both the page number and the page size as strings.
     */
    private static final String PAGE_SIZE = "10";
    private int index;
    /**
     * The column that every request and the detail screen's "lanmuid" extra refer to; onCreate
     * reads it from the arguments.
     */
    private String columnId;
    /**
     * The next page to ask for; pages count from 1.
     */
    private int pageNumber = 1;
    /**
     * The rows handed to NewsAdapter; updateData fills the adapter from each parsed page.
     */
    private final List<NewsBean> newsList = new ArrayList<>();
    /**
     * Holds the slides in the same order as the banner's images, so a banner position indexes this
     * list directly.
     */
    private final List<NewsBean> carouselList = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private SpringView springView;
    private Banner banner;

    /**
     * Creates the page, as NewsListFragment.NewsPageFactory.newInstance(index, columnId).
     */
    public static final class NewsPageFactory {
        /**
         * The arguments go in a Bundle so that onCreate can read them back, including when the
         * system recreates the fragment.
         */
        public static Fragment newInstance(int index, String columnId) {
            NewsListFragment fragment = new NewsListFragment();
            Bundle args = new Bundle();
            args.putInt("index", index);
            args.putString("columnId", columnId);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through NewsPageFactory; without arguments getArguments() is
        // null and this line throws.
        index = getArguments().getInt("index");
        columnId = getArguments().getString("columnId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.news_list);
        // Inflated with the list as its parent but not attached, so the list's layout params apply
        // and addHeaderView can add it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.news_list_banner, listView, false);
        banner = header.findViewById(R.id.news_banner);
        // Added before setAdapter, so the header is row 0 and the article rows start at 1.
        listView.addHeaderView(header);
        newsAdapter = new NewsAdapter(getActivity(), newsList);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The banner header is row 0, so the item comes from the list view, not newsList.
                Object item = parent.getItemAtPosition(position);
                // The header row's item is not a NewsBean, so a tap on it is ignored here; the
                // banner handles its own taps through its own listener.
                if (item instanceof NewsBean) {
                    openArticle((NewsBean) item);
                }
            }
        });

        springView = view.findViewById(R.id.news_list_spring);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the carousel and page 1 together, while loading more leaves
                // the banner as it is.
                loadCarousel();
                loadArticles(true);
            }

            @Override
            public void onLoadmore() {
                loadArticles(false);
            }
        });
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setHeader(new DefaultHeader(getActivity(), R.drawable.news_refresh_loading, R.drawable.news_refresh_arrow));

        // The first load makes the same two calls that a pull down makes.
        loadCarousel();
        loadArticles(true);
    }

    /**
     * Marks the article read (NewsAdapter greys read titles) and opens it.
     */
    private void openArticle(NewsBean bean) {
        // The article id is the preference key, and the stored true is what marks the article
        // read.
        DeviceUtils.getPreferences(getActivity()).edit().putBoolean(bean.getId(), true).apply();
        // Redraws the rows now so the tapped title already shows as read on return.
        newsAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("contentUrl", bean.getContentUrl());
        intent.putExtra("newsId", bean.getId());
        intent.putExtra("typestr", bean.getTypeStr());
        // Takes the fragment's own column id, not a value from the bean.
        intent.putExtra("lanmuid", columnId);
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("imgpath", bean.getImage());
        startActivity(intent);
    }

    /**
     * A refresh asks for page 1 again and replaces the rows; otherwise the next page is appended.
     */
    private void loadArticles(final boolean isRefresh) {
        if (isRefresh) {
            // For example, after pages 1 and 2 pageNumber is 3; a refresh sends "1" again.
            pageNumber = 1;
        }
        ColumnApi.getInstance().fetchArticles(columnId, String.valueOf(pageNumber), PAGE_SIZE,
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load only stops the refresh or load-more animation; pageNumber
                        // stays as it was, so the same page is asked for again.
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onNext(String s) {
                        List<NewsBean> articles = parseArticles(s);
                        newsAdapter.updateData(articles, isRefresh);
                        // An empty page leaves pageNumber unchanged: after page 2 it is 3, and if
                        // page 3 comes back empty the next pull up asks for page 3 again.
                        if (!articles.isEmpty()) {
                            pageNumber++;
                        }
                        // Called on success and on error alike, which ends whichever animation
                        // started the load.
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    private void loadCarousel() {
        ColumnApi.getInstance().fetchCarousel(columnId, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            // A failed carousel load leaves the banner showing whatever it already had.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                // Cleared first so that a refresh replaces the old slides instead of adding to
                // them.
                carouselList.clear();
                carouselList.addAll(parseArticles(s));
                if (carouselList.isEmpty()) {
                    // Hides only the banner itself; the header row stays in the list.
                    banner.setVisibility(View.GONE);
                    return;
                }
                // BannerImageLoader takes full addresses; the server gives them without a scheme.
                List<String> images = new ArrayList<>();
                for (NewsBean bean : carouselList) {
                    images.add("http://" + bean.getImage());
                }
                banner.setVisibility(View.VISIBLE);
                banner.setImageLoader(new BannerImageLoader());
                banner.setImages(images);
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Banner positions match carouselList indexes because images was built
                        // from that list in order.
                        openArticle(carouselList.get(position));
                    }
                });
                banner.start();
            }
        });
    }

    /**
     * Reads {"success":true,"data":[{"id","title","image","source","time","type","clickNum",
     * "contentUrl","typeStr"}]}; anything else gives an empty list.
     */
    public static List<NewsBean> parseArticles(String s) {
        // Stays empty when the reply fails or has no data.
        List<NewsBean> articles = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(s);
            JSONArray data = root.optJSONArray("data");
            // If "success" is missing or not true, or "data" is missing or not an array, the
            // result is the empty list.
            if (!root.optBoolean("success") || data == null) {
                return articles;
            }
            for (int i = 0; i < data.length(); i++) {
                // getJSONObject throws on an element that is not an object; the catch then returns
                // the rows read before it.
                JSONObject item = data.getJSONObject(i);
                NewsBean bean = new NewsBean();
                // A missing key gives "" here, and gives 0 for type.
                bean.setId(item.optString("id"));
                bean.setTitle(item.optString("title"));
                bean.setImage(item.optString("image"));
                bean.setSource(item.optString("source"));
                bean.setTime(item.optString("time"));
                bean.setType(item.optInt("type"));
                bean.setClickNum(item.optString("clickNum"));
                bean.setContentUrl(item.optString("contentUrl"));
                bean.setTypeStr(item.optString("typeStr"));
                articles.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articles;
    }
}
