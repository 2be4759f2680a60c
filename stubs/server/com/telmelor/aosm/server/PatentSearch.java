package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The server stand-in's patent search over stubs/server/data/patents.json. A query is words (looked up in the
 * fields the app's fieldType names) and "field=value" clauses, joined by and / or / juxtaposition and grouped by
 * parentheses; the app's filter query is written the same way, e.g. "((status=有效)) and ((pn = us) or
 * ((pn=cn) and (pt =1))) and ((ad=[20080808 to 20101231]))".
 */
public final class PatentSearch {
    private static final Set<String> CODES = new HashSet<>(java.util.Arrays.asList("status", "pn", "pt", "ri-type"));

    private PatentSearch() {
    }

    /** The patents that match both the query and the filter query, in data order. */
    public static List<JSONObject> find(JSONArray patents, String query, String fieldType, String filterQuery) {
        Predicate<JSONObject> match = parse(query, fieldType).and(parse(filterQuery, fieldType));
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < patents.length(); i++) {
            if (match.test(patents.optJSONObject(i))) {
                hits.add(patents.optJSONObject(i));
            }
        }
        return hits;
    }

    /** Sorts by "VL" (value stars), "PD" (publication date) or "" (relevance to the query's words); "asc" reverses. */
    public static void sort(List<JSONObject> hits, String sortField, String sortOrder, final String query) {
        Comparator<JSONObject> order;
        if ("VL".equalsIgnoreCase(sortField)) {
            order = Comparator.comparingInt(p -> p.optInt("vlstar"));
        } else if ("PD".equalsIgnoreCase(sortField)) {
            order = Comparator.comparing(p -> p.optString("pd"));
        } else {
            order = Comparator.comparingInt(p -> relevance(p, query));
        }
        Collections.sort(hits, "asc".equalsIgnoreCase(sortOrder) ? order : order.reversed());
    }

    /** One row as the app's parser reads it (vlstar and pnc as one-string arrays, image and pdfUrl without scheme). */
    public static JSONObject row(JSONObject patent, int totalCount) {
        try {
            JSONObject row = new JSONObject();
            for (String key : new String[]{"pn", "tio", "ab", "ap_or", "pd", "pdy", "an", "tags", "image", "pdfUrl"}) {
                row.put(key, patent.optString(key));
            }
            row.put("in", patent.optJSONArray("in"));
            row.put("vlstar", new JSONArray().put(patent.optString("vlstar")));
            row.put("pnc", new JSONArray().put(patent.optString("pnc")));
            row.put("totalCount", totalCount);
            row.put("favorited", false);
            return row;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The values of one field over the hits, most frequent first, at most limit of them, joined by ";;;". PNC
     * gives lower-case office codes and, for CN patents, their one-character type; INTT inventors; APTT applicants.
     */
    public static String statistics(List<JSONObject> hits, String field, int limit) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject patent : hits) {
            List<String> values = new ArrayList<>();
            if ("PNC".equalsIgnoreCase(field)) {
                values.add(patent.optString("pnc").toLowerCase(Locale.ROOT));
                if ("CN".equals(patent.optString("pnc")) && !patent.optString("pt").isEmpty()) {
                    values.add(patent.optString("pt"));
                }
            } else {
                values = values(patent, "INTT".equalsIgnoreCase(field) ? "in" : "APTT".equalsIgnoreCase(field) ? "ap" : field);
            }
            for (String value : values) {
                counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        Collections.sort(entries, (a, b) -> b.getValue() - a.getValue());
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < entries.size() && i < limit; i++) {
            data.append(i == 0 ? "" : ";;;").append(entries.get(i).getKey());
        }
        return data.toString();
    }

    /** The patent's values for one field name of the query syntax (or of the app's fieldType). */
    static List<String> values(JSONObject p, String field) {
        String f = field == null || field.isEmpty() ? "all" : field.toLowerCase(Locale.ROOT);
        List<String> values = new ArrayList<>();
        switch (f) {
            case "all":
                for (String key : new String[]{"ti", "ab", "ap", "in", "pn", "class", "agc", "at"}) {
                    values.addAll(values(p, key));
                }
                break;
            case "ti": values.add(p.optString("tio")); break;
            case "tiab": values.add(p.optString("tio")); values.add(p.optString("ab")); break;
            case "ap": values.add(p.optString("ap_or")); break;
            case "in":
                JSONArray inventors = p.optJSONArray("in");
                for (int i = 0; inventors != null && i < inventors.length(); i++) {
                    values.add(inventors.optString(i));
                }
                break;
            case "ap-province": values.add(p.optString("province")); break;
            case "ad": values.add(p.optString("pdy")); break;
            case "pn": values.add(p.optString("pnc")); values.add(p.optString("pn")); break;
            case "status":
                for (String tag : p.optString("tags").split(",")) {
                    if (tag.equals("有效") || tag.equals("失效") || tag.equals("审中")) {
                        values.add(tag);
                    }
                }
                break;
            case "ri-type": values.add(p.optString("ri")); break;
            default:
                if (f.endsWith("-flag")) {
                    JSONArray flags = p.optJSONArray("flags");
                    boolean set = false;
                    for (int i = 0; flags != null && i < flags.length(); i++) {
                        set |= flags.optString(i).equalsIgnoreCase(f);
                    }
                    values.add(set ? "1" : "0");
                } else if (p.has(f)) {
                    values.add(p.optString(f));
                }
        }
        values.removeIf(String::isEmpty);
        return values;
    }

    private static int relevance(JSONObject p, String query) {
        int score = 0;
        for (String word : tokens(query == null ? "" : query)) {
            score += 2 * count(p.optString("tio"), word) + count(p.optString("ab"), word);
        }
        return score;
    }

    private static int count(String text, String word) {
        int n = 0;
        String t = text.toLowerCase(Locale.ROOT);
        String w = word.toLowerCase(Locale.ROOT);
        for (int at = t.indexOf(w); w.length() > 0 && at >= 0; at = t.indexOf(w, at + w.length())) {
            n++;
        }
        return n;
    }

    /** Parses a query or filter query; a blank one matches every patent. */
    static Predicate<JSONObject> parse(String expression, String fieldType) {
        Parser parser = new Parser(tokens(expression == null ? "" : expression), fieldType);
        Predicate<JSONObject> match = parser.or();
        while (parser.at < parser.tokens.size()) {
            parser.at++;
            match = match.and(parser.or());
        }
        return match;
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (char c : (text + " ").toCharArray()) {
            if (Character.isWhitespace(c) || "()[]=".indexOf(c) >= 0) {
                if (word.length() > 0) {
                    tokens.add(word.toString());
                    word.setLength(0);
                }
                if (!Character.isWhitespace(c)) {
                    tokens.add(String.valueOf(c));
                }
            } else {
                word.append(c);
            }
        }
        return tokens;
    }

    private static boolean contains(List<String> values, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static final class Parser {
        final List<String> tokens;
        final String fieldType;
        int at;

        Parser(List<String> tokens, String fieldType) {
            this.tokens = tokens;
            this.fieldType = fieldType;
        }

        private String peek() {
            return at < tokens.size() ? tokens.get(at) : "";
        }

        private boolean is(String keyword) {
            return peek().equalsIgnoreCase(keyword);
        }

        Predicate<JSONObject> or() {
            Predicate<JSONObject> match = and();
            while (is("or")) {
                at++;
                match = match.or(and());
            }
            return match;
        }

        Predicate<JSONObject> and() {
            Predicate<JSONObject> match = unary();
            while (at < tokens.size() && !is(")") && !is("or")) {
                if (is("and")) {
                    at++;
                }
                match = match.and(unary());
            }
            return match;
        }

        Predicate<JSONObject> unary() {
            if (at >= tokens.size() || is(")")) {
                return p -> true;
            }
            if (is("(")) {
                at++;
                Predicate<JSONObject> inner = or();
                if (is(")")) {
                    at++;
                }
                return inner;
            }
            final String word = tokens.get(at++);
            if (is("=")) {
                at++;
                return clause(word);
            }
            return p -> contains(values(p, fieldType), word);
        }

        private Predicate<JSONObject> clause(final String field) {
            if (is("[")) {
                at++;
                final String from = tokens.get(at++);
                if (is("to")) {
                    at++;
                }
                final String to = at < tokens.size() ? tokens.get(at++) : "";
                if (is("]")) {
                    at++;
                }
                return p -> {
                    for (String value : values(p, field)) {
                        if (value.compareTo(from) >= 0 && value.compareTo(to) <= 0) {
                            return true;
                        }
                    }
                    return false;
                };
            }
            final List<String> words = new ArrayList<>();
            while (at < tokens.size() && !is(")") && !is("and") && !is("or")) {
                words.add(tokens.get(at++));
            }
            final boolean code = CODES.contains(field.toLowerCase(Locale.ROOT)) || field.toLowerCase(Locale.ROOT).endsWith("-flag");
            return p -> {
                List<String> values = values(p, field);
                for (String word : words) {
                    boolean found = false;
                    for (String value : values) {
                        found |= code ? value.equalsIgnoreCase(word) : value.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
                    }
                    if (!found) {
                        return false;
                    }
                }
                return true;
            };
        }
    }
}
