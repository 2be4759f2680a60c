/*
 * Connects the login screen to LoginModel. login passes the credentials to the model, and the two
 * tagged EventBus handlers forward the raw reply text or error text to the view's success or error
 * method. Those handlers run only while this object is registered with EventBus.
 * parseLoginResponse is a separate static helper that flattens a JSON reply into a string map.
 */
package com.telmelor.aosm.app.login;

import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class LoginPresenter extends BasePresenter<LoginModel,LoginView> implements Contracts.PageContract{

    public void login(String user,String pass){
        model.login(user,pass);
    }


    /**
     * Receives the raw reply string that LoginModel posts under LOGIN and passes it to the view
     * without parsing it.
     */
    @Subscriber(tag = "LOGIN")
    private void Success(String s) {
        getView().showLoginSuccess(s);

    }

    @Subscriber(tag = "LOGIN_ERROR")
    private void Fail(String s) {
        getView().showLoginError(s);
    }

    public static Map<String, String> parseLoginResponse(String response) {

        if (response != null) {
            Map<String, String> user_data = new HashMap<>();
            try {
                JSONObject object = new JSONObject(response);
                user_data.put("success", object.optString("success"));
                user_data.put("errorType", object.optString("errorType"));
                // Runs after success and errorType are already put, but on "2" that map is dropped
                // and null is returned.
                if (object.optString("errorType").equals("2")) {
                    return null;
                }

                user_data.put("message", object.optString("message"));
                // optJSONObject gives null when data is absent or not an object; the map then
                // holds only success, errorType and message.
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    user_data.put("totalIntegral", data.optString("totalIntegral"));
                    user_data.put("username", data.optString("username"));
                    user_data.put("token", data.optString("token"));
                    user_data.put("nickname", data.optString("nickname"));
                    user_data.put("userid", data.optString("userid"));
                    user_data.put("isFirst", data.optString("isFirst"));
                    user_data.put("score", data.optString("score"));
                    user_data.put("headUri", "http://" + data.optString("headUri"));
                    user_data.put("isSuccess", data.optString("isSuccess"));
                }
                return user_data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
