// Stand-in for the app's server: account management (its accounts are the store's users), roles and areas.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdminApi {
    /** The password a reset sets (the app's confirm message names it). */
    static final String RESET_PASSWORD = "123456";

    static void register(StubServer server) {
        Store store = server.store();
        int n = 0;
        for (Store.User u : store.users()) {
            if (u.id == null) u.id = String.valueOf(++n);
            if (u.roleId == null) u.roleId = String.valueOf(u.personType); // roles 1-3 match the person types
        }
        Router r = server.router();
        r.get("api/home/admin/list", q -> {
            manager(server, q);
            String name = q.get("name") == null ? "" : q.get("name");
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (store) {
                for (Store.User u : store.users())
                    if (u.username.contains(name) || (u.realName != null && u.realName.contains(name))) found.add(row(u));
            }
            int from = Math.min(num(q, "offset"), found.size()), limit = num(q, "limit") > 0 ? num(q, "limit") : 10;
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("count", found.size());
            page.put("list", found.subList(from, Math.min(found.size(), from + limit)));
            return page;
        });
        r.get("api/home/admin/detail", q -> {
            manager(server, q);
            Store.User u = byId(store, q.get("id"));
            Map<String, Object> m = row(u);
            m.put("email", u.email);
            m.put("roleId", u.roleId);
            m.put("region", u.region);
            m.put("province", u.province);
            m.put("city", u.city);
            m.put("loginType", u.loginType);
            m.put("remark", u.remark);
            m.put("dataPermission", u.dataPermission);
            m.put("roleIds", u.roleId == null ? new ArrayList<>() : java.util.Collections.singletonList(u.roleId));
            return m;
        });
        r.get("api/home/admin/checkUnique", q -> {
            server.auth(q);
            return unique(store, q.get("param"), q.get("id"));
        });
        r.post("api/home/admin/add", q -> {
            Store.User me = manager(server, q);
            String pwd = q.get("pwd");
            if (pwd == null || !pwd.matches("[0-9A-F]{32}")) throw new Router.Fail("密码无效");
            Store.User u = new Store.User();
            synchronized (store) {
                int max = 0;
                for (Store.User o : store.users()) max = Math.max(max, Integer.parseInt(o.id));
                u.id = String.valueOf(max + 1);
                u.company = me.company;
                u.phoneIdentify = "";
                fill(store, u, q);
                store.users().add(u);
            }
            return null;
        });
        r.post("api/home/admin/update", q -> {
            manager(server, q);
            synchronized (store) {
                fill(store, byId(store, q.get("id")), q);
            }
            return null;
        });
        r.post("api/home/admin/delete", q -> {
            Store.User me = manager(server, q);
            Store.User u = byId(store, q.get("id"));
            if (u == me) throw new Router.Fail("不能删除当前登录的账号");
            store.users().remove(u);
            return null;
        });
        r.post("api/home/admin/resetPassword", q -> {
            manager(server, q);
            store.setPassword(byId(store, q.get("id")).username, Store.md5(RESET_PASSWORD));
            return null;
        });
        r.get("api/home/admin/role", q -> {
            server.auth(q);
            return store.roles();
        });
        r.get("api/home/area/list", q -> {
            server.auth(q);
            List<Store.Option> out = new ArrayList<>();
            for (Store.Option a : store.areas()) if (a.pId.equals(q.get("pId"))) out.add(a);
            return out;
        });
    }

    /** The signed-in user, who must be allowed to manage accounts. */
    private static Store.User manager(StubServer server, Req q) {
        Store.User me = server.auth(q);
        if (!me.addAccount) throw new Router.Fail("没有账号管理权限");
        return me;
    }

    private static Store.User byId(Store store, String id) {
        for (Store.User u : store.users()) if (u.id.equals(id)) return u;
        throw new Router.Fail("账号不存在");
    }

    private static boolean unique(Store store, String name, String id) {
        for (Store.User u : store.users()) if (u.username.equals(name) && !u.id.equals(id)) return false;
        return true;
    }

    /** Sets an account from the form keys of add/update; an empty pwd keeps the password. */
    private static void fill(Store store, Store.User u, Req q) {
        String name = q.get("name") == null ? "" : q.get("name").trim();
        if (name.isEmpty()) throw new Router.Fail("账号不能为空");
        if (!unique(store, name, u.id)) throw new Router.Fail("账号已存在");
        Store.Option role = null;
        for (Store.Option o : store.roles()) if (o.id.equals(q.get("roleId"))) role = o;
        if (role == null) throw new Router.Fail("请选择角色");
        String pwd = q.get("pwd");
        if (pwd != null && !pwd.isEmpty()) {
            if (!pwd.matches("[0-9A-F]{32}")) throw new Router.Fail("密码无效");
            u.md5 = pwd;
        }
        u.username = name;
        u.roleId = role.id;
        u.personType = role.personType;
        u.realName = q.get("realName");
        u.phone = q.get("phone");
        u.email = q.get("email");
        u.region = q.get("region");
        u.province = q.get("province");
        u.city = q.get("city");
        u.remark = q.get("remark");
        u.loginType = num(q, "loginType");
        u.dataPermission = num(q, "dataPermission");
    }

    private static Map<String, Object> row(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("name", u.username);
        m.put("realName", u.realName);
        m.put("phone", u.phone);
        return m;
    }

    private static int num(Req q, String key) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
