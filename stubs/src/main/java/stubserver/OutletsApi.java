// Stand-in for the app's server: clients' outlets, convenience stores, and moving a device to another client.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OutletsApi {
    private OutletsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        Router router = server.router();
        // name filters by substring; outletsId names the current outlet (nowOutlets).
        router.get("api/home/outlets/list", r -> outlets(server, r, r.get("clientId")));
        router.get("api/home/outlets/listWithoutClientId", r -> outlets(server, r, "0"));
        router.post("api/home/outlets/add", r -> {
            server.auth(r);
            synchronized (store) {
                Store.Outlet o = new Store.Outlet();
                String client = r.get("clientId");
                o.clientId = client == null || client.isEmpty() ? 0 : client(store, client).id;
                fill(o, r);
                o.id = 1;
                for (Store.Outlet other : store.outlets()) o.id = Math.max(o.id, other.id + 1);
                store.outlets().add(o);
                return String.valueOf(o.id);
            }
        });
        router.post("api/home/outlets/update", r -> {
            server.auth(r);
            synchronized (store) {
                fill(outlet(store, r.get("id")), r);
                return null;
            }
        });
        router.get("api/home/outlets/convenienceStores", r -> {
            server.auth(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String name : store.convenienceStores()) {
                if (r.get("name") != null && !name.contains(r.get("name"))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", name);
                list.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("list", list);
            return out;
        });
        // The client change of EditClientInfoActivity (the inspection's change sends outletsId instead).
        router.post("api/home/device/updateClientInfo", r -> r.has("outletsName"), r -> {
            server.auth(r);
            synchronized (store) {
                Store.Client c = client(store, r.get("clientId"));
                for (Store.Device d : store.devices()) {
                    if (!d.assetNumber.equals(r.get("assetNumber"))) continue;
                    if (d.clientId != c.id) d.outletsId = 0; // the old client's outlet stays with it
                    d.clientId = c.id;
                    return null;
                }
            }
            throw new Router.Fail("设备不存在");
        });
    }

    private static Map<String, Object> outlets(StubServer server, Req r, String clientId) {
        server.auth(r);
        Store store = server.store();
        Map<String, Object> out = new LinkedHashMap<>();
        List<Store.Outlet> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Outlet o : store.outlets()) {
                String name = r.get("name");
                if (String.valueOf(o.clientId).equals(clientId) && (name == null || o.name.contains(name))) list.add(o);
                if (String.valueOf(o.id).equals(r.get("outletsId"))) out.put("nowOutlets", o);
            }
        }
        out.put("list", list);
        return out;
    }

    private static void fill(Store.Outlet o, Req r) {
        String[][] required = {{"name", "网点名称不能为空"}, {"phone", "网点电话不能为空"}, {"address", "网点地址不能为空"}, {"contractPerson", "联系人不能为空"}};
        for (String[] field : required) {
            if (r.get(field[0]) == null || r.get(field[0]).trim().isEmpty()) throw new Router.Fail(field[1]);
        }
        o.name = r.get("name");
        o.phone = r.get("phone");
        o.address = r.get("address");
        o.contractPerson = r.get("contractPerson");
        o.convenienceStore = r.get("convenienceStore") == null ? "" : r.get("convenienceStore");
    }

    private static Store.Client client(Store store, String id) {
        for (Store.Client c : store.clients()) if (String.valueOf(c.id).equals(id)) return c;
        throw new Router.Fail("客户不存在");
    }

    private static Store.Outlet outlet(Store store, String id) {
        for (Store.Outlet o : store.outlets()) if (String.valueOf(o.id).equals(id)) return o;
        throw new Router.Fail("网点不存在");
    }
}
