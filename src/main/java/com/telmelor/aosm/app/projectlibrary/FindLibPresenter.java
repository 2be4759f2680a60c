/*
 * Connects FindLibModel to a FindLibView and parses the JSON replies used by the library screens.
 * search asks the model to fetch; the model's EventBus posts reach the two tagged @Subscriber
 * methods, which forward the reply or error text to the view, and they arrive only while this
 * object is registered on the default bus. parseNodes and parseSearchResult need neither view nor
 * model, as CustomizationActivity shows by calling parseNodes on a fresh instance.
 */
package com.telmelor.aosm.app.projectlibrary;

import com.telmelor.aosm.app.projectlibrary.bean.NodeBean;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.app.projectlibrary.bean.StatusBean;
import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.util.DateUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class FindLibPresenter extends BasePresenter<FindLibModel, FindLibView> {

    public void search(String libType, String userId, String token) {
        model.search(libType, userId, token);
    }

    /**
     * Passes the text straight to the view's error display, the same path a "FINDLIB_ERROR" post
     * takes.
     */
    public void reportError(final String content) {
        getView().showError(content);
    }

    /**
     * This tag must match the one FindLibModel posts the reply under.
     */
    @Subscriber(tag = "FINDLIB")
    private void FINDLIB(String content) {
        getView().showResult(content);
    }

    @Subscriber(tag = "FINDLIB_ERROR")
    private void FINDLIB_ERROR(String content) {
        getView().showError(content);
    }

    /**
     * Returns an empty list for null content or when "success" is not true. isOption picks the
     * "option" array, giving only names and ids with an empty formula and por true, instead of
     * "base", which also reads readFlag as the label and the formula. A missing object or array is
     * caught and gives an empty list; a non-object element ends the loop and keeps the items
     * already read.
     */
    public List<NodeBean> parseNodes(String content, boolean isOption) {
        List<NodeBean> nodeList = new ArrayList<NodeBean>();
        if (content != null) {
            try {
                JSONObject info = new JSONObject(content);
                boolean success = info.optBoolean("success");
                if (success) {
                    JSONObject data = info.getJSONObject("data");
                    if (!isOption) {
                        JSONArray baseArray = data.getJSONArray("base");
                        for (int j = 0; j < baseArray.length(); j++) {
                            NodeBean bean = new NodeBean();
                            JSONObject object = baseArray.getJSONObject(j);
                            // optString turns a missing field into an empty string rather than
                            // throwing, so one incomplete item does not end the loop.
                            bean.setName(object.optString("name"));
                            bean.setId(object.optString("id"));
                            bean.setLabel(object.optString("readFlag"));
                            bean.setFormula(object.optString("formula"));
                            bean.setPor(false);
                            nodeList.add(bean);
                        }
                    } else {
                        JSONArray baseArray = data.getJSONArray("option");
                        for (int j = 0; j < baseArray.length(); j++) {
                            NodeBean bean = new NodeBean();
                            JSONObject object = baseArray.getJSONObject(j);
                            bean.setName(object.optString("name"));
                            bean.setId(object.optString("id"));
                            bean.setFormula("");
                            bean.setPor(true);
                            nodeList.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nodeList;
    }

    /**
     * Never returns null, nor a null item list: a reply without a "data" array gives an empty one.
     * After a JSON error it still carries the fields read before the error and an empty item list.
     */
    public StatusBean parseSearchResult(String content) {
        LogUtils.info(content);
        StatusBean statusBean = new StatusBean();
        List<PatentItemBean> patentItemBeans = new ArrayList<PatentItemBean>();
        try {
            JSONObject jobj_content = new JSONObject(content);
            // All three status fields are read with opt calls, so an absent one becomes an empty
            // string.
            String success = jobj_content.optString("success");
            statusBean.setSuccess(success);

            String message = jobj_content.optString("message");
            statusBean.setMessage(message);

            String errorType = jobj_content.optString("errorType");
            statusBean.setErrorType(errorType);

            // optJSONArray gives null when "data" is absent or not an array, so the item list then
            // stays empty.
            JSONArray array = jobj_content.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Keeps items whose searchFlag is 0, negative or absent (which defaults to
                    // -1); e.g. 1 is skipped and 0 is kept.
                    if (object.optInt("searchFlag", -1) <= 0){
                        PatentItemBean info = new PatentItemBean();
                        info.setTitle(object.optString("tio"));
                        info.setPatentNo(object.optString("pn"));
                        //去掉括号和引号
                        info.setValueStars(object.optString("vlstar").replace("[","").replace("]","").replace("\"",""));
                        info.setPublishDate(DateUtils.formatDate(object.optString("pd")));
                        info.setApplicant(object.optString("ap_or"));
                        info.setApplyDate(object.optString("pdy"));
                        info.setTotalCount(object.optString("totalCount"));
                        info.setPdfUrl("http://" + object.optString("pdfUrl"));
                        // parseBoolean is true only for the text "true" in any case; anything
                        // else, including an absent field, gives false.
                        info.setSelected(Boolean.parseBoolean(object.optString("favorited")));
                        info.setStatus(object.optString("tags"));
                        // Brackets are stripped but quotes kept, so ["CN"] is stored as "CN" with
                        // its quotes; the quotes are removed only for the comparison below.
                        String pnc = object.optString("pnc").replace("[","").replace("]","");
                        info.setPatentCode(pnc);
                        if (pnc.replace("\"","").equals("CN")){
                            // E.g. an "an" of CN201510123456.7 becomes 2015101234567; items from
                            // any other code get "none".
                            info.setApplyNo(object.optString("an").replace(".","").replace("CN",""));//申请编号
                        }else {
                            info.setApplyNo("none");
                        }
                        info.setImageUrl(object.optString("image"));
                        //相似度
                        info.setSimilarity(object.optString("similarity"));
                        patentItemBeans.add(info);
                    }
                }
            }
            // The success path returns from inside the try; the two lines after the catch give the
            // same result after a JSON error.
            statusBean.setDatas(patentItemBeans);
            return statusBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statusBean.setDatas(patentItemBeans);
        return statusBean;
    }
}
