/*
 * Flattens a JSON response's top-level success, errorType, message and data fields into a string
 * map. A null response returns an empty map. Invalid JSON fails in the JSONObject constructor
 * before any put, so it also returns an empty map. A missing key maps to "" through optString.
 */
package com.telmelor.aosm.app.patent.patentlist;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PatentResponseParser {

    public static Map<String,String> parseResponse(String response){
        Map<String,String> map = new HashMap<>();
        if (response !=null){
            try {
                JSONObject jsonObject = new JSONObject(response);
                String success = jsonObject.optString("success");
                map.put("success",success);


                String errorType = jsonObject.optString("errorType");
                map.put("errorType",errorType);

                String message = jsonObject.optString("message");
                map.put("message",message);

                // A nested object or array comes back as its JSON text, so callers must parse
                // "data" again.
                String data = jsonObject.optString("data");
                map.put("data",data);



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
