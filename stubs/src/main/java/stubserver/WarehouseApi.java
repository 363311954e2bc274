// Stand-in for the app's server: the warehouse's stock movements (stock-in and stock-out records).
package stubserver;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records of one movement type, newest first, paged by page number ({@code offset}, from 1); the
 * approved applications not yet stocked out/in ({@code approvalType} 1 put, 2 return); a stock-out
 * against a put application (in-stock freezers of its brand and model, its number of them), a
 * stock-in (simple: freezers not in stock; against a return: exactly its freezers).
 */
final class WarehouseApi {
    private WarehouseApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.router().get("api/home/inventory/list", r -> {
            server.auth(r);
            int type = Integer.parseInt(r.get("inventoryType"));
            int page = Integer.parseInt(r.get("offset")), limit = Integer.parseInt(r.get("limit"));
            List<Store.Movement> rows = new ArrayList<>();
            synchronized (store) {
                for (Store.Movement m : store.movements()) if (m.inventoryType == type) rows.add(0, m);
            }
            int from = Math.min(Math.max(page - 1, 0) * limit, rows.size());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("count", rows.size());
            out.put("list", rows.subList(from, Math.min(from + limit, rows.size())));
            return out;
        });
    
        server.router().get("api/home/approval/agreeList", r -> {
            server.auth(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                for (Store.Approval a : store.approvals()) {
                    if (a.approvalStatus != 1 || !String.valueOf(a.approvalType).equals(r.get("approvalType")) || used(store, a.approvalNum)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("approvalNum", a.approvalNum);
                    m.put("clientName", a.clientName);
                    m.put("outletsName", a.outletsName);
                    m.put("address", a.address);
                    m.put("freezerModel", a.freezerModel);
                    m.put("brand", a.brand);
                    m.put("number", a.approvalType == 1 ? a.number : a.devices.size());
                    m.put("deviceVOS", a.devices);
                    rows.add(m);
                }
            }
            return rows;
        });
        server.router().post("api/home/inventory/add", r -> {
            Store.User u = server.auth(r);
            int type = Integer.parseInt(r.get("inventoryType"));
            String num = r.get("approvalNum") == null ? "" : r.get("approvalNum");
            Store.ApprovalDevice[] sent = new Gson().fromJson(r.get("devices"), Store.ApprovalDevice[].class);
            synchronized (store) {
                Store.Approval a = null;
                for (Store.Approval x : store.approvals()) if (x.approvalNum.equals(num)) a = x;
                if (type == 2 || !num.isEmpty()) {
                    if (a == null || a.approvalStatus != 1 || a.approvalType != (type == 2 ? 1 : 2) || used(store, num)) throw new Router.Fail("申请不可用：" + num);
                    if (sent.length != (type == 2 ? a.number : a.devices.size())) throw new Router.Fail("冰柜数量与申请不符");
                }
                if (sent.length == 0) throw new Router.Fail("请添加冰柜");
                List<Store.Movement> add = new ArrayList<>();
                java.util.Set<String> seen = new HashSet<>();
                for (Store.ApprovalDevice s : sent) {
                    Store.Device d = ScanApi.find(store, s.assetNumber, false);
                    if (!seen.add(d.assetNumber)) throw new Router.Fail("冰柜重复：" + d.assetNumber);
                    checkStock(store, d, type);
                    if (type == 2 && !(d.brand.equals(a.brand) && d.model.equals(a.freezerModel))) throw new Router.Fail("冰柜与申请不符：" + d.assetNumber);
                    if (type == 1 && a != null && a.devices.stream().noneMatch(x -> x.assetNumber.equals(d.assetNumber))) throw new Router.Fail("冰柜不在申请中：" + d.assetNumber);
                    Store.Movement m = new Store.Movement();
                    m.assetNumber = d.assetNumber;
                    m.freezerModel = d.model;
                    m.brand = d.brand;
                    m.inventoryType = type;
                    m.normalIn = a == null;
                    m.createBy = u.username;
                    m.inventoryTime = System.currentTimeMillis();
                    if (a != null) {
                        m.approvalNum = num;
                        m.clientName = a.clientName;
                        m.outletsName = a.outletsName;
                        m.address = a.address;
                    }
                    add.add(m);
                }
                store.movements().addAll(add);
            }
            return null;
        });
    }

    /** Whether the freezer's last movement is a stock-in. */
    static boolean inStock(Store store, String assetNumber) {
        boolean in = false;
        for (Store.Movement m : store.movements()) if (m.assetNumber.equals(assetNumber)) in = m.inventoryType == 1;
        return in;
    }

    /** A stock-in (type 1) takes freezers not in stock, a stock-out (2) freezers in stock. */
    static void checkStock(Store store, Store.Device d, int type) {
        if (type == 1 && inStock(store, d.assetNumber)) throw new Router.Fail("该冰柜已在库：" + d.assetNumber);
        if (type == 2 && !inStock(store, d.assetNumber)) throw new Router.Fail("该冰柜不在库：" + d.assetNumber);
    }

    private static boolean used(Store store, String approvalNum) {
        for (Store.Movement m : store.movements()) if (approvalNum.equals(m.approvalNum)) return true;
        return false;
    }

}
