package com.telmelor.aosm.app.index;

import com.telmelor.aosm.app.qa.bean.QaResult;
import com.telmelor.aosm.lib.base.net.BaseApi;

import okhttp3.ResponseBody;
import okhttp3.ac;

import retrofit2.Call;

import rx.i_2;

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

    public void createRecord(String first, String second, String third, String fourth, String fifth, String sixth, i_2<String> subscriber) {
        subscribe(apiService.createRecord(first, second, third, fourth, fifth, sixth), subscriber);
    }

    public void fetchInfo(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchInfo(first, second), subscriber);
    }

    public void loadDetail(String first, i_2<String> subscriber) {
        subscribe(apiService.loadDetail(first), subscriber);
    }

    public void fetchRecord(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchRecord(first, second), subscriber);
    }

    public void submitInfo(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitInfo(first, second, third), subscriber);
    }

    public void createApplication(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, String ninth,
            String tenth, i_2<String> subscriber) {
        subscribe(apiService.createApplication(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth), subscriber);
    }

    public void fetchStatus(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchStatus(first, second), subscriber);
    }

    public void submitList(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitList(first, second, third), subscriber);
    }

    public void fetchMessages(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchMessages(first, second), subscriber);
    }

    public void saveInfo(String first, String second, String third, String fourth, String fifth, i_2<String> subscriber) {
        subscribe(apiService.saveInfo(first, second, third, fourth, fifth), subscriber);
    }

    public void updateList(String first, String second, String third, String fourth, i_2<String> subscriber) {
        subscribe(apiService.updateList(first, second, third, fourth), subscriber);
    }

    public void fetchComments(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchComments(first, second), subscriber);
    }

    public void saveList(String first, String second, String third, String fourth, String fifth, i_2<String> subscriber) {
        subscribe(apiService.saveList(first, second, third, fourth, fifth), subscriber);
    }

    // the first two arguments go last in the service call
    public void createProfile(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, i_2<String> subscriber) {
        subscribe(apiService.createProfile(third, fourth, fifth, sixth, seventh, first, second), subscriber);
    }

    public void createEntry(String first, String second, String third, String fourth, String fifth, String sixth, i_2<String> subscriber) {
        subscribe(apiService.createEntry(first, second, third, fourth, fifth, sixth), subscriber);
    }

    public void fetchHistory(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchHistory(first, second), subscriber);
    }

    public void submitRecord(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitRecord(first, second, third), subscriber);
    }

    public void updateRecord(String first, String second, String third, String fourth, i_2<String> subscriber) {
        subscribe(apiService.updateRecord(first, second, third, fourth), subscriber);
    }

    public void submitStatus(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitStatus(first, second, third), subscriber);
    }

    public void saveRecord(String first, String second, String third, String fourth, String fifth, i_2<String> subscriber) {
        subscribe(apiService.saveRecord(first, second, third, fourth, fifth), subscriber);
    }

    public Call<ResponseBody> fetchFile(String url) {
        return apiService.fetchFile(url);
    }

    public void updateStatus(String first, String second, String third, String fourth, i_2<String> subscriber) {
        subscribe(apiService.updateStatus(first, second, third, fourth), subscriber);
    }

    public void fetchFavorites(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchFavorites(first, second), subscriber);
    }

    public void send(i_2<String> subscriber) {
        subscribe(apiService.checkVersion(), subscriber);
    }

    public Call<ResponseBody> download(String url) {
        return apiService.download(url);
    }

    public Call<ResponseBody> upload(String url, ac body) {
        return apiService.upload(url, body);
    }

    public void fetchNotices(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchNotices(first, second), subscriber);
    }

    public void submitMessage(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitMessage(first, second, third), subscriber);
    }

    public void submitComment(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitComment(first, second, third), subscriber);
    }

    public void submitHistory(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitHistory(first, second, third), subscriber);
    }

    public void uploadFile(String first, String second, String third, ac body, i_2<String> subscriber) {
        subscribe(apiService.uploadFile(first, second, third, body), subscriber);
    }

    public void uploadNamedFile(String first, String second, String third, ac body, String fourth, i_2<String> subscriber) {
        subscribe(apiService.uploadNamedFile(first, second, third, body, fourth), subscriber);
    }

    public void saveStatus(String first, String second, String third, String fourth, String fifth, i_2<String> subscriber) {
        subscribe(apiService.saveStatus(first, second, third, fourth, fifth), subscriber);
    }

    public void submitFavorite(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitFavorite(first, second, third), subscriber);
    }

    public void fetchSettings(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchSettings(first, second), subscriber);
    }

    public void submitNotice(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitNotice(first, second, third), subscriber);
    }

    public void fetchTags(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchTags(first, second), subscriber);
    }

    public void submitSetting(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitSetting(first, second, third), subscriber);
    }

    public void updateInfo(String first, String second, String third, String fourth, i_2<String> subscriber) {
        subscribe(apiService.updateInfo(first, second, third, fourth), subscriber);
    }

    public void fetchList(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchList(first, second), subscriber);
    }

    public void submitTag(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.submitTag(first, second, "apor"), subscriber);
    }

    public void submitReport(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.submitReport(first, second, "pnc"), subscriber);
    }

    public void fetchReports(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchReports(first, second), subscriber);
    }

    public void submitCategory(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitCategory(first, second, third), subscriber);
    }

    public void updateMessage(String first, String second, String third, String fourth, i_2<String> subscriber) {
        subscribe(apiService.updateMessage(first, second, third, fourth), subscriber);
    }

    public void submitSummary(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitSummary(first, second, third), subscriber);
    }

    public void submitFeedback(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitFeedback(first, second, third), subscriber);
    }

    public void loadRecord(String first, i_2<String> subscriber) {
        subscribe(apiService.loadRecord(first), subscriber);
    }

    public void submitProfile(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitProfile(first, second, third), subscriber);
    }

    public void saveMessage(String first, String second, String third, String fourth, String fifth, i_2<String> subscriber) {
        subscribe(apiService.saveMessage(first, second, third, fourth, fifth), subscriber);
    }

    public void fetchCategories(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchCategories(first, second), subscriber);
    }

    public void updateComment(String first, String second, String third, String fourth, i_2<String> subscriber) {
        subscribe(apiService.updateComment(first, second, third, fourth), subscriber);
    }

    public void loadQuestion(String first, i_2<QaResult> subscriber) {
        subscribe(apiService.loadQuestion(first), subscriber);
    }

    public void submitCollection(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitCollection(first, second, third), subscriber);
    }

    public void fetchSummary(String first, String second, i_2<String> subscriber) {
        subscribe(apiService.fetchSummary(first, second), subscriber);
    }

    public void submitSubscription(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitSubscription(first, second, third), subscriber);
    }

    public void submitShare(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitShare(first, second, third), subscriber);
    }

    public void submitFollow(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitFollow(first, second, third), subscriber);
    }

    public void submitRating(String first, String second, String third, i_2<String> subscriber) {
        subscribe(apiService.submitRating(first, second, third), subscriber);
    }

    public void updateProfile(String first, String second, String third, String fourth, i_2<String> subscriber) {
        subscribe(apiService.updateProfile(first, second, third, fourth), subscriber);
    }

    public void fetchAnswers(String first, String second, i_2<QaResult> subscriber) {
        subscribe(apiService.fetchAnswers(first, second), subscriber);
    }
}
