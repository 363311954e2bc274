// Stand-in for the app's server: approvals (lists by the user's type, detail, agree/reject).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A salesman (type 1) sees his own applications: tab 0 pending, tab 1 finished. An approver sees
 * tab 0 the pending ones at his type's step, tab 1 those he acted on. Steps: the salesman's
 * application, then the manager (2), then the warehouse keeper (3); a reject ends it.
 */
final class ApprovalApi {
    private ApprovalApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        Router router = server.router();
        router.get("api/home/approval/list", r -> {
            Store.User u = server.auth(r);
            boolean done = "1".equals(r.get("approvalStatus"));
            int offset = Integer.parseInt(r.get("offset")), limit = Integer.parseInt(r.get("limit"));
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                for (Store.Approval a : store.approvals()) {
                    boolean mine = u.personType == 1 ? u.username.equals(a.salesman) && (a.approvalStatus != 0) == done
                            : done ? actedBy(a, u.username) : a.approvalStatus == 0 && a.stage == u.personType;
                    if (mine) rows.add(row(store, a));
                }
            }
            rows.sort((x, y) -> Long.compare((Long) y.get("approvalTime"), (Long) x.get("approvalTime")));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("count", rows.size());
            page.put("list", rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())));
            return page;
        });
        router.get("api/home/approval/detail", r -> {
            Store.User u = server.auth(r);
            synchronized (store) {
                Store.Approval a = find(store, r.get("id"));
                Map<String, Object> m = row(store, a);
                m.put("outletsName", a.outletsName);
                m.put("address", a.address);
                m.put("phone", a.phone);
                m.put("dept", store.user(a.salesman).company);
                m.put("remark", a.remark);
                m.put("brand", a.brand);
                m.put("approval", a.approvalStatus == 0 && a.stage == u.personType);
                m.put("deviceVOS", a.devices);
                List<Map<String, Object>> steps = new ArrayList<>();
                for (Store.Step s : a.steps) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("person", s.person != null ? store.user(s.person).realName : nameOfType(store, s.type));
                    v.put("type", s.type);
                    v.put("status", s.status);
                    v.put("approvalOpinion", s.approvalOpinion);
                    v.put("time", s.time);
                    steps.add(v);
                }
                m.put("approvalOpinionVOS", steps);
                return m;
            }
        });
        router.post("api/home/approval/process", r -> {
            Store.User u = server.auth(r);
            String status = r.get("approvalStatus"), opinion = r.get("approvalOpinion");
            synchronized (store) {
                Store.Approval a = find(store, r.get("id"));
                if (a.approvalStatus != 0 || a.stage != u.personType) throw new Router.Fail("无权审批该申请");
                if (!"1".equals(status) && !"2".equals(status)) throw new Router.Fail("审批结果无效");
                if ("2".equals(status) && (opinion == null || opinion.trim().isEmpty())) throw new Router.Fail("驳回须填写审批意见");
                Store.Step step = a.steps.get(a.steps.size() - 1);
                step.person = u.username;
                step.status = Integer.parseInt(status);
                step.approvalOpinion = opinion;
                step.time = System.currentTimeMillis();
                if (step.status == 2 || a.stage == 3) {
                    a.approvalStatus = step.status;
                    a.stage = 0;
                    ApprovalAddApi.release(store, a);
                } else {
                    a.stage = 3;
                    Store.Step next = new Store.Step();
                    next.type = 3;
                    next.time = step.time;
                    a.steps.add(next);
                }
                return null;
            }
        });
    }

    private static Store.Approval find(Store store, String id) {
        for (Store.Approval a : store.approvals()) if (a.id.equals(id)) return a;
        throw new Router.Fail("申请不存在");
    }

    private static boolean actedBy(Store.Approval a, String username) {
        for (Store.Step s : a.steps) if (s.type != 1 && username.equals(s.person)) return true;
        return false;
    }

    private static String nameOfType(Store store, int type) {
        for (Store.User u : store.users()) if (u.personType == type) return u.realName;
        return "";
    }

    private static Map<String, Object> row(Store store, Store.Approval a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("approvalNum", a.approvalNum);
        m.put("approvalTime", a.approvalTime);
        m.put("approvalType", a.approvalType);
        m.put("salesman", store.user(a.salesman).realName);
        m.put("clientName", a.clientName);
        m.put("freezerModel", a.freezerModel);
        m.put("number", a.approvalType == 1 ? a.number : a.devices.size());
        m.put("approvalStatus", a.approvalStatus);
        m.put("approvalStatusMsg", new String[]{"审批中", "已同意", "已驳回"}[a.approvalStatus]);
        return m;
    }
}
