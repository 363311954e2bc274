// Stand-in for the app's server: maps method + path (+ an optional predicate on the request) to a handler.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Router {
    /** Returns the envelope's data object, or throws (a {@link Fail} gives its message as errorMsg). */
    public interface Handler { Object handle(Req req) throws Exception; }

    /** A failure answer: {"success":false,"errorMsg":message,"data":null}. */
    public static final class Fail extends RuntimeException {
        public Fail(String message) { super(message); }
    }

    private static final class Route {
        final String method, path; final Predicate<Req> when; final Handler handler;
        Route(String method, String path, Predicate<Req> when, Handler handler) {
            this.method = method; this.path = path; this.when = when; this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router get(String path, Handler h) { return add("GET", path, r -> true, h); }
    public Router get(String path, Predicate<Req> when, Handler h) { return add("GET", path, when, h); }
    public Router post(String path, Handler h) { return add("POST", path, r -> true, h); }
    public Router post(String path, Predicate<Req> when, Handler h) { return add("POST", path, when, h); }

    /** Paths are given without a leading '/'; routes sharing method + path are tried in the order added. */
    public Router add(String method, String path, Predicate<Req> when, Handler h) {
        routes.add(new Route(method, strip(path), when, h));
        return this;
    }

    /** The first matching handler, or null. */
    public Handler find(Req req) {
        for (Route r : routes)
            if (r.method.equals(req.method) && r.path.equals(strip(req.path)) && r.when.test(req)) return r.handler;
        return null;
    }

    static String strip(String path) { return path.startsWith("/") ? path.substring(1) : path; }
}
