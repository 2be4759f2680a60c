package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The server stand-in's paths for the search area: search history, creativity score and its further pages, over library_patents.json. */
final class SearchRoutes {
    private static final String API = "/appcustom/api/";

    private SearchRoutes() {
    }

    static void register(final StubServer s) {
        // (patent/search and patent/statistics, which the result list calls too, are LibraryRoutes')
        s.route(API + "search/history", req -> {
            String user = req.userId();
            if (user == null) {
                return Json.fail("请先登录");
            }
            JSONArray history = s.store.object("search_history").optJSONArray(user);
            return Json.ok(history == null ? new JSONArray() : history);
        });
        // problem and means scored against the data set: the closer the nearest patent, the lower the score
        s.route(API + "patent/creativityMark", req -> {
            if (req.userId() == null) {
                return Json.fail("请先登录");
            }
            if (req.param("problem").trim().isEmpty() || req.param("means").trim().isEmpty()) {
                return Json.fail("问题和技术手段不能为空");
            }
            Map<JSONObject, Double> similar = similar(s.store.array("library_patents"), req.param("problem") + " " + req.param("means"));
            double nearest = similar.isEmpty() ? 0 : similar.values().iterator().next();
            JSONObject reply = Json.ok(rows(similar, 0, 10));
            reply.put("score", Math.round(100 * (1 - nearest)));
            reply.put("totalCount", similar.size());
            return reply;
        });
        // pageNo (1-based) of pageRow rows of the same ranking, no further than pageTotal rows
        s.route(API + "patent/inspiration", req -> {
            if (req.userId() == null) {
                return Json.fail("请先登录");
            }
            Map<JSONObject, Double> similar = similar(s.store.array("library_patents"), req.param("problem") + " " + req.param("means"));
            int rows = number(req.param("pageRow"), 10);
            int total = Math.min(similar.size(), number(req.param("pageTotal"), similar.size()));
            int from = (number(req.param("pageNo"), 1) - 1) * rows;
            return Json.ok(rows(similar, from, Math.min(rows, total - from)));
        });
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Rows as the app's parser reads them: vlstar and pnc one-string arrays, image and pdfUrl without scheme. */
    private static JSONArray page(List<JSONObject> patents, int from, int size) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = Math.max(from, 0); i < patents.size() && i < from + size; i++) {
            JSONObject p = patents.get(i);
            rows.put(new JSONObject().put("tio", p.optString("tio")).put("pn", p.optString("pn"))
                    .put("vlstar", p.optJSONArray("vlstar")).put("pd", p.optString("pd")).put("ap_or", p.optString("ap_or"))
                    .put("pdy", p.optString("pdy")).put("totalCount", String.valueOf(patents.size()))
                    .put("pdfUrl", p.optString("pdfUrl")).put("favorited", false).put("tags", p.optString("tags"))
                    .put("pnc", new JSONArray().put(p.optString("pn").substring(0, 2))).put("an", p.optString("an"))
                    .put("image", p.optString("image")));
        }
        return rows;
    }

    private static JSONArray rows(Map<JSONObject, Double> similar, int from, int size) throws Exception {
        List<JSONObject> patents = new ArrayList<>(similar.keySet());
        JSONArray rows = page(patents, from, size);
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("similarity", String.format(Locale.ROOT, "%.2f", similar.get(patents.get(from + i))));
        }
        return rows;
    }

    /** Patents sharing character pairs with the text, by the share of the text's pairs found in title and abstract, highest first. */
    private static Map<JSONObject, Double> similar(JSONArray patents, String text) {
        Set<String> pairs = pairs(text);
        List<Object[]> scored = new ArrayList<>();
        for (int i = 0; i < patents.length() && !pairs.isEmpty(); i++) {
            JSONObject patent = patents.optJSONObject(i);
            Set<String> shared = pairs(patent.optString("tio") + " " + patent.optString("ab"));
            shared.retainAll(pairs);
            if (!shared.isEmpty()) {
                scored.add(new Object[]{patent, (double) shared.size() / pairs.size()});
            }
        }
        Collections.sort(scored, (a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        Map<JSONObject, Double> similar = new LinkedHashMap<>();
        for (Object[] entry : scored) {
            similar.put((JSONObject) entry[0], (Double) entry[1]);
        }
        return similar;
    }

    private static Set<String> pairs(String text) {
        Set<String> pairs = new HashSet<>();
        String t = text.toLowerCase(Locale.ROOT);
        for (int i = 0; i + 1 < t.length(); i++) {
            if (Character.isLetterOrDigit(t.charAt(i)) && Character.isLetterOrDigit(t.charAt(i + 1))) {
                pairs.add(t.substring(i, i + 2));
            }
        }
        return pairs;
    }
}
