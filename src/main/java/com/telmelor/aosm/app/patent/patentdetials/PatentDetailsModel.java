/*
 * Sends three patent requests through the shared ApiClient: loading details, removing a patent
 * from the collection, and emailing its PDF. Each result is posted on the EventBus instead of
 * being returned. Each call gets its own rx Subscriber. A response is posted under a ...Success
 * tag and a failure under a ...Error tag, and PatentDetailsPresenter receives them through methods
 * subscribed to those same tags. The methods return at once, so callers learn the outcome only
 * from the posted event.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseModel;
import com.telmelor.aosm.lib.base.util.LogUtils;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

public class PatentDetailsModel extends BaseModel {


    public void loadPatent(String pn, String userId, String deviceId) {
        // The response body is posted unparsed; the presenter's parseResult turns it into a
        // PatentDetailResult. The (String) cast in onNext relies on ApiClient emitting String
        // values.
        ApiClient.getInstance().getPatentDetail(pn, userId, deviceId, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures carry e.toString(), the exception class name plus its message, as the
                // payload.
                EventBus.getDefault().post(e.toString(), "loadPatentError");
            }

            @Override
            public void onNext(Object object) {
                parseResponse((String) object);

            }

            public void parseResponse(String result) {
                EventBus.getDefault().post(result, "loadPatentSuccess");
            }
        });

    }

    /**
     * 移除收藏
     */
    public void cancelCollectPatent(String pn, String userId, String deviceId) {
        ApiClient.getInstance().cancelCollect(pn, userId, deviceId, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The tag spelling must match the presenter's @Subscriber tag character for
                // character, or the post reaches no handler.
                EventBus.getDefault().post(e.toString(), "cancleCollectPatentError");
            }

            @Override
            public void onNext(Object object) {
                parseResponse((String) object);

            }

            public void parseResponse(String result) {
                EventBus.getDefault().post(result, "cancleCollectPatentSuccess");
            }
        });

    }

    public void sendPdf(String pn, String patentName, String userId, String deviceId, String email) {
        ApiClient.getInstance().sendPdf(pn, patentName, userId, deviceId, email, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "sendPdfError");
            }

            @Override
            public void onNext(Object object) {
                parseResponse((String) object);

            }

            public void parseResponse(String result) {
                EventBus.getDefault().post(result, "sendPdfSuccess");
                LogUtils.log(result);
            }
        });

    }


}
