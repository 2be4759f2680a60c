/*
 * Wraps a Retrofit service interface in one shared client, so screens can call backend endpoints
 * with plain string arguments and an RxJava Subscriber. Each callback-style method passes its
 * arguments to the matching ApiService method, usually in the same order. It then hands the
 * returned stream and the subscriber to the inherited subscribe helper. Most methods deliver
 * String results, while the two question queries deliver QuestionBean. The three file methods
 * instead return a Retrofit Call that the caller must run and may cancel. The service proxy is
 * built from the retrofit object inherited from BaseApi, so that object must be ready when the
 * constructor runs.
 */
package com.telmelor.aosm.app.index;

import com.telmelor.aosm.app.qa.bean.QuestionBean;
import com.telmelor.aosm.lib.base.net.BaseApi;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import rx.Subscriber;

public class ApiClient extends BaseApi {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed client, which double-checked locking relies on.
     */
    private static volatile ApiClient instance;
    /**
     * Retrofit proxy for ApiService; every request method in this class goes through it.
     */
    private ApiService apiService;

    /**
     * Public and mutable: UpDateManger copies this value in its field initializer, so changing it
     * later affects only managers created after the change.
     */
    public static String apkUrl = "http://api.example/appcustom/resources/aosm.apk";
    /**
     * Holds a complete address rather than a path, matching the methods here that take a full url
     * argument.
     */
    public static String uploadHeadImgUrl = "http://api.example/appcustom/api/user/uploadHeadImg";


    /**
     * Public, so separate instances can still be made, but getInstance hands out one shared
     * client; the proxy depends on the retrofit field supplied by BaseApi.
     */
    public ApiClient() {
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two racing threads from each creating a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is checked here; the six location fields reach the service unchanged and in the same
     * order.
     */
    public void uploadLocation(String username, String province, String city, String address, String ip, String deviceModel, Subscriber<? super String> subscriber) {
        subscribe(apiService.uploadLocation(username, province, city, address, ip, deviceModel), subscriber);
    }

    /**
     * The subscriber receives the result as a String, so parsing it is left entirely to the
     * caller.
     */
    public void login(String username, String password, Subscriber<? super String> subscriber) {
        subscribe(apiService.login(username, password), subscriber);
    }

    public void stopLocation(String recordId, Subscriber<? super String> subscriber) {
        subscribe(apiService.stopLocation(recordId), subscriber);
    }

    /**
     * Token comes before username here, matching the service method's parameter order.
     */
    public void logout(String token, String username, Subscriber<? super String> subscriber) {
        subscribe(apiService.logout(token, username), subscriber);
    }

    public void queryPatentInfo(String nodeId, String deviceId, String appVersion, Subscriber<? super String> subscriber) {
        subscribe(apiService.queryPatentInfo(nodeId, deviceId, appVersion), subscriber);
    }

    /**
     * All ten values are Strings passed by position, including page and size, so swapping two
     * still compiles; keep the order identical to ApiService.searchPatentList.
     */
    public void searchPatentList(String flag, String keyword, String filterQuery, String sortField, String sortOrder, String fieldType, String page, String size, String deviceId,
            String deviceInfo, Subscriber<? super String> subscriber) {
        subscribe(apiService.searchPatentList(flag, keyword, filterQuery, sortField, sortOrder, fieldType, page, size, deviceId, deviceInfo), subscriber);
    }

    /**
     * The key is forwarded as given; this client adds no credentials of its own to any call.
     */
    public void getUserImage(String token, String secretKey, Subscriber<? super String> subscriber) {
        subscribe(apiService.getUserImage(token, secretKey), subscriber);
    }

    public void queryNodeStatus(String nodeId, String deviceId, String deviceInfo, Subscriber<? super String> subscriber) {
        subscribe(apiService.queryNodeStatus(nodeId, deviceId, deviceInfo), subscriber);
    }

    public void getCommentCount(String newsId, String columnId, Subscriber<? super String> subscriber) {
        subscribe(apiService.getCommentCount(newsId, columnId), subscriber);
    }

    /**
     * The size argument is a String like every other parameter, so the caller formats any number
     * itself.
     */
    public void getFieldStatistics(String keyword, String filterQuery, String field, String fieldType, String size, Subscriber<? super String> subscriber) {
        subscribe(apiService.getFieldStatistics(keyword, filterQuery, field, fieldType, size), subscriber);
    }

    public void loadPatentImages(String pn, String pubDate, String deviceId, String deviceInfo, Subscriber<? super String> subscriber) {
        subscribe(apiService.loadPatentImages(pn, pubDate, deviceId, deviceInfo), subscriber);
    }

    public void getPatentComments(String pn, String userId, Subscriber<? super String> subscriber) {
        subscribe(apiService.getPatentComments(pn, userId), subscriber);
    }

    /**
     * Note the order libType, userId, token, then type and tags; the lib methods below share the
     * same leading three.
     */
    public void saveLib(String libType, String userId, String token, String type, String tags, Subscriber<? super String> subscriber) {
        subscribe(apiService.saveLib(libType, userId, token, type, tags), subscriber);
    }

    // the first two arguments go last in the service call
    public void findInspiration(String token, String userId, String pageTotal, String pageRow, String pageNo, String problem, String means, Subscriber<? super String> subscriber) {
        subscribe(apiService.findInspiration(pageTotal, pageRow, pageNo, problem, means, token, userId), subscriber);
    }

    /**
     * Forwarded in the same order, unlike findInspiration above.
     */
    public void getCreativityMark(String token, String userId, String problem, String means, String industry, String asrSession, Subscriber<? super String> subscriber) {
        subscribe(apiService.getCreativityMark(token, userId, problem, means, industry, asrSession), subscriber);
    }

    public void getSearchHistory(String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.getSearchHistory(userId, token), subscriber);
    }

    public void getFolders(String userId, String deviceId, Subscriber<? super String> subscriber) {
        subscribe(apiService.getFolders(userId, deviceId), subscriber);
    }

    public void findLib(String libType, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.findLib(libType, userId, token), subscriber);
    }

    /**
     * Comment text goes first, ahead of the patent number and the user credentials.
     */
    public void addPatentComment(String comment, String pn, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.addPatentComment(comment, pn, userId, token), subscriber);
    }

    public void getLibTree(String libType, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.getLibTree(libType, userId, token), subscriber);
    }

    public void sendPdf(String pn, String name, String userId, String deviceId, String email, Subscriber<? super String> subscriber) {
        subscribe(apiService.sendPdf(pn, name, userId, deviceId, email), subscriber);
    }

    /**
     * Returns the Call unstarted; the caller chooses execute or enqueue and owns cancellation, and
     * no subscriber is involved.
     */
    public Call<ResponseBody> fetchFile(String url) {
        return apiService.fetchFile(url);
    }

    public void collectPatent(String pn, String userId, String deviceId, String folderId, Subscriber<? super String> subscriber) {
        subscribe(apiService.collectPatent(pn, userId, deviceId, folderId), subscriber);
    }

    public void fetchFavorites(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchFavorites(first, second), subscriber);
    }

    /**
     * Runs the version check request; UpDateManger.checkUpdate uses it and casts each emitted item
     * to String.
     */
    public void send(Subscriber<? super String> subscriber) {
        subscribe(apiService.checkVersion(), subscriber);
    }

    /**
     * Same shape as fetchFile: an unstarted Call for the given url, left for the caller to run.
     */
    public Call<ResponseBody> download(String url) {
        return apiService.download(url);
    }

    /**
     * The caller builds the RequestBody, including its media type; it is sent as given.
     */
    public Call<ResponseBody> upload(String url, RequestBody body) {
        return apiService.upload(url, body);
    }

    public void fetchNotices(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchNotices(first, second), subscriber);
    }

    public void deleteAsk(String userId, String token, String askId, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteAsk(userId, token, askId), subscriber);
    }

    public void cancelLike(String userId, String token, String askId, Subscriber<? super String> subscriber) {
        subscribe(apiService.cancelLike(userId, token, askId), subscriber);
    }

    public void like(String userId, String token, String askId, Subscriber<? super String> subscriber) {
        subscribe(apiService.like(userId, token, askId), subscriber);
    }

    /**
     * The body is the fourth service argument, after the three strings.
     */
    public void uploadFile(String first, String second, String third, RequestBody body, Subscriber<? super String> subscriber) {
        subscribe(apiService.uploadFile(first, second, third, body), subscriber);
    }

    /**
     * Differs from uploadFile only by one more string, which is placed after the body.
     */
    public void uploadNamedFile(String first, String second, String third, RequestBody body, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.uploadNamedFile(first, second, third, body, fourth), subscriber);
    }

    public void addComment(String newsId, String comment, String columnId, String deviceId, String deviceModel, Subscriber<? super String> subscriber) {
        subscribe(apiService.addComment(newsId, comment, columnId, deviceId, deviceModel), subscriber);
    }

    public void deleteQuestion(String userId, String token, String questionId, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteQuestion(userId, token, questionId), subscriber);
    }

    public void fetchSettings(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchSettings(first, second), subscriber);
    }

    public void changePassword(String password, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.changePassword(password, userId, token), subscriber);
    }

    public void fetchTags(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchTags(first, second), subscriber);
    }

    public void updateNickName(String nickname, String username, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateNickName(nickname, username, token), subscriber);
    }

    public void updateInfo(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateInfo(first, second, third, fourth), subscriber);
    }

    public void fetchAnswers(String questionId, String userId, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchAnswers(questionId, userId), subscriber);
    }

    /**
     * Adds a fixed third argument that callers cannot change; the two given strings are forwarded
     * first.
     */
    public void submitTag(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.submitTag(first, second, "apor"), subscriber);
    }

    /**
     * Like submitTag, appends a fixed third value after the two caller strings.
     */
    public void submitReport(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.submitReport(first, second, "pnc"), subscriber);
    }

    public void fetchReports(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchReports(first, second), subscriber);
    }

    /**
     * The comment key comes first here, before userId and token; likeComment and cancelLikeComment
     * use the same order.
     */
    public void deleteComment(String commentKey, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteComment(commentKey, userId, token), subscriber);
    }

    public void updateMessage(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateMessage(first, second, third, fourth), subscriber);
    }

    public void cancelLikeComment(String commentKey, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.cancelLikeComment(commentKey, userId, token), subscriber);
    }

    public void submitFeedback(String content, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.submitFeedback(content, userId, token), subscriber);
    }

    public void loadQuestion(String questionId, Subscriber<? super String> subscriber) {
        subscribe(apiService.loadQuestion(questionId), subscriber);
    }

    public void getPatentDetail(String pn, String userId, String deviceId, Subscriber<? super String> subscriber) {
        subscribe(apiService.getPatentDetail(pn, userId, deviceId), subscriber);
    }

    public void saveMessage(String first, String second, String third, String fourth, String fifth, Subscriber<? super String> subscriber) {
        subscribe(apiService.saveMessage(first, second, third, fourth, fifth), subscriber);
    }

    public void fetchCategories(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchCategories(first, second), subscriber);
    }

    public void updateComment(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateComment(first, second, third, fourth), subscriber);
    }

    /**
     * Unlike most methods, this delivers QuestionBean items, so the subscriber type is narrower;
     * the element type comes from ApiService.searchQuestions.
     */
    public void searchQuestions(String question, Subscriber<? super QuestionBean> subscriber) {
        subscribe(apiService.searchQuestions(question), subscriber);
    }

    public void cancelCollect(String pn, String userId, String deviceId, Subscriber<? super String> subscriber) {
        subscribe(apiService.cancelCollect(pn, userId, deviceId), subscriber);
    }

    public void fetchSummary(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchSummary(first, second), subscriber);
    }

    /**
     * folderIds is a single String, so any list of ids is encoded by the caller before the call.
     */
    public void getCollectionList(String userId, String deviceId, String folderIds, Subscriber<? super String> subscriber) {
        subscribe(apiService.getCollectionList(userId, deviceId, folderIds), subscriber);
    }

    public void createFolder(String userId, String deviceId, String folderName, Subscriber<? super String> subscriber) {
        subscribe(apiService.createFolder(userId, deviceId, folderName), subscriber);
    }

    public void deleteFolders(String userId, String deviceId, String folderIds, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteFolders(userId, deviceId, folderIds), subscriber);
    }

    public void getSpecification(String pn, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.getSpecification(pn, userId, token), subscriber);
    }

    public void likeComment(String commentKey, String userId, String token, Subscriber<? super String> subscriber) {
        subscribe(apiService.likeComment(commentKey, userId, token), subscriber);
    }

    public void updateProfile(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateProfile(first, second, third, fourth), subscriber);
    }

    /**
     * Also delivers QuestionBean items, keyed by device id and token rather than user id.
     */
    public void getMyQuestions(String deviceId, String token, Subscriber<? super QuestionBean> subscriber) {
        subscribe(apiService.getMyQuestions(deviceId, token), subscriber);
    }
}
