// Stand-in for the app's server: scanning and inspections (asset-number rules, device look-up by
// QR/barcode, RFID chip or typed number, stock in/out look-up, device states, channels, the
// inspection's client update, and the inspection with its photos).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class ScanApi {
    private ScanApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        Router router = server.router();
        router.get("api/home/inspection/listAssetNumberIdentificationRule", r -> { server.auth(r); return store.assetRules(); });
        router.get("api/home/inspection/listDeviceUseStatus", r -> { server.auth(r); return store.deviceStates(); });
        // type 2 = an RFID chip's UID, else (1 scan, 5 typed) the asset number.
        router.post("api/home/device/qrBarRfidInspection", r -> {
            server.auth(r);
            synchronized (store) {
                return scanResult(store, find(store, r.get("param"), "2".equals(r.get("type"))));
            }
        });
        router.get("api/home/device/qrBarForInventory", r -> {
            server.auth(r);
            synchronized (store) {
                Store.Device d = find(store, r.get("assetNumber"), false);
                WarehouseApi.checkStock(store, d, Integer.parseInt(r.get("type")));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("assetNumber", d.assetNumber);
                m.put("brand", d.brand);
                m.put("freezerModel", d.model);
                m.put("clientId", d.clientId == 0 ? "" : String.valueOf(d.clientId));
                m.put("clientName", d.clientId == 0 ? "" : client(store, String.valueOf(d.clientId)).clientName);
                m.put("outletsId", d.outletsId == 0 ? "" : String.valueOf(d.outletsId));
                m.put("outletsName", outlet(store, d.outletsId) == null ? "" : outlet(store, d.outletsId).name);
                return m;
            }
        });
        // The inspection form's change: client, outlet (by id), delivery policy and channels.
        router.post("api/home/device/updateClientInfo", r -> r.has("outletsId"), r -> {
            server.auth(r);
            synchronized (store) {
                Store.Device d = find(store, r.get("assetNumber"), false);
                d.clientId = client(store, r.get("clientId")).id;
                Store.Outlet o = r.get("outletsId").isEmpty() ? null : outlet(store, Integer.parseInt(r.get("outletsId")));
                if (o != null && o.clientId != d.clientId) throw new Router.Fail("网点不属于该客户");
                d.outletsId = o == null ? 0 : o.id;
                Store.DeviceInfo i = info(store, d);
                i.terminalDeliveryPolicy = r.get("terminalDeliveryPolicy");
                i.rmbDeposit = r.get("rmbDeposit");
                i.rmbRefund = r.get("rmbRefund");
                i.yearRefund = r.get("yearRefund");
                i.firstChannelInformationId = r.get("firstChannelInformationId");
                i.secondChannelInformationId = r.get("secondChannelInformationId");
                i.thirdChannelInformationId = r.get("thirdChannelInformationId");
                return null;
            }
        });
        router.post("api/home/inspection/add", r -> {
            Store.User u = server.auth(r);
            synchronized (store) {
                Store.Device d = find(store, r.get("assetNumber"), false);
                String state = null;
                for (Map<String, String> s : store.deviceStates()) if (s.get("id").equals(r.get("deviceUseStatusId"))) state = s.get("name");
                if (state == null) throw new Router.Fail("请选择设备状态");
                if (r.get("inspectionAddress") == null || r.get("inspectionAddress").isEmpty()) throw new Router.Fail("缺少巡检地址");
                Store.Inspection in = new Store.Inspection();
                in.id = "I" + (store.inspections().size() + 1);
                in.username = u.username;
                in.assetNumber = d.assetNumber;
                in.inspectionPerson = u.realName;
                in.inspectionTime = System.currentTimeMillis();
                in.address = r.get("inspectionAddress");
                in.remark = r.get("remark");
                in.goodsNormal = "true".equals(r.get("goodsNormal"));
                in.needReplenishment = "true".equals(r.get("needReplenishment"));
                Store.DeviceInfo i = info(store, d); // the freezer as it stands when inspected
                in.useStatus = state;
                in.outletsType = r.get("outletsType");
                in.freezerType = i.freezerType;
                in.assetProperties = i.assetProperties;
                in.putOnYear = i.putOnYear;
                in.firstChannelInformationId = i.firstChannelInformationId;
                in.secondChannelInformationId = i.secondChannelInformationId;
                in.thirdChannelInformationId = i.thirdChannelInformationId;
                in.terminalDeliveryPolicy = i.terminalDeliveryPolicy;
                in.rmbDeposit = i.rmbDeposit;
                in.rmbRefund = i.rmbRefund;
                in.yearRefund = i.yearRefund;
                in.params = new LinkedHashMap<>(r.params);
                in.params.remove("password");
                for (byte[] photo : r.files) { // stored as <id>_<index>.jpg; an empty part keeps its place with no name
                    String name = photo.length == 0 ? "" : in.id + "_" + in.images.size() + ".jpg";
                    in.photoSizes.add(photo.length);
                    in.images.add(name);
                    if (!name.isEmpty()) store.uploadedFiles().put(name, photo);
                }
                store.inspections().add(in);
                i.deviceUseStatusId = r.get("deviceUseStatusId");
                i.outletsType = r.get("outletsType");
                return null;
            }
        });
    }

    static Store.Device find(Store store, String code, boolean byChip) {
        for (Store.Device d : store.devices()) {
            if (byChip ? code != null && code.equalsIgnoreCase(d.chipNumber) : d.assetNumber.equals(code)) return d;
        }
        throw new Router.Fail("未找到该设备：" + code);
    }

    private static Store.DeviceInfo info(Store store, Store.Device d) {
        return store.deviceInfo().computeIfAbsent(d.assetNumber, k -> new Store.DeviceInfo());
    }

    private static Store.Client client(Store store, String id) {
        for (Store.Client c : store.clients()) if (String.valueOf(c.id).equals(id)) return c;
        throw new Router.Fail("客户不存在");
    }

    private static Store.Outlet outlet(Store store, int id) {
        for (Store.Outlet o : store.outlets()) if (o.id == id) return o;
        return null;
    }

    private static Map<String, Object> scanResult(Store store, Store.Device d) {
        Store.DeviceInfo i = info(store, d);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("assetNumber", d.assetNumber);
        m.put("brand", d.brand);
        m.put("freezerModel", d.model);
        m.put("chipNumber", d.chipNumber == null ? "" : d.chipNumber);
        m.put("deviceNumber", d.deviceNumber == null ? "" : d.deviceNumber);
        for (java.lang.reflect.Field f : Store.DeviceInfo.class.getFields()) {
            try {
                m.put(f.getName(), f.get(i) == null ? "" : f.get(i));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (d.clientId != 0) {
            Store.Client c = client(store, String.valueOf(d.clientId));
            m.put("clientId", String.valueOf(c.id));
            m.put("clientName", c.clientName);
            m.put("clientAddress", c.clientAddress);
            m.put("contractPerson", c.contractPerson);
            m.put("phone", c.phone);
        }
        Store.Outlet o = outlet(store, d.outletsId);
        if (o != null) {
            m.put("outletsId", String.valueOf(o.id));
            m.put("outletsName", o.name);
            m.put("outletsPhone", o.phone);
            m.put("outletsContractPerson", o.contractPerson);
            m.put("outletsAddress", o.address);
            m.put("convenienceStore", o.convenienceStore);
        }
        return m;
    }

    /** A multipart/form-data body: text parts become params, file parts (named "images") go to files. */
    static void multipart(Req req, String contentType, InputStream body) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = body.read(b)) > 0; ) buf.write(b, 0, n);
        String all = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) req.files.add(bytes);
            else req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
