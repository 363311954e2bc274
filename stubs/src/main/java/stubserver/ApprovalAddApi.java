// Stand-in for the app's server: new applications (put or return) and the brands, models and stock they use.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock = the freezers a put application may still ask for, per brand and model: a put application
 * reserves its number, a rejected one gives it back. A return application lists freezers of its
 * outlet, of its brand and model.
 */
final class ApprovalAddApi {
    private ApprovalAddApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        Router router = server.router();
        router.get("api/home/device/getModel", r -> {
            server.auth(r);
            synchronized (store) {
                Map<String, List<String>> m = new LinkedHashMap<>();
                for (Store.Stock s : store.stock()) m.computeIfAbsent(s.brand, k -> new ArrayList<>()).add(s.model);
                return brands(m);
            }
        });
        // type 1: what the stock holds; type 2: the brands and models of the outlet's freezers.
        router.get("api/home/device/approvalModel", r -> {
            server.auth(r);
            Map<String, List<String>> m = new LinkedHashMap<>();
            synchronized (store) {
                if ("2".equals(r.get("approvalType"))) {
                    for (Store.Device d : store.devices())
                        if (String.valueOf(d.outletsId).equals(r.get("outletsId"))) add(m, d.brand, d.model);
                } else {
                    for (Store.Stock s : store.stock()) if (s.count > 0) add(m, s.brand, s.model);
                }
            }
            return brands(m);
        });
        router.get("api/home/inventory/availableQuantity", r -> {
            server.auth(r);
            synchronized (store) {
                return stock(store, r.get("brandName"), r.get("freezerModel")).count;
            }
        });
        router.post("api/home/approval/add", r -> {
            Store.User u = server.auth(r);
            if (u.personType != 1) throw new Router.Fail("仅业务员可提交申请");
            synchronized (store) {
                Store.Client c = null;
                for (Store.Client x : store.clients()) if (x.clientName.equals(r.get("clientName"))) c = x;
                Store.Outlet o = null;
                for (Store.Outlet x : store.outlets()) if (c != null && x.clientId == c.id && x.name.equals(r.get("outletsName"))) o = x;
                if (o == null) throw new Router.Fail("客户或网点不存在");
                Store.Approval a = new Store.Approval();
                a.approvalType = "2".equals(r.get("approvalType")) ? 2 : 1;
                a.brand = r.get("brand");
                a.freezerModel = r.get("freezerModel");
                if (a.approvalType == 1) {
                    Store.Stock s = stock(store, a.brand, a.freezerModel);
                    a.number = Integer.parseInt(r.get("number"));
                    if (a.number <= 0 || a.number > s.count) throw new Router.Fail("可用库存不足：" + s.count);
                    s.count -= a.number;
                } else {
                    List<Store.ApprovalDevice> list = new Gson().fromJson(r.get("devices"), new TypeToken<List<Store.ApprovalDevice>>() { }.getType());
                    if (list == null || list.isEmpty()) throw new Router.Fail("请扫码添加退货的冰柜");
                    for (Store.ApprovalDevice v : list) {
                        Store.Device d = null;
                        for (Store.Device x : store.devices()) if (x.assetNumber.equals(v.assetNumber)) d = x;
                        if (d == null || d.outletsId != o.id || !d.brand.equals(a.brand) || !d.model.equals(a.freezerModel))
                            throw new Router.Fail("冰柜不符：" + v.assetNumber);
                        a.devices.add(v);
                    }
                    a.number = a.devices.size();
                }
                int n = store.approvals().size() + 1;
                a.id = "a" + n;
                a.approvalNum = "SP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", n);
                a.salesman = u.username;
                a.clientName = c.clientName;
                a.outletsName = o.name;
                a.address = o.address;
                a.phone = o.phone;
                a.remark = r.get("remark");
                a.approvalTime = System.currentTimeMillis();
                a.stage = 2;
                for (int type = 1; type <= 2; type++) {
                    Store.Step step = new Store.Step();
                    step.type = type;
                    step.status = type == 1 ? 1 : 0;
                    step.person = type == 1 ? u.username : null;
                    step.time = a.approvalTime;
                    a.steps.add(step);
                }
                store.approvals().add(a);
                return null;
            }
        });
    }

    /** A rejected put application gives its number back to the stock. */
    static void release(Store store, Store.Approval a) {
        if (a.approvalType == 1 && a.approvalStatus == 2) stock(store, a.brand, a.freezerModel).count += a.number;
    }

    private static Store.Stock stock(Store store, String brand, String model) {
        for (Store.Stock s : store.stock()) if (s.brand.equals(brand) && s.model.equals(model)) return s;
        throw new Router.Fail("无此品牌型号：" + brand + " " + model);
    }

    private static void add(Map<String, List<String>> m, String brand, String model) {
        List<String> models = m.computeIfAbsent(brand, k -> new ArrayList<>());
        if (!models.contains(model)) models.add(model);
    }

    private static List<Map<String, Object>> brands(Map<String, List<String>> m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : m.entrySet()) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("name", e.getKey());
            b.put("models", e.getValue());
            list.add(b);
        }
        return list;
    }
}
