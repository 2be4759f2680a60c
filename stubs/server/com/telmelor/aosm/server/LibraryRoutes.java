package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's paths for the library area: the user's chosen nodes of a library type, the node tree,
 * saving a choice, marking a node read; and the patent search and field statistics over library_patents.json
 * with the app's query language (see {@link Query}).
 */
final class LibraryRoutes {
    private static final String API = "/appcustom/api/";

    private LibraryRoutes() {
    }

    static void register(StubServer s) {
        s.route(API + "lib/find", req -> findLib(s.store, req));
        s.route(API + "lib/tree", req -> tree(s.store, req));
        s.route(API + "lib/save", req -> save(s.store, req));
        s.route(API + "lib/read", req -> markRead(s.store, req));
        s.route(API + "lib/nodeStatus", req -> markRead(s.store, req));
        s.route(API + "patent/search", req -> search(s.store, req));
        s.route(API + "patent/statistics", req -> statistics(s.store, req));
    }

    /**
     * The library calls carry the user as (userId, token) from the node choice screen and as (token, secret key)
     * from the library tab: either names the user when the server issued the token.
     */
    private static String user(Store store, Req req) {
        String user = req.userId();
        return user != null ? user : store.userIdForToken(req.param("userId"));
    }

    private static JSONObject findLib(Store store, Req req) throws JSONException {
        String user = user(store, req);
        if (user == null) {
            return Json.fail("请先登录");
        }
        JSONArray base = new JSONArray();
        JSONArray chosen = chosen(store, user, req.param("libType"));
        for (int i = 0; i < chosen.length(); i++) {
            JSONObject pick = chosen.getJSONObject(i);
            JSONObject node = node(store, req.param("libType"), pick.getString("id"));
            if (node != null) {
                base.put(new JSONObject().put("id", pick.getString("id")).put("name", node.getString("name"))
                        .put("readFlag", pick.optString("readFlag", "0")).put("formula", node.optString("formula")));
            }
        }
        return Json.ok(new JSONObject().put("base", base).put("option", new JSONArray()));
    }

    private static JSONObject tree(Store store, Req req) throws JSONException {
        if (user(store, req) == null) {
            return Json.fail("请先登录");
        }
        JSONArray nodes = store.object("library_tree").optJSONArray(req.param("libType"));
        JSONArray data = new JSONArray();
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            data.put(new JSONObject().put("id", node.getInt("id")).put("pid", node.getInt("pid")).put("name", node.getString("name")));
        }
        return Json.ok(data);
    }

    /** Replaces the user's choice for the library type with the ids in "tags"; a node kept keeps its read flag. */
    private static JSONObject save(Store store, Req req) throws JSONException {
        String user = user(store, req);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String type = req.param("libType");
        if (!store.object("library_tree").has(type)) {
            return Json.fail("没有这个项目库");
        }
        JSONArray old = chosen(store, user, type);
        JSONArray picks = new JSONArray();
        for (String id : req.param("tags").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (node(store, type, id) == null) {
                return Json.fail("节点不存在: " + id);
            }
            String flag = "0";
            for (int i = 0; i < old.length(); i++) {
                if (old.getJSONObject(i).getString("id").equals(id)) {
                    flag = old.getJSONObject(i).optString("readFlag", "0");
                }
            }
            picks.put(new JSONObject().put("id", id).put("readFlag", flag));
        }
        JSONObject selected = store.object("library_selected");
        if (!selected.has(user)) {
            selected.put(user, new JSONObject());
        }
        selected.getJSONObject(user).put(type, picks);
        JSONObject reply = Json.ok(null);
        reply.put("message", "保存成功");
        return reply;
    }

    /** The node's new patents count as seen: its read flag goes to "0" wherever it is chosen. */
    private static JSONObject markRead(Store store, Req req) throws JSONException {
        String id = req.param("nodeId");
        JSONObject selected = store.object("library_selected");
        boolean found = false;
        for (String user : keys(selected)) {
            JSONObject types = selected.getJSONObject(user);
            for (String type : keys(types)) {
                JSONArray picks = types.getJSONArray(type);
                for (int i = 0; i < picks.length(); i++) {
                    if (picks.getJSONObject(i).getString("id").equals(id)) {
                        picks.getJSONObject(i).put("readFlag", "0");
                        found = true;
                    }
                }
            }
        }
        return found ? Json.ok(null) : Json.fail("节点不存在");
    }

    /** Patents matching keyword and filterQuery, sorted by "VL" (value), "PD" (publication date) or relevance, a page of "size". */
    private static JSONObject search(Store store, Req req) throws JSONException {
        List<JSONObject> hits = matches(store, req);
        final String sort = req.param("sortField");
        if (sort.equalsIgnoreCase("VL") || sort.equalsIgnoreCase("PD")) {
            final String key = sort.toLowerCase();
            Collections.sort(hits, (a, b) -> {
                int order = key.equals("vl") ? Integer.compare(a.optInt("vl"), b.optInt("vl")) : a.optString("pd").compareTo(b.optString("pd"));
                return req.param("sortOrder").equalsIgnoreCase("asc") ? order : -order;
            });
        }
        int size = number(req.param("size"), 20);
        int from = number(req.param("page"), 0) * size;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            JSONObject p = hits.get(i);
            data.put(new JSONObject().put("tio", p.optString("tio")).put("pn", p.optString("pn"))
                    .put("vlstar", p.optJSONArray("vlstar")).put("pd", p.optString("pd")).put("ap_or", p.optString("ap_or"))
                    .put("pdy", p.optString("pdy")).put("totalCount", String.valueOf(hits.size()))
                    .put("pdfUrl", p.optString("pdfUrl")).put("favorited", false).put("tags", p.optString("tags"))
                    .put("pnc", new JSONArray().put(p.optString("pn").substring(0, 2))).put("an", p.optString("an"))
                    .put("image", p.optString("image")).put("similarity", p.optString("similarity")));
        }
        JSONObject reply = Json.ok(data);
        reply.put("errorType", "");
        return reply;
    }

    /**
     * Counts of a field over the matching patents, most frequent first, as "a;;;b;;;c": PNC gives the country
     * codes (lower case) and, for Chinese patents, their patent types; INTT the inventors; APTT the applicants.
     */
    private static JSONObject statistics(Store store, Req req) throws JSONException {
        String field = req.param("field").toUpperCase();
        if (!field.equals("PNC") && !field.equals("INTT") && !field.equals("APTT")) {
            return Json.fail("不支持的统计字段: " + field);
        }
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject p : matches(store, req)) {
            List<String> values = new ArrayList<>();
            if (field.equals("PNC")) {
                values.add(p.optString("pn").substring(0, 2).toLowerCase());
                if (p.has("pt")) {
                    values.add(p.optString("pt"));
                }
            } else if (field.equals("APTT")) {
                values.add(p.optString("ap_or"));
            } else {
                JSONArray inventors = p.optJSONArray("in");
                for (int i = 0; inventors != null && i < inventors.length(); i++) {
                    values.add(inventors.getString(i));
                }
            }
            for (String value : values) {
                counts.merge(value, 1, Integer::sum);
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        Collections.sort(names, (a, b) -> counts.get(b) - counts.get(a));
        int size = number(req.param("size"), names.size());
        JSONObject reply = Json.ok(String.join(";;;", names.subList(0, Math.min(size, names.size()))));
        reply.put("errorType", "");
        return reply;
    }

    private static List<JSONObject> matches(Store store, Req req) throws JSONException {
        Query keyword = Query.parse(inField(req.param("keyword"), req.param("fieldType")));
        Query filter = Query.parse(req.param("filterQuery"));
        JSONArray patents = store.array("library_patents");
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < patents.length(); i++) {
            JSONObject p = patents.getJSONObject(i);
            if (keyword.matches(p) && filter.matches(p)) {
                hits.add(p);
            }
        }
        return hits;
    }

    /**
     * The search tab's fieldType (ti, tiab, ap, in, ...; "" or "all" for everywhere) asks each bare word of a
     * plain keyword in that field: "电池 模组" with "ti" becomes "(tio=电池) (tio=模组)". A field the patents
     * lack finds nothing.
     */
    private static String inField(String keyword, String fieldType) {
        if (fieldType.isEmpty() || fieldType.equals("all") || keyword.contains("=")) {
            return keyword;
        }
        StringBuilder query = new StringBuilder();
        for (String word : keyword.trim().split("\\s+")) {
            String clause = fieldType.equals("ti") ? "(tio=" + word + ")" : fieldType.equals("tiab")
                    ? "((tio=" + word + ") or (ab=" + word + "))" : "(" + fieldType + "=" + word + ")";
            query.append(word.isEmpty() ? "" : " " + clause);
        }
        return query.toString();
    }

    private static JSONArray chosen(Store store, String user, String type) throws JSONException {
        JSONObject types = store.object("library_selected").optJSONObject(user);
        JSONArray picks = types == null ? null : types.optJSONArray(type);
        return picks == null ? new JSONArray() : picks;
    }

    private static JSONObject node(Store store, String type, String id) throws JSONException {
        JSONArray nodes = store.object("library_tree").optJSONArray(type);
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            if (String.valueOf(nodes.getJSONObject(i).getInt("id")).equals(id)) {
                return nodes.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The app's query language: clauses "(field=value)", "(field = value)", "(field=[from to until])" joined by
     * "and"/"or" with brackets; bare words are text to find in the title, abstract, applicant, inventors or number,
     * and words or clauses side by side must all hold. Fields: pn (a two-letter value is the country of the number),
     * pt, in (inventor), ap (applicant, part of the name), tio/ab (part of the text), lor/lee/agc (licensor,
     * licensee, agency: part of the name), class (part of the classification), status, ad/pd (yyyyMMdd ranges),
     * and the others as the patents carry them (at, ex, ap-province, city, the event flags lgi-flag, ree-flag, ...,
     * ri-type). An empty query matches all.
     */
    static final class Query {
        private final List<String> tokens = new ArrayList<>();
        private int at;
        private Node root;

        private interface Node {
            boolean test(JSONObject p);
        }

        static Query parse(String text) {
            Query q = new Query();
            q.tokenize(text == null ? "" : text);
            q.root = q.at < q.tokens.size() ? q.or() : p -> true;
            if (q.at < q.tokens.size()) {
                throw new IllegalArgumentException("query: unexpected " + q.tokens.get(q.at) + " in " + text);
            }
            return q;
        }

        boolean matches(JSONObject patent) {
            return root.test(patent);
        }

        private void tokenize(String text) {
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(') {
                    int close = text.indexOf(')', i);
                    int open = text.indexOf('(', i + 1);
                    String inner = close < 0 ? "" : text.substring(i + 1, close);
                    if (close > 0 && (open < 0 || open > close) && inner.contains("=")) {
                        tokens.add("=" + inner);
                        i = close + 1;
                    } else {
                        tokens.add("(");
                        i++;
                    }
                } else if (c == ')') {
                    tokens.add(")");
                    i++;
                } else {
                    int end = i;
                    while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && "()".indexOf(text.charAt(end)) < 0) {
                        end++;
                    }
                    String word = text.substring(i, end);
                    tokens.add(word.contains("=") ? "=" + word : word);
                    i = end;
                }
            }
        }

        private Node or() {
            Node left = and();
            while (at < tokens.size() && tokens.get(at).equalsIgnoreCase("or")) {
                at++;
                Node a = left, b = and();
                left = p -> a.test(p) || b.test(p);
            }
            return left;
        }

        private Node and() {
            Node left = factor();
            while (at < tokens.size() && !tokens.get(at).equals(")") && !tokens.get(at).equalsIgnoreCase("or")) {
                if (tokens.get(at).equalsIgnoreCase("and")) {
                    at++;
                }
                Node a = left, b = factor();
                left = p -> a.test(p) && b.test(p);
            }
            return left;
        }

        private Node factor() {
            if (at >= tokens.size()) {
                throw new IllegalArgumentException("query ends too early");
            }
            String token = tokens.get(at++);
            if (token.equals("(")) {
                Node inner = or();
                if (at >= tokens.size() || !tokens.get(at++).equals(")")) {
                    throw new IllegalArgumentException("query: missing )");
                }
                return inner;
            }
            if (token.startsWith("=")) {
                String clause = token.substring(1);
                int eq = clause.indexOf('=');
                return clause(clause.substring(0, eq).trim().toLowerCase(), clause.substring(eq + 1).trim());
            }
            final String word = token.toLowerCase();
            return p -> (p.optString("tio") + " " + p.optString("ab") + " " + p.optString("ap_or") + " " + p.optString("in") + " "
                    + p.optString("pn")).toLowerCase().contains(word);
        }

        private static Node clause(final String field, final String value) {
            if (value.startsWith("[") && value.endsWith("]") && value.contains(" to ")) {
                String[] range = value.substring(1, value.length() - 1).split(" to ");
                final String from = range[0].trim(), until = range[1].trim();
                return p -> !p.optString(field).isEmpty() && p.optString(field).compareTo(from) >= 0 && p.optString(field).compareTo(until) <= 0;
            }
            switch (field) {
                case "pn":
                    return p -> value.length() == 2 ? p.optString("pn").toLowerCase().startsWith(value.toLowerCase())
                            : p.optString("pn").equalsIgnoreCase(value);
                case "ap":
                case "ap_or":
                    return p -> p.optString("ap_or").contains(value);
                case "tio":
                case "ab":
                case "lor":
                case "lee":
                case "agc":
                case "class":
                    return p -> p.optString(field).toLowerCase().contains(value.toLowerCase());
                default:
                    return p -> {
                        JSONArray many = p.optJSONArray(field);
                        if (many != null) {
                            for (int i = 0; i < many.length(); i++) {
                                if (many.optString(i).equalsIgnoreCase(value)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        return p.has(field) && p.optString(field).equalsIgnoreCase(value);
                    };
            }
        }
    }
}
