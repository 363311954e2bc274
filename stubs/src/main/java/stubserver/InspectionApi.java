// Stand-in for the app's server: fast inspection over BLE, inspection reports, channels and an outlet's device rows.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InspectionApi {
    private static final Gson GSON = new Gson();

    static void register(StubServer server) {
        Store store = server.store();
        // querys = [{major, minor}] of the found beacons -> the devices carrying them.
        server.router().get("api/home/inspection/quickInspection", r -> {
            server.auth(r);
            List<Map<String, String>> querys = GSON.fromJson(r.get("querys"), new TypeToken<List<Map<String, String>>>() {}.getType());
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (store) {
                for (Map<String, String> q : querys == null ? new ArrayList<Map<String, String>>() : querys)
                    for (Store.DeviceTag t : store.deviceTags())
                        if (String.valueOf(t.major).equals(q.get("major")) && String.valueOf(t.minor).equals(q.get("minor"))) {
                            Map<String, Object> m = new LinkedHashMap<>();
                            Store.Device d = device(store, t.assetNumber);
                            m.put("assetNumber", t.assetNumber);
                            m.put("deviceNumber", d.deviceNumber);
                            m.put("chipNumber", d.chipNumber);
                            m.put("terminalSN", t.terminalSN);
                            out.add(m);
                        }
            }
            return out;
        });
        // infos = [{assetNumber, longitude, latitude, address}]: one inspection each, by the caller,
        // now, keeping the freezer's data from its last inspection.
        server.router().post("api/home/inspection/quickAdd", r -> {
            Store.User u = server.auth(r);
            List<Map<String, Object>> infos = GSON.fromJson(r.get("infos"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            if (infos == null || infos.isEmpty()) throw new Router.Fail("没有可提交的设备");
            synchronized (store) {
                for (Map<String, Object> info : infos) if (device(store, (String) info.get("assetNumber")) == null)
                    throw new Router.Fail("资产不存在：" + info.get("assetNumber"));
                for (Map<String, Object> info : infos) {
                    String asset = (String) info.get("assetNumber");
                    Store.Inspection last = last(store, asset);
                    Store.Inspection i = last == null ? new Store.Inspection() : GSON.fromJson(GSON.toJson(last), Store.Inspection.class);
                    i.id = "I" + (store.inspections().size() + 1);
                    i.assetNumber = asset;
                    i.inspectionPerson = u.realName;
                    i.inspectionTime = System.currentTimeMillis();
                    i.longitude = ((Number) info.get("longitude")).doubleValue();
                    i.latitude = ((Number) info.get("latitude")).doubleValue();
                    i.address = (String) info.get("address");
                    i.goodsNormal = true;
                    i.needReplenishment = false;
                    i.remark = "";
                    i.images = new ArrayList<>();
                    store.inspections().add(i);
                }
            }
            return null;
        });
        // One stored inspection with its freezer, client and outlet.
        server.router().get("api/home/inspection/detail", r -> {
            server.auth(r);
            synchronized (store) {
                for (Store.Inspection i : store.inspections()) {
                    if (!i.id.equals(r.get("id"))) continue;
                    Map<String, Object> m = GSON.fromJson(GSON.toJson(i), new TypeToken<Map<String, Object>>() {}.getType());
                    m.put("inspectionTime", i.inspectionTime);
                    Store.Device d = device(store, i.assetNumber);
                    m.put("freezerModel", d.model);
                    m.put("brand", d.brand);
                    m.put("chipNumber", d.chipNumber);
                    m.put("deviceNumber", d.deviceNumber);
                    for (Store.Client c : store.clients()) if (c.id == d.clientId) { m.put("clientId", String.valueOf(c.id)); m.put("clientName", c.clientName); }
                    for (Store.Outlet o : store.outlets()) if (o.id == d.outletsId) {
                        m.put("outletsId", String.valueOf(o.id));
                        m.put("outletsName", o.name);
                        m.put("outletsAddress", o.address);
                        m.put("outletsContractPerson", o.contractPerson);
                        m.put("outletsPhone", o.phone);
                        m.put("convenienceStore", o.convenienceStore);
                    }
                    return m;
                }
            }
            throw new Router.Fail("巡检记录不存在");
        });
        server.router().get("api/home/channelInformation/list", r -> {
            server.auth(r);
            return store.channels();
        });
        // An outlet's devices (type 2: those with a temperature sensor), paged by offset/limit.
        server.router().post("api/home/device/listInspection", r -> {
            server.auth(r);
            boolean sensors = "2".equals(r.get("type"));
            int offset = Integer.parseInt(r.get("offset")), limit = Integer.parseInt(r.get("limit"));
            List<Map<String, Object>> rows = new ArrayList<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            synchronized (store) {
                for (Store.Device d : store.devices()) {
                    Store.DeviceTag t = tag(store, d.assetNumber);
                    if (!String.valueOf(d.outletsId).equals(r.get("outletsId")) || sensors && (t == null || t.type != 2)) continue;
                    Store.Inspection i = last(store, d.assetNumber);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("assetNumber", d.assetNumber);
                    m.put("freezerModel", d.model);
                    m.put("brand", d.brand);
                    m.put("temp1", t == null ? 0 : t.temp1);
                    m.put("inspection", i != null);
                    m.put("inspectionId", i == null ? "" : i.id);
                    m.put("lastInspectionPerson", i == null ? "" : i.inspectionPerson);
                    m.put("lastInspectionTime", i == null ? "" : f.format(new Date(i.inspectionTime)));
                    rows.add(m);
                }
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("count", rows.size());
            page.put("list", rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())));
            return page;
        });
    }

    private static Store.Device device(Store store, String asset) {
        for (Store.Device d : store.devices()) if (d.assetNumber.equals(asset)) return d;
        return null;
    }

    private static Store.DeviceTag tag(Store store, String asset) {
        for (Store.DeviceTag t : store.deviceTags()) if (t.assetNumber.equals(asset)) return t;
        return null;
    }

    /** The asset's latest inspection, or null. */
    private static Store.Inspection last(Store store, String asset) {
        Store.Inspection last = null;
        for (Store.Inspection i : store.inspections())
            if (i.assetNumber.equals(asset) && (last == null || i.inspectionTime >= last.inspectionTime)) last = i;
        return last;
    }
}
