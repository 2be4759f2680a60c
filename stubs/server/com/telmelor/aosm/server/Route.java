package com.telmelor.aosm.server;

/** One path of the server stand-in: returns a JSONObject, JSONArray or String (the body) or byte[]; null is 404. */
public interface Route {
    Object handle(Req req) throws Exception;
}
