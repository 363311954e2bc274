// Stand-in for the app's server: the warehouse's stock movements (stock-in and stock-out records).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Records of one movement type, newest first, paged by page number ({@code offset}, from 1). */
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
    }
}
