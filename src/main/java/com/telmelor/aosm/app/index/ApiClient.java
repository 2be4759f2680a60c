package com.telmelor.aosm.app.index;

import com.telmelor.aosm.app.qa.bean.QuestionBean;
import com.telmelor.aosm.lib.base.net.BaseApi;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import rx.Subscriber;

public class ApiClient extends BaseApi {
    private static volatile ApiClient instance;
    private ApiService apiService;

    public static String apkUrl = "http://api.example/appcustom/resources/aosm.apk";
    public static String uploadHeadImgUrl = "http://api.example/appcustom/api/user/uploadHeadImg";


    public ApiClient() {
        apiService = retrofit.create(ApiService.class);
    }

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

    public void uploadLocation(String first, String second, String third, String fourth, String fifth, String sixth, Subscriber<? super String> subscriber) {
        subscribe(apiService.uploadLocation(first, second, third, fourth, fifth, sixth), subscriber);
    }

    public void login(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.login(first, second), subscriber);
    }

    public void stopLocation(String first, Subscriber<? super String> subscriber) {
        subscribe(apiService.stopLocation(first), subscriber);
    }

    public void logout(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.logout(first, second), subscriber);
    }

    public void queryPatentInfo(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.queryPatentInfo(first, second, third), subscriber);
    }

    public void searchPatentList(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, String ninth,
            String tenth, Subscriber<? super String> subscriber) {
        subscribe(apiService.searchPatentList(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth), subscriber);
    }

    public void getUserImage(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.getUserImage(first, second), subscriber);
    }

    public void queryNodeStatus(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.queryNodeStatus(first, second, third), subscriber);
    }

    public void getCommentCount(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.getCommentCount(first, second), subscriber);
    }

    public void getFieldStatistics(String first, String second, String third, String fourth, String fifth, Subscriber<? super String> subscriber) {
        subscribe(apiService.getFieldStatistics(first, second, third, fourth, fifth), subscriber);
    }

    public void loadPatentImages(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.loadPatentImages(first, second, third, fourth), subscriber);
    }

    public void getPatentComments(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.getPatentComments(first, second), subscriber);
    }

    public void saveLib(String first, String second, String third, String fourth, String fifth, Subscriber<? super String> subscriber) {
        subscribe(apiService.saveLib(first, second, third, fourth, fifth), subscriber);
    }

    // the first two arguments go last in the service call
    public void findInspiration(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, Subscriber<? super String> subscriber) {
        subscribe(apiService.findInspiration(third, fourth, fifth, sixth, seventh, first, second), subscriber);
    }

    public void getCreativityMark(String first, String second, String third, String fourth, String fifth, String sixth, Subscriber<? super String> subscriber) {
        subscribe(apiService.getCreativityMark(first, second, third, fourth, fifth, sixth), subscriber);
    }

    public void getSearchHistory(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.getSearchHistory(first, second), subscriber);
    }

    public void getFolders(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.getFolders(first, second), subscriber);
    }

    public void findLib(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.findLib(first, second, third), subscriber);
    }

    public void addPatentComment(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.addPatentComment(first, second, third, fourth), subscriber);
    }

    public void getLibTree(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.getLibTree(first, second, third), subscriber);
    }

    public void sendPdf(String first, String second, String third, String fourth, String fifth, Subscriber<? super String> subscriber) {
        subscribe(apiService.sendPdf(first, second, third, fourth, fifth), subscriber);
    }

    public Call<ResponseBody> fetchFile(String url) {
        return apiService.fetchFile(url);
    }

    public void collectPatent(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.collectPatent(first, second, third, fourth), subscriber);
    }

    public void fetchFavorites(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchFavorites(first, second), subscriber);
    }

    public void send(Subscriber<? super String> subscriber) {
        subscribe(apiService.checkVersion(), subscriber);
    }

    public Call<ResponseBody> download(String url) {
        return apiService.download(url);
    }

    public Call<ResponseBody> upload(String url, RequestBody body) {
        return apiService.upload(url, body);
    }

    public void fetchNotices(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchNotices(first, second), subscriber);
    }

    public void deleteAsk(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteAsk(first, second, third), subscriber);
    }

    public void cancelLike(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.cancelLike(first, second, third), subscriber);
    }

    public void like(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.like(first, second, third), subscriber);
    }

    public void uploadFile(String first, String second, String third, RequestBody body, Subscriber<? super String> subscriber) {
        subscribe(apiService.uploadFile(first, second, third, body), subscriber);
    }

    public void uploadNamedFile(String first, String second, String third, RequestBody body, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.uploadNamedFile(first, second, third, body, fourth), subscriber);
    }

    public void addComment(String first, String second, String third, String fourth, String fifth, Subscriber<? super String> subscriber) {
        subscribe(apiService.addComment(first, second, third, fourth, fifth), subscriber);
    }

    public void deleteQuestion(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteQuestion(first, second, third), subscriber);
    }

    public void fetchSettings(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchSettings(first, second), subscriber);
    }

    public void changePassword(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.changePassword(first, second, third), subscriber);
    }

    public void fetchTags(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchTags(first, second), subscriber);
    }

    public void updateNickName(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateNickName(first, second, third), subscriber);
    }

    public void updateInfo(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateInfo(first, second, third, fourth), subscriber);
    }

    public void fetchAnswers(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchAnswers(first, second), subscriber);
    }

    public void submitTag(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.submitTag(first, second, "apor"), subscriber);
    }

    public void submitReport(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.submitReport(first, second, "pnc"), subscriber);
    }

    public void fetchReports(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchReports(first, second), subscriber);
    }

    public void deleteComment(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteComment(first, second, third), subscriber);
    }

    public void updateMessage(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateMessage(first, second, third, fourth), subscriber);
    }

    public void cancelLikeComment(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.cancelLikeComment(first, second, third), subscriber);
    }

    public void submitFeedback(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.submitFeedback(first, second, third), subscriber);
    }

    public void loadQuestion(String first, Subscriber<? super String> subscriber) {
        subscribe(apiService.loadQuestion(first), subscriber);
    }

    public void getPatentDetail(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.getPatentDetail(first, second, third), subscriber);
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

    public void searchQuestions(String first, Subscriber<? super QuestionBean> subscriber) {
        subscribe(apiService.searchQuestions(first), subscriber);
    }

    public void cancelCollect(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.cancelCollect(first, second, third), subscriber);
    }

    public void fetchSummary(String first, String second, Subscriber<? super String> subscriber) {
        subscribe(apiService.fetchSummary(first, second), subscriber);
    }

    public void getCollectionList(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.getCollectionList(first, second, third), subscriber);
    }

    public void createFolder(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.createFolder(first, second, third), subscriber);
    }

    public void deleteFolders(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.deleteFolders(first, second, third), subscriber);
    }

    public void getSpecification(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.getSpecification(first, second, third), subscriber);
    }

    public void likeComment(String first, String second, String third, Subscriber<? super String> subscriber) {
        subscribe(apiService.likeComment(first, second, third), subscriber);
    }

    public void updateProfile(String first, String second, String third, String fourth, Subscriber<? super String> subscriber) {
        subscribe(apiService.updateProfile(first, second, third, fourth), subscriber);
    }

    public void getMyQuestions(String first, String second, Subscriber<? super QuestionBean> subscriber) {
        subscribe(apiService.getMyQuestions(first, second), subscriber);
    }
}
