// Stand-in for the app's server: an in-memory HTTP backend answering the app's API calls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    /** Must equal the app's string resource password_error. */
    public static final String PASSWORD_ERROR = "密码错误";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store = Store.load();
    private final Router router = new Router();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.createContext("/UploadedFile/", this::file);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }
    public Store store() { return store; }
    public Router router() { return router; }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    /** The user named by the request's username/password params, or a PASSWORD_ERROR failure. */
    public Store.User auth(Req r) { return store.auth(r.get("username"), r.get("password")); }

    private void routes() {
        AdminApi.register(this);
        InspectionApi.register(this);
        DeviceDataApi.register(this);
        router.post("api/home/admin/login", r -> {
            Store.User u = auth(r);
            synchronized (store) {
                String phone = r.get("phoneIdentify");
                if ((u.phoneIdentify == null || u.phoneIdentify.isEmpty()) && phone != null) u.phoneIdentify = phone;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("realName", u.realName);
            m.put("company", u.company);
            m.put("addAccount", u.addAccount);
            m.put("region", u.region);
            m.put("province", u.province);
            m.put("city", u.city);
            m.put("manualInput", u.manualInput);
            m.put("personType", u.personType);
            m.put("phoneIdentify", u.phoneIdentify == null ? "" : u.phoneIdentify);
            m.put("username", u.username);
            return m;
        });
        router.get("api/home/client/getClients", r -> {
            auth(r);
            String name = r.get("name"), first = r.get("clientId");
            List<Store.Client> out = new ArrayList<>();
            for (Store.Client c : store.clients()) {
                if (name != null && !name.isEmpty() && (c.clientName == null || !c.clientName.contains(name))) continue;
                if (String.valueOf(c.id).equals(first)) out.add(0, c); else out.add(c);
            }
            return out;
        });
        router.get("api/home/message/detail", r -> {
            Store.User u = auth(r);
            synchronized (store) {
                for (Store.Message m : store.messages(u.username)) if (m.id.equals(r.get("id"))) return m.details;
            }
            throw new Router.Fail("消息不存在");
        });
        router.get("api/home/message/list", r -> {
            Store.User u = auth(r);
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (store) {
                for (Store.Message m : store.messages(u.username)) {
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put("id", m.id);
                    g.put("name", m.name);
                    g.put("num", m.details.size());
                    g.put("time", m.time);
                    g.put("message", m.message);
                    out.add(g);
                }
            }
            return out;
        });
        router.post("api/home/feedback/add", r -> {
            Store.User u = auth(r);
            String text = r.get("content");
            if (text == null || text.trim().isEmpty()) throw new Router.Fail("反馈内容不能为空");
            store.feedback(u.username).add(text);
            return null;
        });
        router.post("api/home/admin/updatePassword", r -> {
            Store.User u = auth(r);
            String md5 = r.get("newPassword");
            if (md5 == null || !md5.matches("[0-9A-F]{32}")) throw new Router.Fail("新密码无效");
            store.setPassword(u.username, md5);
            return null;
        });
        OutletsApi.register(this);
        ApprovalApi.register(this);
        ApprovalAddApi.register(this);
        ScanApi.register(this);
        WarehouseApi.register(this);
        router.get("files/app-version.json", r -> {
            Store.Version v = store.version();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("androidVersionCode", String.valueOf(v.versionCode));
            m.put("androidVersionName", v.versionName);
            m.put("downLoadUrl", v.downLoadUrl);
            return Collections.singletonList(m);
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath()).addAll(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(req.method) && type != null && type.startsWith("multipart/")) ScanApi.multipart(req, type, ex.getRequestBody());
            else if ("POST".equals(req.method)) req.addAll(read(ex.getRequestBody()));
            Router.Handler h = router.find(req);
            if (h == null) {
                status = 404;
                throw new Router.Fail("not found: " + req.method + " " + req.path);
            }
            Object data = h.handle(req);
            body.put("success", true);
            body.put("errorMsg", "");
            body.put("data", data);
        } catch (Exception e) {
            if (!(e instanceof Router.Fail)) status = 500;
            body.put("success", false);
            body.put("errorMsg", String.valueOf(e.getMessage()));
            body.put("data", null);
        }
        byte[] out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An inspection's photo by its stored name (UploadedFile/<name>), as the file server serves it; 404 when unknown. */
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/UploadedFile/".length());
        byte[] out;
        synchronized (store) { // inspection/add stores them under the same lock
            out = store.uploadedFiles().get(name);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(name));
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
