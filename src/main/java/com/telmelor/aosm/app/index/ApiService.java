/*
 * Declares the app's HTTP endpoints, and Retrofit builds their implementation at runtime from the
 * annotations. Most methods POST a form-encoded body made from their @Field arguments. They return
 * an RxJava 1 Observable that sends the request when subscribed and emits the raw reply text once;
 * a non-success HTTP status arrives through onError instead. Two question endpoints return a
 * converted QuestionBean instead of text. Three methods take a full URL and return a Call, which
 * sends nothing until it is executed or enqueued.
 */
package com.telmelor.aosm.app.index;

import com.telmelor.aosm.app.qa.bean.QuestionBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

public interface ApiService {

    @FormUrlEncoded
    @POST("api/location/upload")
    Observable<String> uploadLocation(@Field("username") String username, @Field("province") String province, @Field("city") String city, @Field("address") String address, @Field("ip") String ip, @Field("deviceModel") String deviceModel);

    @FormUrlEncoded
    @POST("api/user/login")
    Observable<String> login(@Field("username") String username, @Field("password") String password);

    /**
     * Carries only the record id; unlike most calls here it sends no user, token or device field.
     */
    @FormUrlEncoded
    @POST("api/location/stop")
    Observable<String> stopLocation(@Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("api/user/logout")
    Observable<String> logout(@Field("token") String token, @Field("username") String username);

    /**
     * Shares nodeId and deviceId with queryNodeStatus; this one adds appVersion, that one adds
     * deviceInfo.
     */
    @FormUrlEncoded
    @POST("api/lib/read")
    Observable<String> queryPatentInfo(@Field("nodeId") String nodeId, @Field("deviceId") String deviceId, @Field("appVersion") String appVersion);

    /**
     * All ten values, paging included, are strings, so page and size go out exactly as the caller
     * formatted them, with no numeric check here.
     */
    @FormUrlEncoded
    @POST("api/patent/search")
    Observable<String> searchPatentList(@Field("flag") String flag, @Field("keyword") String keyword, @Field("filterQuery") String filterQuery, @Field("sortField") String sortField, @Field("sortOrder") String sortOrder, @Field("fieldType") String fieldType, @Field("page") String page, @Field("size") String size, @Field("deviceId") String deviceId, @Field("deviceInfo") String deviceInfo);

    @FormUrlEncoded
    @POST("api/user/headImg")
    Observable<String> getUserImage(@Field("token") String token, @Field("secretKey") String secretKey);

    @FormUrlEncoded
    @POST("api/lib/nodeStatus")
    Observable<String> queryNodeStatus(@Field("nodeId") String nodeId, @Field("deviceId") String deviceId, @Field("deviceInfo") String deviceInfo);

    @FormUrlEncoded
    @POST("api/news/commentCount")
    Observable<String> getCommentCount(@Field("newsId") String newsId, @Field("columnId") String columnId);

    /**
     * Takes the same keyword, filterQuery and fieldType fields as searchPatentList, plus the field
     * to count and a size, so a search's filters can be passed unchanged.
     */
    @FormUrlEncoded
    @POST("api/patent/statistics")
    Observable<String> getFieldStatistics(@Field("keyword") String keyword, @Field("filterQuery") String filterQuery, @Field("field") String field, @Field("fieldType") String fieldType, @Field("size") String size);

    @FormUrlEncoded
    @POST("api/patent/images")
    Observable<String> loadPatentImages(@Field("pn") String pn, @Field("pubDate") String pubDate, @Field("deviceId") String deviceId, @Field("deviceInfo") String deviceInfo);

    @FormUrlEncoded
    @POST("api/patent/comments")
    Observable<String> getPatentComments(@Field("pn") String pn, @Field("userId") String userId);

    /**
     * saveLib, findLib and getLibTree all send libType with userId and token; only saveLib adds
     * type and tags.
     */
    @FormUrlEncoded
    @POST("api/lib/save")
    Observable<String> saveLib(@Field("libType") String libType, @Field("userId") String userId, @Field("token") String token, @Field("type") String type, @Field("tags") String tags);

    /**
     * Paging comes as three strings, pageTotal, pageRow and pageNo, beside the problem and means
     * texts that getCreativityMark also takes.
     */
    @FormUrlEncoded
    @POST("api/patent/inspiration")
    Observable<String> findInspiration(@Field("pageTotal") String pageTotal, @Field("pageRow") String pageRow, @Field("pageNo") String pageNo, @Field("problem") String problem, @Field("means") String means, @Field("token") String token, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("api/patent/creativityMark")
    Observable<String> getCreativityMark(@Field("token") String token, @Field("userId") String userId, @Field("problem") String problem, @Field("means") String means, @Field("industry") String industry, @Field("asrSession") String asrSession);

    @FormUrlEncoded
    @POST("api/search/history")
    Observable<String> getSearchHistory(@Field("userId") String userId, @Field("token") String token);

    /**
     * The folder and collect calls name the owner by userId together with deviceId, never by
     * token.
     */
    @FormUrlEncoded
    @POST("api/collect/folders")
    Observable<String> getFolders(@Field("userId") String userId, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("api/lib/find")
    Observable<String> findLib(@Field("libType") String libType, @Field("userId") String userId, @Field("token") String token);

    /**
     * Patent comment writes send userId and token; deleting, liking and unliking a comment address
     * it by commentKey instead of pn.
     */
    @FormUrlEncoded
    @POST("api/patent/addComment")
    Observable<String> addPatentComment(@Field("comment") String comment, @Field("pn") String pn, @Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/lib/tree")
    Observable<String> getLibTree(@Field("libType") String libType, @Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/patent/sendPdf")
    Observable<String> sendPdf(@Field("pn") String pn, @Field("name") String name, @Field("userId") String userId, @Field("deviceId") String deviceId, @Field("email") String email);

    @GET
    Call<ResponseBody> fetchFile(@Url String url);

    @FormUrlEncoded
    @POST("api/collect/add")
    Observable<String> collectPatent(@Field("pn") String pn, @Field("userId") String userId, @Field("deviceId") String deviceId, @Field("folderId") String folderId);

    @FormUrlEncoded
    @POST("api/favorites/fetch")
    Observable<String> fetchFavorites(@Field("token") String token, @Field("secretKey") String secretKey);

    /**
     * The only endpoint with no parameters: a plain GET of this path against the base URL.
     */
    @GET("api/version/check")
    Observable<String> checkVersion();

    /**
     * The body is streamed, so the caller must read the ResponseBody to the end or close it, or
     * the connection stays held.
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    @POST
    Call<ResponseBody> upload(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @POST("api/notices/fetch")
    Observable<String> fetchNotices(@Field("first") String first, @Field("second") String second);

    /**
     * deleteAsk, like and cancelLike all send the same userId, token and askId triple and differ
     * only in path.
     */
    @FormUrlEncoded
    @POST("api/question/deleteAnswer")
    Observable<String> deleteAsk(@Field("userId") String userId, @Field("token") String token, @Field("askId") String askId);

    @FormUrlEncoded
    @POST("api/question/cancelLike")
    Observable<String> cancelLike(@Field("userId") String userId, @Field("token") String token, @Field("askId") String askId);

    @FormUrlEncoded
    @POST("api/question/like")
    Observable<String> like(@Field("userId") String userId, @Field("token") String token, @Field("askId") String askId);

    @POST("api/file/uploadFile")
    Observable<String> uploadFile(@Query("first") String first, @Query("second") String second, @Query("third") String third, @Body RequestBody body);

    /**
     * The body sits between third and fourth in the signature, so callers pass it fourth and the
     * fourth query value last; all four strings still end up in the URL.
     */
    @POST("api/file/uploadNamedFile")
    Observable<String> uploadNamedFile(@Query("first") String first, @Query("second") String second, @Query("third") String third, @Body RequestBody body, @Query("fourth") String fourth);

    /**
     * News comments are tied to a device id and model, not to a user id and token.
     */
    @FormUrlEncoded
    @POST("api/news/addComment")
    Observable<String> addComment(@Field("newsId") String newsId, @Field("comment") String comment, @Field("columnId") String columnId, @Field("deviceId") String deviceId, @Field("deviceModel") String deviceModel);

    @FormUrlEncoded
    @POST("api/question/delete")
    Observable<String> deleteQuestion(@Field("userId") String userId, @Field("token") String token, @Field("questionId") String questionId);

    @FormUrlEncoded
    @POST("api/settings/fetch")
    Observable<String> fetchSettings(@Field("first") String first, @Field("second") String second);

    /**
     * The new password is one plain form field beside userId and token.
     */
    @FormUrlEncoded
    @POST("api/user/changePassword")
    Observable<String> changePassword(@Field("password") String password, @Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/tags/fetch")
    Observable<String> fetchTags(@Field("first") String first, @Field("second") String second);

    @FormUrlEncoded
    @POST("api/user/updateNickName")
    Observable<String> updateNickName(@Field("nickname") String nickname, @Field("username") String username, @Field("token") String token);

    /**
     * These values go out under the literal field names first to fourth; swapping two arguments
     * swaps the values sent under those names.
     */
    @FormUrlEncoded
    @POST("api/info/update")
    Observable<String> updateInfo(@Field("first") String first, @Field("second") String second, @Field("third") String third, @Field("fourth") String fourth);

    @FormUrlEncoded
    @POST("api/question/answers")
    Observable<String> fetchAnswers(@Field("questionId") String questionId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("api/tag/submit")
    Observable<String> submitTag(@Field("first") String first, @Field("second") String second, @Field("third") String third);

    @FormUrlEncoded
    @POST("api/report/submit")
    Observable<String> submitReport(@Field("first") String first, @Field("second") String second, @Field("third") String third);

    @FormUrlEncoded
    @POST("api/reports/fetch")
    Observable<String> fetchReports(@Field("first") String first, @Field("second") String second);

    @FormUrlEncoded
    @POST("api/patent/deleteComment")
    Observable<String> deleteComment(@Field("commentKey") String commentKey, @Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/message/update")
    Observable<String> updateMessage(@Field("first") String first, @Field("second") String second, @Field("third") String third, @Field("fourth") String fourth);

    @FormUrlEncoded
    @POST("api/patent/cancelLikeComment")
    Observable<String> cancelLikeComment(@Field("commentKey") String commentKey, @Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/user/feedback")
    Observable<String> submitFeedback(@Field("content") String content, @Field("userId") String userId, @Field("token") String token);

    /**
     * Sends only the question id, with no user field.
     */
    @FormUrlEncoded
    @POST("api/question/detail")
    Observable<String> loadQuestion(@Field("questionId") String questionId);

    /**
     * Detail sends userId and deviceId but no token, while getSpecification for the same pn sends
     * userId and token.
     */
    @FormUrlEncoded
    @POST("api/patent/detail")
    Observable<String> getPatentDetail(@Field("pn") String pn, @Field("userId") String userId, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("api/message/save")
    Observable<String> saveMessage(@Field("first") String first, @Field("second") String second, @Field("third") String third, @Field("fourth") String fourth, @Field("fifth") String fifth);

    @FormUrlEncoded
    @POST("api/categories/fetch")
    Observable<String> fetchCategories(@Field("first") String first, @Field("second") String second);

    @FormUrlEncoded
    @POST("api/comment/update")
    Observable<String> updateComment(@Field("first") String first, @Field("second") String second, @Field("third") String third, @Field("fourth") String fourth);

    /**
     * The reply is turned into a QuestionBean by the Retrofit instance's converter, so a body that
     * does not fit that type surfaces through onError rather than onNext.
     */
    @FormUrlEncoded
    @POST("api/question/search")
    Observable<QuestionBean> searchQuestions(@Field("question") String question);

    @FormUrlEncoded
    @POST("api/collect/cancel")
    Observable<String> cancelCollect(@Field("pn") String pn, @Field("userId") String userId, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("api/summary/fetch")
    Observable<String> fetchSummary(@Field("first") String first, @Field("second") String second);

    @FormUrlEncoded
    @POST("api/collect/list")
    Observable<String> getCollectionList(@Field("userId") String userId, @Field("deviceId") String deviceId, @Field("folderIds") String folderIds);

    @FormUrlEncoded
    @POST("api/collect/createFolder")
    Observable<String> createFolder(@Field("userId") String userId, @Field("deviceId") String deviceId, @Field("folderName") String folderName);

    @FormUrlEncoded
    @POST("api/collect/deleteFolders")
    Observable<String> deleteFolders(@Field("userId") String userId, @Field("deviceId") String deviceId, @Field("folderIds") String folderIds);

    @FormUrlEncoded
    @POST("api/patent/specification")
    Observable<String> getSpecification(@Field("pn") String pn, @Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/patent/likeComment")
    Observable<String> likeComment(@Field("commentKey") String commentKey, @Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/profile/update")
    Observable<String> updateProfile(@Field("first") String first, @Field("second") String second, @Field("third") String third, @Field("fourth") String fourth);

    /**
     * Also converted to QuestionBean; the asker is named by deviceId and token.
     */
    @FormUrlEncoded
    @POST("api/question/mine")
    Observable<QuestionBean> getMyQuestions(@Field("deviceId") String deviceId, @Field("token") String token);
}
