// Stand-in for the app's server: one request as a handler sees it (method, path, flat params).
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final String method, path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final java.util.List<byte[]> files = new java.util.ArrayList<>(); // file parts of a multipart body

    public Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String get(String name) { return params.get(name); }

    public boolean has(String name) { return params.containsKey(name); }

    /** Adds the pairs of a query string or form body. The app sends values unencoded, so a '+' stays a '+'. */
    public Req addAll(String raw) {
        if (raw == null || raw.isEmpty()) return this;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return this;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // a bare '%' sent as is
        }
    }
}
