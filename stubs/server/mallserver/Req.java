/*
 * Stand-in for the mall backend, which can't be had here: one request to the stand-in server
 * (MallServer), read once: the host, the path, query and form fields, a JSON body, multipart parts
 * and the X-Auth-Token header the app sends.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads one HttpExchange completely in the constructor, so its body stream is used up and later
 * code must use the fields rather than reading the exchange again. Query fields go into params
 * first, and then url-encoded form fields or multipart text parts, which overwrite query fields
 * with the same key. A JSON object body becomes body, and multipart file parts go into files by
 * their name. s() checks params before body. l(), i() and b() build on s(), so "3.9" gives 3 and a
 * missing or non-numeric field gives 0.
 */
final class Req {
    /** An answer with a non-zero error code; data may still go with it. */
    static final class ApiError extends RuntimeException {
        final int code;
        final JsonElement data;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A multipart file part. */
    static final class Part {
        String fileName, contentType;
        byte[] bytes;
    }

    final HttpExchange ex;
    final String method, host, path, token;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    JsonObject body = new JsonObject();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/json") && raw.length > 0) {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) body = e.getAsJsonObject();
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(raw, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(raw, ex.getRequestHeaders().getFirst("Content-Type"));
        }
    }

    /** A field from the query, the form, a text part or the JSON body; null when absent. */
    String s(String key) {
        if (params.containsKey(key)) return params.get(key);
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    long l(String key) {
        String v = s(key);
        try {
            return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String key) {
        return (int) l(key);
    }

    boolean b(String key) {
        return Boolean.parseBoolean(s(key));
    }

    /** A JSON array from the body, empty when absent. */
    JsonArray list(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The ids listed under that key of the body. */
    List<Long> ids(String key) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : list(key)) ids.add(e.getAsLong());
        return ids;
    }

    private void parseForm(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] raw, String contentType) {
        int at = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (at < 0) return;
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                Part p = new Part();
                p.fileName = fileName;
                p.bytes = content;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) p.contentType = line.substring(13).trim();
                }
                files.put(name, p);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
