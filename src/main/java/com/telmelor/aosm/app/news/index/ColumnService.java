/*
 * Declares the Retrofit endpoints for columns, articles, the carousel, favorites and comments.
 * Each is a form-encoded POST whose parameters become the named form fields, and each returns the
 * response body as a String through an RxJava Observable.
 */
package com.telmelor.aosm.app.news.index;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ColumnService {

	@FormUrlEncoded
	@POST("api/columns/findAll")
	Observable<String> fetchColumns(@Field("token") String token,
									 @Field("secretKey") String secretKey);

	/**
	 * Field names differ between endpoints: listing calls send columns_id, delete and add send
	 * columnsId, and order sends columns.
	 */
	@FormUrlEncoded
	@POST("api/consultSyn/findAll")
	Observable<String> fetchSyncedArticles(@Field("columns_id") String columnsId,
											@Field("pageNumber") String pageNumber,
											@Field("pageSize") String pageSize);

	@FormUrlEncoded
	@POST("api/consult/findAll")
	Observable<String> fetchArticles(@Field("columns_id") String columnsId,
									  @Field("pageNumber") String pageNumber,
									  @Field("pageSize") String pageSize);

	/**
	 * Only the paths ending in .json carry that suffix; the findAll paths do not.
	 */
	@FormUrlEncoded
	@POST("api/consult/findCarousel.json")
	Observable<String> fetchCarousel(@Field("columns_id") String columnsId);

	@FormUrlEncoded
	@POST("api/columns/delete.json")
	Observable<String> deleteColumn(@Field("columnsId") String columnsId,
									 @Field("token") String token,
									 @Field("secretKey") String secretKey);

	@FormUrlEncoded
	@POST("api/columns/add.json")
	Observable<String> addColumn(@Field("columnsId") String columnsId,
								  @Field("token") String token,
								  @Field("secretKey") String secretKey);

	@FormUrlEncoded
	@POST("api/columns/order.json")
	Observable<String> orderColumns(@Field("columns") String columns,
									 @Field("token") String token,
									 @Field("secretKey") String secretKey);

	/**
	 * The three favorite calls share one field set: typeStr, consultId, token and secretKey.
	 */
	@FormUrlEncoded
	@POST("api/consult/isFavorite.json")
	Observable<String> checkFavorite(@Field("typeStr") String type,
									  @Field("consultId") String id, @Field("token") String token,
									  @Field("secretKey") String secretKey);

	@FormUrlEncoded
	@POST("api/consult/collectConsult.json")
	Observable<String> collectArticle(@Field("typeStr") String type,
										@Field("consultId") String id, @Field("token") String token,
										@Field("secretKey") String secretKey);

	@FormUrlEncoded
	@POST("api/consult/cancelFavorite.json")
	Observable<String> cancelFavorite(@Field("typeStr") String type,
										@Field("consultId") String id, @Field("token") String token,
										@Field("secretKey") String secretKey);

	@FormUrlEncoded
	@POST("api/comment/add.json")
	Observable<String> addComment(@Field("comment") String comment,
								   @Field("consultId") String id, @Field("token") String token,
								   @Field("secretKey") String secretKey);

	/**
	 * Comments are fetched by article id alone, with no token, unlike addComment.
	 */
	@FormUrlEncoded
	@POST("api/comment/findAll")
	Observable<String> fetchComments(@Field("consultId") String id);
}
