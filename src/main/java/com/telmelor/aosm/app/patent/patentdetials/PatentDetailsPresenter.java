/*
 * Connects PatentDetailsView and PatentDetailsModel for the patent details screen. The public
 * request methods forward to the model and return at once. The tagged @Subscriber methods receive
 * the model's EventBus posts and pass the raw string to the matching view callback, so each
 * request is answered later through a show... method. parseResult and the static parseSuccess turn
 * a JSON response string into values; neither is called inside the presenter itself.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailResult;
import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;
import com.telmelor.aosm.lib.base.util.DateUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class PatentDetailsPresenter extends BasePresenter<PatentDetailsModel, PatentDetailsView> implements Contracts.PageContract {

    /**
     * Only starts the request; the outcome comes back through loadPatentSuccess or
     * loadPatentError.
     */
    public void loadPatentDetails(String pn, String userId, String deviceId) {
        model.loadPatent(pn, userId, deviceId);
    }

    public void cancelCollectPatent(String pn, String userId, String deviceId) {
        // Results arrive through the cancleCollectPatent tags below.
        model.cancelCollectPatent(pn, userId, deviceId);

    }

    public void sendPdf(String patentNo, String patentName, String userId, String deviceId, String email) {
        model.sendPdf(patentNo, patentName, userId, deviceId, email);

    }



    /**
     * EventBus invokes this for posts tagged loadPatentError; the payload is the exception text,
     * not JSON.
     */
    @Subscriber(tag = "loadPatentError")
    private void loadPatentError(String result) {
        getView().showLoadError(result);
    }

    /**
     * Passes the unparsed JSON body to the view, which can hand it to parseResult.
     */
    @Subscriber(tag = "loadPatentSuccess")
    private void loadPatentSuccess(String result) {
        getView().showLoadSuccess(result);
    }

    /**
     * The tag keeps the model's spelling, so renaming it on one side alone stops delivery without
     * any error.
     */
    @Subscriber(tag = "cancleCollectPatentError")
    private void cancleCollectPatentError(String result) {
        getView().showCancelCollectError(result);
    }

    @Subscriber(tag = "cancleCollectPatentSuccess")
    private void cancleCollectPatentSuccess(String result) {
        getView().showCancelCollectSuccess(result);
    }

    @Subscriber(tag = "sendPdfError")
    private void sendPdfError(String result) {
        getView().showSendPdfError(result);
    }

    @Subscriber(tag = "sendPdfSuccess")
    private void sendPdfSuccess(String result) {
        getView().showSendPdfSuccess(result);
    }

    /**
     * Returns null when the JSON is missing or malformed.
     */
    public PatentDetailResult parseResult(String resultJson) {
        LogUtils.log("TTT1::", resultJson);
        if (resultJson != null) {
            try {
                // Unparseable input throws JSONException here, which is caught below so the method
                // falls through to return null.
                JSONObject obj = new JSONObject(resultJson);
                PatentDetailResult patentDetailResult = new PatentDetailResult();
                // optString never throws: a missing key gives an empty string, and a boolean true
                // comes back as the text "true".
                patentDetailResult.setSuccess(obj.optString("success"));
                patentDetailResult.setErrorType(obj.optString("errorType"));
                patentDetailResult.setMessage(obj.optString("message"));
                // optJSONArray returns null when data is absent or not an array; then setData is
                // never called and getData stays null on the returned object.
                JSONArray objArray = obj.optJSONArray("data");
                // One map serves the whole array and every element writes into it, so with several
                // elements each key holds the value from the last element read.
                Map<String, String> map = new HashMap<String, String>();
                if (objArray != null) {
                    for (int i = 0; i < objArray.length(); i++) {
                        // getJSONObject throws if an element is not an object, which abandons the
                        // whole parse and returns null, even when earlier elements were read.
                        JSONObject object = objArray.getJSONObject(i);

                        if (object.optString("tio") != null) {
                            map.put("tio", object.optString("tio"));
                        } else {
                            map.put("tio", "");
                        }
                        if (object.optString("abo") != null) {
                            map.put("abo", object.optString("abo"));
                        } else {
                            map.put("abo", "");
                        }
                        if (object.optString("ap_or") != null) {
                            map.put("ap_or", object.optString("ap_or"));
                        } else {
                            map.put("ap_or", "");
                        }
                        if (object.optString("pn") != null) {
                            map.put("pn", object.optString("pn"));
                        } else {
                            map.put("pn", "");
                        }
                        if (object.optString("pdfUrl") != null) {
                            map.put("pdfUrl", object.optString("pdfUrl"));
                        } else {
                            map.put("pdfUrl", "");
                        }
                        if (object.optString("pd") != null) {
                            // The publication date is stored after passing through
                            // DateUtils.formatDate, not as received.
                            map.put("pd", DateUtils.formatDate(object.optString("pd")));
                        } else {
                            map.put("pd", "");
                        }
                        if (object.optString("agc") != null) {
                            map.put("agc", object.optString("agc"));
                        } else {
                            map.put("agc", "");
                        }
                        if (object.optString("an") != null) {
                            map.put("an", object.optString("an"));
                        } else {
                            map.put("an", "");
                        }
                        if (object.optString("tags") != null) {
                            map.put("tags", object.optString("tags"));
                        } else {
                            map.put("tags", "");
                        }
                        if (object.optString("ad") != null) {
                            map.put("ad", object.optString("ad"));
                        } else {
                            map.put("ad", "");
                        }
                        if (object.optString("pr") != null) {
                            map.put("pr", object.optString("pr"));
                        } else {
                            map.put("pr", "");
                        }
                        if (object.optString("in") != null) {
                            map.put("in", object.optString("in"));
                        } else {
                            map.put("in", "");
                        }
                        if (object.optString("image") != null) {
                            map.put("image", object.optString("image"));
                        } else {
                            map.put("image", "");
                        }
                        if (object.optString("ap_oradd") != null) {
                            map.put("ap_oradd", object.optString("ap_oradd"));
                        } else {
                            map.put("ap_oradd", "");
                        }
                        if (object.optString("favorited") != null) {
                            map.put("favorited", object.optString("favorited"));
                        } else {
                            map.put("favorited", "");
                        }
                        if (object.optString("pnc") != null) {
                            // Square brackets are stripped from pnc, so a value such as "[a,b]" is
                            // stored as "a,b"; every other character is kept.
                            map.put("pnc",object.optString("pnc").replace("[","").replace("]",""));
                        } else {
                            map.put("pnc", "");
                        }

                        // The same map is set again on each pass; the returned object holds it
                        // once the loop ends.
                        patentDetailResult.setData(map);
                    }
                }
                return patentDetailResult;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Static, so it needs no presenter instance. Returns null for null input or unparseable JSON,
     * an empty string when success is missing, and otherwise its text, e.g. "true" for
     * {"success":true}.
     */
    public static String parseSuccess(String resultJson) {
        String success = null;
        if (resultJson != null) {
            try {
                JSONObject obj = new JSONObject(resultJson);
                success = obj.optString("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }


}
