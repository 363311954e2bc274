// Stand-in for the app's server: device data (inspection counts by area, pie charts, device map,
// device lists and detail, alarm bars), computed from the store's devices, places and inspections.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class DeviceDataApi {
    /** Device states by number; the drill-down levels (1 region … 5 outlet) by type. */
    static final String[] STATES = {"未投放", "在用", "在库", "销售", "报废", "丢失", "损坏"};
    private static final long DAY = 24L * 3600 * 1000;

    private final Store store;
    private final long started = System.currentTimeMillis();

    private DeviceDataApi(Store store) { this.store = store; }

    static void register(StubServer server) {
        DeviceDataApi a = new DeviceDataApi(server.store());
        Router r = server.router();
        r.get("api/home/dataCenter/getInspectionData", q -> { server.auth(q); return a.rows(q, 0, null, null); });
        r.get("api/home/dataCenter/listInspection", q -> {
            server.auth(q);
            int type = Integer.parseInt(q.get("type"));
            return a.rows(q, type, q.get("param"), type == 4 ? q.get("city") : null);
        });
        r.get("api/home/dataCenter/colors", q -> { server.auth(q); return a.store.chartColors(); });
        r.get("api/home/dataCenter/getDeviceDataChart", q -> { server.auth(q); return a.charts(q.get("putOnYear")); });
        r.get("api/home/dataCenter/getDeviceLocationData", q -> { server.auth(q); return a.locations(q); });
        r.get("api/home/device/list", q -> { server.auth(q); return a.list(q); });
        r.get("api/home/device/detail", q -> {
            server.auth(q);
            for (Store.Device d : a.store.devices()) if (d.assetNumber.equals(q.get("assetNumber"))) return a.location(d, true);
            throw new Router.Fail("设备不存在");
        });
        r.get("api/home/alarm/areaData", q -> { server.auth(q); return a.alarmBars(q.get("areaName")); });
    }

    private Store.DevicePlace place(Store.Device d) {
        for (Store.DevicePlace p : store.devicePlaces()) if (p.assetNumber.equals(d.assetNumber)) return p;
        return new Store.DevicePlace();
    }

    private <T> T find(List<T> list, Function<T, Integer> id, int want) {
        for (T t : list) if (id.apply(t) == want) return t;
        return null;
    }

    private String clientName(Store.Device d) {
        Store.Client c = find(store.clients(), x -> x.id, d.clientId);
        return c == null ? "" : c.clientName;
    }

    /** The name of a device at a drill-down level: 1 region, 2 province, 3 city, 4 client, 5 outlet. */
    private String level(Store.Device d, int type) {
        Store.DevicePlace p = place(d);
        switch (type) {
            case 1: return p.region;
            case 2: return p.province;
            case 3: return p.city;
            case 4: return clientName(d);
            default:
                Store.Outlet o = find(store.outlets(), x -> x.id, d.outletsId);
                return o == null ? "" : o.name;
        }
    }

    private static boolean yearMatches(Store.DevicePlace p, String year) {
        return year == null || year.isEmpty() || year.equals(p.putOnYear);
    }

    /** The devices one level below the named node, counted per child within the date range and put-on year. */
    private List<Map<String, Object>> rows(Req q, int type, String name, String city) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long from = f.parse(q.get("startTime")).getTime(), to = f.parse(q.get("endTime")).getTime() + DAY;
        Map<String, List<Store.Device>> groups = new LinkedHashMap<>();
        for (Store.Device d : store.devices()) {
            Store.DevicePlace p = place(d);
            if (!yearMatches(p, q.get("putOnYear")) || (type > 0 && !level(d, type).equals(name))) continue;
            if (city != null && !city.isEmpty() && !city.equals(p.city)) continue;
            groups.computeIfAbsent(level(d, type + 1), k -> new ArrayList<>()).add(d);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Store.Device>> g : groups.entrySet()) {
            int[] n = new int[STATES.length];
            int inspected = 0, inUseInspected = 0, inStockInspected = 0;
            for (Store.Device d : g.getValue()) {
                n[d.state]++;
                if (inspectedWithin(d, from, to)) {
                    inspected++;
                    if (d.state == 1) inUseInspected++;
                    if (d.state == 2) inStockInspected++;
                }
            }
            int all = g.getValue().size();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", g.getKey());
            m.put("type", type + 1);
            m.put("allPutInNum", all);
            m.put("inUsePutInNum", n[1]);
            m.put("inUsePutInPercentage", String.valueOf(100 * n[1] / all));
            m.put("inspectedNum", inspected);
            m.put("inspectedPercentage", 100 * inspected / all);
            m.put("inUseInspectedNum", inUseInspected);
            m.put("inStockInspectedNum", inStockInspected);
            m.put("inUseNum", n[1]);
            m.put("inStockNum", n[2]);
            m.put("sellNum", n[3]);
            m.put("scrapNum", n[4]);
            m.put("loseNum", n[5]);
            m.put("damageNum", n[6]);
            out.add(m);
        }
        return out;
    }

    private long inspectionTime(Store.DeviceMark m) { return started - m.daysAgo * DAY; }

    private boolean inspectedWithin(Store.Device d, long from, long to) {
        for (Store.DeviceMark m : store.deviceInspections())
            if (m.assetNumber.equals(d.assetNumber) && inspectionTime(m) >= from && inspectionTime(m) < to) return true;
        return false;
    }

    private String lastInspection(Store.Device d) {
        long last = 0;
        for (Store.DeviceMark m : store.deviceInspections())
            if (m.assetNumber.equals(d.assetNumber)) last = Math.max(last, inspectionTime(m));
        return last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last));
    }

    /** Pie charts by state, model and brand of the devices put on in the year (any year when empty). */
    private Map<String, Object> charts(String year) {
        String[] keys = {"state", "model", "brand"};
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k < keys.length; k++) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Store.Device d : store.devices()) {
                if (!yearMatches(place(d), year)) continue;
                String name = k == 0 ? STATES[d.state] : k == 1 ? d.model : d.brand;
                counts.merge(name, 1, Integer::sum);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", e.getKey());
                m.put("num", e.getValue());
                items.add(m);
            }
            out.put(keys[k], java.util.Collections.singletonMap("data", items));
        }
        return out;
    }

    private Map<String, Object> location(Store.Device d, boolean detail) {
        Store.DevicePlace p = place(d);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("assetNumber", d.assetNumber);
        m.put("freezerModel", d.model);
        m.put("latitude", p.latitude);
        m.put("longitude", p.longitude);
        m.put("locationAddress", p.address);
        m.put("lastInspectionTime", lastInspection(d));
        m.put("deviceType", d.state);
        m.put("channelInformationColor", store.chartColors().isEmpty() ? "" : store.chartColors().get(d.state % store.chartColors().size()));
        if (detail) {
            m.put("brand", d.brand);
            m.put("clientName", clientName(d));
            m.put("outletsId", d.outletsId == 0 ? "" : String.valueOf(d.outletsId));
            m.put("outletsName", level(d, 5));
            m.put("putOnYear", p.putOnYear);
            m.put("state", STATES[d.state]);
        }
        return m;
    }

    /** Devices of a client (any when empty) and year; with the phone's position, only those within 100 km. */
    private List<Map<String, Object>> locations(Req q) {
        String client = q.get("clientName");
        double lat = q.has("latitude") ? Double.parseDouble(q.get("latitude")) : 0, lng = q.has("longitude") ? Double.parseDouble(q.get("longitude")) : 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Device d : store.devices()) {
            Store.DevicePlace p = place(d);
            if (!yearMatches(p, q.get("putOnYear")) || (client != null && !client.isEmpty() && !clientName(d).contains(client))) continue;
            if ((lat != 0 || lng != 0) && Math.hypot(p.latitude - lat, (p.longitude - lng) * Math.cos(Math.toRadians(lat))) * 111 > 100) continue;
            out.add(location(d, false));
        }
        return out;
    }

    /** A page of devices in a state (0 = any) whose asset number, model, brand or client holds the text. */
    private Map<String, Object> list(Req q) {
        String text = q.get("param") == null ? "" : q.get("param");
        int state = Integer.parseInt(q.get("type")), offset = Integer.parseInt(q.get("offset")), limit = Integer.parseInt(q.get("limit"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Store.Device d : store.devices()) {
            if (state != 0 && d.state != state) continue;
            if (!(d.assetNumber + d.model + d.brand + clientName(d)).contains(text)) continue;
            if (!q.get("brandCode").isEmpty() && !q.get("brandCode").equals(d.brand)) continue;
            Store.DevicePlace p = place(d);
            if (!q.get("province").isEmpty() && !q.get("province").equals(p.province)) continue;
            if (!q.get("city").isEmpty() && !q.get("city").equals(p.city)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("assetNumber", d.assetNumber);
            m.put("freezerModel", d.model);
            m.put("brand", d.brand);
            m.put("locationAddress", p.address);
            m.put("deviceType", String.valueOf(d.state));
            m.put("clientName", clientName(d));
            m.put("outletsName", level(d, 5));
            all.add(m);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", all.size());
        page.put("list", all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
        return page;
    }

    /** Alarm counts per city of the devices in the named region or province (all when empty). */
    private List<Map<String, Object>> alarmBars(String area) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Store.DeviceMark a : store.deviceAlarms())
            for (Store.Device d : store.devices()) {
                Store.DevicePlace p = place(d);
                if (d.assetNumber.equals(a.assetNumber) && (area == null || area.isEmpty() || area.equals(p.region) || area.equals(p.province)))
                    counts.merge(p.city, 1, Integer::sum);
            }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", e.getKey());
            m.put("alarmNum", e.getValue());
            out.add(m);
        }
        return out;
    }
}
