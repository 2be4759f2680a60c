package com.telmelor.aosm.server;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the server stand-in: its form fields (query, url-encoded body, multipart text parts) and files. */
public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> form;
    public final Map<String, byte[]> files;
    private final Store store;

    private Req(String method, String path, Map<String, String> form, Map<String, byte[]> files, Store store) {
        this.method = method;
        this.path = path;
        this.form = Collections.unmodifiableMap(form);
        this.files = Collections.unmodifiableMap(files);
        this.store = store;
    }

    static Req parse(String method, URI uri, String contentType, byte[] body, Store store) {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        decodeForm(uri.getRawQuery(), form);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), form);
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            decodeMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body, form, files);
        }
        return new Req(method, uri.getPath(), form, files, store);
    }

    /** The form value, or "" when the request has none. */
    public String param(String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    /** The user the request's "token" (or else its "userId"/"userid") belongs to, when the server issued it; else null. */
    public String userId() {
        String user = store.userIdForToken(param("token"));
        if (user == null) {
            String id = param("userId").isEmpty() ? param("userid") : param("userId");
            user = store.signedIn(id) ? id : null;
        }
        return user;
    }

    private static void decodeForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void decodeMultipart(String boundary, byte[] body, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                files.put(name, content);
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
