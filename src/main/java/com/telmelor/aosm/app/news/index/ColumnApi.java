/*
 * Wraps the Retrofit ColumnService in one shared instance, so callers can fetch and change
 * subscribed columns, articles, the carousel, favorites and comments. Each method builds the
 * service Observable for its request and passes it, with the caller's Subscriber, to the inherited
 * subscribe method; no method returns a value. Nothing is cached or validated here, and the
 * parameters go out unchanged as the form fields that ColumnService names.
 */
package com.telmelor.aosm.app.news.index;

import com.telmelor.aosm.lib.base.net.BaseApi;

import rx.Observable;
import rx.Subscriber;

public class ColumnApi extends BaseApi {
    /**
     * volatile makes a fully built instance visible to other threads once the double-checked lock
     * below assigns it.
     */
    private static volatile ColumnApi instance = null;
    /**
     * Created from the retrofit field inherited from BaseApi when the instance is built.
     */
    private ColumnService service = retrofit.create(ColumnService.class);

    public static ColumnApi getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ColumnApi.class) {
                if (instance == null) {
                    instance = new ColumnApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取订阅栏目
     *
     * @param token
     * @param secretKey
     * @param subscriber
     */
    public void fetchColumns(String token,
                             String secretKey,
                             Subscriber<String> subscriber
    ) {
        Observable<String> observable = service.fetchColumns(
                token,
                secretKey
        );
        subscribe(observable, subscriber);
    }

    /**
     * 获取同步的文章
     *
     * @param columnId
     * @param pageNumber
     * @param pageSize
     * @param subscriber
     */
    public void fetchSyncedArticles(String columnId,
                                    String pageNumber,
                                    String pageSize,
                                    Subscriber<String> subscriber
    ) {
        // Sends the same fields as fetchArticles but to a different endpoint; page number and size
        // travel as strings, not ints.
        Observable<String> observable = service.fetchSyncedArticles(
                columnId,
                pageNumber,
                pageSize
        );
        subscribe(observable, subscriber);
    }

    /**
     * 获取文章
     *
     * @param columnId
     * @param pageNumber
     * @param pageSize
     * @param subscriber
     */
    public void fetchArticles(String columnId, String pageNumber, String pageSize, Subscriber<String> subscriber) {
        Observable<String> observable = service.fetchArticles(columnId, pageNumber, pageSize);
        subscribe(observable, subscriber);
    }

    /**
     * 获取当前栏目轮播图
     *
     * @param columnId
     * @param subscriber
     */
    public void fetchCarousel(String columnId, Subscriber<String> subscriber) {
        Observable<String> observable = service.fetchCarousel(columnId);
        subscribe(observable, subscriber);
    }

    /**
     * 删除栏目
     *
     * @param columnId
     * @param token
     * @param secretKey
     * @param subscriber
     */
    public void deleteColumn(String columnId, String token, String secretKey, Subscriber<String> subscriber) {
        Observable<String> observable = service.deleteColumn(columnId, token, secretKey);
        subscribe(observable, subscriber);
    }

    /**
     * 增加栏目
     *
     * @param columnId
     * @param token
     * @param secretKey
     * @param subscriber
     */
    public void addColumn(String columnId, String token, String secretKey, Subscriber<String> subscriber) {
        Observable<String> observable = service.addColumn(columnId, token, secretKey);
        subscribe(observable, subscriber);
    }

    /**
     * 重新排序
     *
     * @param columnsId
     * @param token
     * @param secretKey
     * @param subscriber
     */
    public void orderColumns(String columnsId, String token, String secretKey, Subscriber<String> subscriber) {
        // columnsId is sent as the single form field columns, so the whole new order travels in
        // one string.
        Observable<String> observable = service.orderColumns(columnsId, token, secretKey);
        subscribe(observable, subscriber);
    }

    /**
     * Asks whether an article is a favorite; type goes out as typeStr and id as consultId,
     * together with the user's token and secret key.
     */
    public void checkFavorite(String type, String id, String token, String secretKey, Subscriber<String> subscriber) {
        Observable<String> observable = service.checkFavorite(type, id, token, secretKey);
        subscribe(observable, subscriber);
    }

    /**
     * Adds the article to favorites, using the same fields as checkFavorite.
     */
    public void collectArticle(String type, String id, String token, String secretKey, Subscriber<String> subscriber) {
        Observable<String> observable = service.collectArticle(type, id, token, secretKey);
        subscribe(observable, subscriber);
    }

    /**
     * Removes the article from favorites, using the same fields as checkFavorite.
     */
    public void cancelFavorite(String type, String id, String token, String secretKey, Subscriber<String> subscriber) {
        Observable<String> observable = service.cancelFavorite(type, id, token, secretKey);
        subscribe(observable, subscriber);
    }

    /**
     * Posts comment text for the article whose id goes out as consultId, with the token and secret
     * key identifying the user.
     */
    public void addComment(String comment, String id, String token, String secretKey, Subscriber<String> subscriber) {
        Observable<String> observable = service.addComment(comment, id, token, secretKey);
        subscribe(observable, subscriber);
    }

    /**
     * 获取文章评论
     *
     * @param id
     * @param subscriber
     */
    public void fetchComments(String id, Subscriber<String> subscriber) {
        Observable<String> observable = service.fetchComments(id);
        subscribe(observable, subscriber);
    }
}
