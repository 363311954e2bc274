/*
 * Builds the parameter maps, and for polling submissions the multipart parts, that the app's HTTP
 * calls send to the server, with one static factory per operation. Apart from the two login
 * overloads, the factories start from basicRequest, either directly or through basicRequestById or
 * getPageList. basicRequest puts the fixed access key and the signed-in user's name and password
 * from UserSession into a new HashMap, and each factory then adds its own operation's fields. Each
 * call returns a fresh map, so requests share no state beyond the session the credentials are read
 * from. Many keys differ from the Java parameter names, so the key strings, not the argument
 * names, define what the server receives.
 */
package com.pelralia.coldchain.hiron.net.http;

import android.support.annotation.Nullable;
import android.util.Log;

import okhttp3.MultipartBody;

import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.data.bean.EditClientInfo;
import com.pelralia.coldchain.hiron.data.bean.EditOutletsInfo;
import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.pelralia.coldchain.hiron.data.bean.admin.Admin;
import com.pelralia.coldchain.hiron.data.bean.admin.EditAdmin;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanResult;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.SubmitScanInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.data.bean.polling.SubmitPollingInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.SubmitRequest;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.pelralia.coldchain.hiron.util.StringUtils.emptyIfNull;
import static com.pelralia.coldchain.hiron.util.StringUtils.isNullOrEmpty;

/**
 * Has no fields, and every method is static, so it is used without creating an instance.
 */
public class MyRequest {

    /**
     * Reads from the UserSession singleton on every call, so a map built after the session changes
     * picks up the new name.
     */
    public static String getUserName() {
        return UserSession.getInstance().getUserName();
    }

    /**
     * Read fresh per call like getUserName; basicRequest sends the result as the "password" field.
     */
    public static String getPassword() {
        return UserSession.getInstance().getPassword();
    }

    /**
     * 基本参数（用户名和密码）
     * @return accessKey username password
     */
    public static Map<String, Object> basicRequest() {
        // A new map per call lets each caller add or overwrite keys without affecting other
        // requests.
        Map<String, Object> map = new HashMap<>();
        map.put("accessKey", "YOUR_ACCESS_KEY");
        // Credentials come from the session, not from arguments, so each map carries whoever is
        // signed in when it is built.
        map.put("username", emptyIfNull(getUserName()));
        map.put("password", emptyIfNull(getPassword()));
        return map;
    }

    /**
     * 基本参数+ID
     * @param id id
     * @return accessKey username password id
     */
    public static Map<String, Object> basicRequestById(String id) {
        Map<String, Object> map = basicRequest();
        // Example: basicRequestById("42") yields the three base entries plus id=42; resetPassword
        // relies on this.
        map.put("id", emptyIfNull(id));
        return map;
    }

    public static Map<String, Object> getDeviceMapNew(String clientId, String outletsName, String assetNumber) {
        Map<String, Object> map = basicRequest();
        // Each of the three filters is left out entirely when its argument is null, so the server
        // sees the key only when a value was given.
        if (clientId != null) {
            map.put("clientId", emptyIfNull(clientId));
        }
        if (outletsName != null) {
            map.put("outletsName", emptyIfNull(outletsName));
        }
        if (assetNumber != null) {
            map.put("assetNumber", emptyIfNull(assetNumber));
        }

        // version is always "V1", whichever filters are present.
        map.put("version", "V1");
        return map;
    }

    /**
     * 登陆
     */
    public static Map<String, Object> login(String username, String password, String appVer,String phoneModel,String phoneIdentify) {
        // Login does not use basicRequest because the credentials to check come from the
        // arguments, not from UserSession.
        Map<String, Object> map = new HashMap<>();
        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("username", emptyIfNull(username));
        map.put("password", emptyIfNull(password));
        map.put("company", "MN");
        map.put("appVersion", emptyIfNull(appVer));
        map.put("appType", 1);
        // phoneModel and phoneIdentify go in as given, without emptyIfNull, so a null argument is
        // stored as a null value in the map.
        map.put("phoneModel",phoneModel);
        map.put("phoneIdentify",phoneIdentify);
        return map;
    }

    public static Map<String, Object> login(String username, String password,String appVer) {
        // Same fields as the five-argument overload minus phoneModel and phoneIdentify; company
        // and appType (the integer 1) are fixed in both.
        Map<String, Object> map = new HashMap<>();
        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("username", emptyIfNull(username));
        map.put("password", emptyIfNull(password));
        map.put("company", "MN");
        map.put("appVersion", emptyIfNull(appVer));
        map.put("appType", 1);
        return map;
    }


    /**
     * 搜索设备（设备查询）
     * @param brandCode 品牌
     */
    public static Map<String, Object> getDeviceList(String param, String brandCode,String province,String city,int useStatus,int offset) {
        Map<String, Object> map = basicRequest();
        map.put("param", emptyIfNull(param));
        map.put("brandCode", emptyIfNull(brandCode));
        map.put("province", emptyIfNull(province));
        map.put("city", emptyIfNull(city));
        // useStatus is sent under the key "type". The page size is fixed at 10, unlike
        // getPollingList and getPageList, which take limit from the caller.
        map.put("type", useStatus);
        map.put("offset", offset);
        map.put("limit", 10);
        return map;
    }


    /**
     * 设备详情
     */
    public static Map<String, Object> getDeviceDetail(String assetNum){
        Map<String, Object> map = basicRequest();
        map.put("assetNumber",emptyIfNull(assetNum));
        return map;
    }


    /**
     * 区域
     */
    public static Map<String, Object> getArea(){
        // Area, model and the no-argument getClient send only the base fields, so the endpoint
        // alone selects what comes back.
        return basicRequest();
    }

    /**
     * 型号
     */
    public static Map<String, Object> getModel(){
        return basicRequest();
    }


    /**
     * 温度图表
     */
    public static Map<String, Object> getTempChart(String terminalSN,int showType){
        Map<String, Object> map = basicRequest();
        map.put("terminalSN",emptyIfNull(terminalSN));
        // showType goes out as a raw int next to the terminal serial number.
        map.put("showType",showType);
        return map;
    }

    /**
     * 客户查询
     */
    public static Map<String, Object> getClient(String name,String clientId){
        Map<String, Object> map = basicRequest();
        map.put("name",emptyIfNull(name));
        map.put("clientId",emptyIfNull(clientId));
        return map;
    }


    /**
     * 客户查询
     */
    public static Map<String, Object> getClient(){
        return basicRequest();
    }

    /**
     * Both editClientInfo overloads send assetNumber and clientId; this one adds the outlet name,
     * phone, contact and address from an EditClientInfo.
     */
    public static Map<String, Object> editClientInfo(EditClientInfo clientInfo){
        Map<String, Object> map = basicRequest();
        map.put("assetNumber",emptyIfNull(clientInfo.getAssetNumber()));
        map.put("clientId",emptyIfNull(clientInfo.getClientId()));
        map.put("outletsName",emptyIfNull(clientInfo.getOutletsName()));
        map.put("outletsPhone",emptyIfNull(clientInfo.getOutletsPhone()));
        map.put("outletsContractPerson",emptyIfNull(clientInfo.getOutletsContractPerson()));
        map.put("outletsAddress",emptyIfNull(clientInfo.getOutletsAddress()));
        return map;
    }

    /**
     * This overload takes a ScanResultInfo and instead sends outletsId, the delivery policy with
     * its deposit and refund amounts, and the three channel information ids, but no outlet name or
     * contact details.
     */
    public static Map<String, Object> editClientInfo(ScanResultInfo clientInfo){
        Map<String, Object> map = basicRequest();
        map.put("assetNumber",emptyIfNull(clientInfo.getAssetNumber()));
        map.put("clientId",emptyIfNull(clientInfo.getClientId()));
        map.put("outletsId",emptyIfNull(clientInfo.getOutletsId()));
        map.put("terminalDeliveryPolicy",emptyIfNull(clientInfo.getTerminalDeliveryPolicy()));
        map.put("rmbDeposit",emptyIfNull(clientInfo.getRmbDeposit()));
        map.put("yearRefund",emptyIfNull(clientInfo.getYearRefund()));
        map.put("rmbRefund",emptyIfNull(clientInfo.getRmbRefund()));
        map.put("terminalDeliveryPolicyDescription",emptyIfNull(clientInfo.getTerminalDeliveryPolicyDescription()));
        map.put("firstChannelInformationId",emptyIfNull(clientInfo.getFirstChannelInformationId()));
        map.put("secondChannelInformationId",emptyIfNull(clientInfo.getSecondChannelInformationId()));
        map.put("thirdChannelInformationId",emptyIfNull(clientInfo.getThirdChannelInformationId()));
        return map;
    }

    /**
     * 扫描
     */
    public static Map<String, Object> scan(String assetNumber,int type){
        Map<String, Object> map = basicRequest();
        // The asset number is sent under "param", not under "assetNumber" as in scanForInOut.
        map.put("param",emptyIfNull(assetNumber));
        map.put("type",type);
        return map;
    }

    public static Map<String,Object> scanForInOut(String assetNumber,int inventoryType){
        Map<String,Object> map = basicRequest();
        // No emptyIfNull here, so a null asset number is stored as a null value.
        map.put("assetNumber",assetNumber);
        map.put("type",inventoryType);
        return map;
    }

    /**
     * 提交巡检
     */
    public static Map<String, Object> commitPolling(SubmitPollingInfo info,@Nullable File... file){
        Map<String, Object> map = basicRequest();
        map.put("assetNumber", emptyIfNull(info.getAssetNumber()));
        // The booleans, the inspection time and the coordinates are stored as boxed values. Only
        // assetNumber and remark go through emptyIfNull, while inspectionAddress and
        // deviceUseStatusId are put as returned.
        map.put("type", info.getType());
        map.put("goodsNormal",info.isGoodsNormal());
        map.put("needReplenishment",info.isNeedReplenishment());
        map.put("inspectionTime", info.getInspectionTime());
        map.put("inspectionAddress", info.getInspectionAddress());
        map.put("longitude", info.getInspectionLongitude());
        map.put("latitude", info.getInspectionLatitude());
        map.put("remark",emptyIfNull(info.getRemark()));
        map.put("deviceUseStatusId", info.getDeviceUseStatusId());

        return map;
    }

    /**
     * Sends the same polling fields as commitPolling, plus outletsType, as multipart text parts
     * followed by the photos.
     */
    public static List<MultipartBody.Part> submitPolling(ScanResultInfo info, @Nullable List<Photo> list){
        SubmitRequest request = SubmitRequest.create();

        Map<String,Object> firstMap = basicRequest();
        // Multipart text parts need strings, so each base value is converted with toString.
        // HashMap iteration order is unspecified, so these three parts come out in no fixed order.
        for (Map.Entry<String,Object> entry : firstMap.entrySet()){
            request.addText(entry.getKey(),entry.getValue().toString());
        }

        request.addText("assetNumber", info.getAssetNumber());
        request.addText("type", Integer.toString(info.getType()));
        request.addText("goodsNormal",Boolean.toString(info.isGoodsNormal()));
        request.addText("needReplenishment",Boolean.toString(info.isNeedReplenishment()));

        // Numbers and booleans become their text form; for example, a latitude of 31.2 becomes
        // "31.2" and true becomes "true".
        request.addText("inspectionTime", Long.toString(info.getInspectionTime()));
        request.addText("inspectionAddress", info.getInspectionAddress());
        request.addText("longitude", Double.toString(info.getInspectionLongitude()));
        request.addText("latitude", Double.toString(info.getInspectionLatitude()));
        request.addText("remark",info.getRemark());
        request.addText("deviceUseStatusId", info.getDeviceUseStatusId());

        request.addText("outletsType",info.getOutletsType());

        // Photos are added after all the text fields, and build comes last to turn the collected
        // text and image parts into the returned list.
        request.images(list);

        return request.build();
    }


    /**
     * 获取巡检详情列表
     * @param brandCode 品牌
     */
    public static Map<String, Object> getPollingList(String brandCode,int type,int offset,int limit) {
        Map<String, Object> map = basicRequest();
        map.put("brandCode", emptyIfNull(brandCode));
        // Unlike most other list queries here, the page size comes from the caller.
        map.put("type", type);
        map.put("offset", offset);
        map.put("limit", limit);
        return map;
    }


    public static Map<String, Object> getPollingRecordList(String sTime,String eTime,String param,int offset) {
        Map<String, Object> map = basicRequest();
        // The start and end times are passed as strings exactly as given, and the page size is
        // fixed at 10.
        map.put("param", param);
        map.put("startTime", sTime);
        map.put("endTime", eTime);
        map.put("offset", offset);
        map.put("limit", 10);
        return map;
    }


    public static Map<String, Object> getPollingFreezerDetail(String id){
        Map<String, Object> map = basicRequest();
        map.put("id",emptyIfNull(id));
        return map;
    }


    public static Map<String, Object> getAlarmList(String rootCause,int terminalDeliveryPolicy,int offset,String clientName,int sort){
        Map<String, Object> map = basicRequest();
        // Key renames: rootCause goes out as "param", terminalDeliveryPolicy as "type" and sort as
        // "timeType"; clientName skips emptyIfNull.
        map.put("param",emptyIfNull(rootCause));
        map.put("type",terminalDeliveryPolicy);
        map.put("offset",offset);
        map.put("limit",10);
        map.put("clientName",clientName);
        map.put("timeType",sort);
        return map;
    }


    public static Map<String, Object> getDeviceStatistics(String putOnYear){
        Map<String, Object> map = basicRequest();
        // putOnYear is a string stored as given.
        map.put("putOnYear",putOnYear);
        return map;
    }




    public static Map<String, Object> getDeviceStatisticsList(String startTime,String endTime,String putOnYear){
        Map<String, Object> map = basicRequest();
        // The start time, end time and putOnYear are all stored without emptyIfNull.
        map.put("startTime",startTime);
        map.put("endTime",endTime);
        map.put("putOnYear",putOnYear);
        return map;
    }




    public static Map<String, Object> getAlarmStatistics(int timeType){
        Map<String, Object> map = basicRequest();
        // timeType is sent under "type", which is not the "timeType" key that getAlarmBar uses.
        map.put("type",timeType);
        return map;
    }


    public static Map<String, Object> getAlarmBar(String param,int originType,int compareType,int timeType){
        Map<String, Object> map = basicRequest();
        // Key renames: param becomes "areaName", originType becomes "type" and compareType becomes
        // "level".
        map.put("areaName",param);
        map.put("type",originType);
        map.put("level",compareType);
        map.put("timeType",timeType);
        return map;
    }




    public static Map<String, Object> getDevicelistInspection(String areaCode, String param, int type, String startTime, String endTime, String putOnYear){
        Map<String, Object> map = basicRequest();
        map.put("param", emptyIfNull(param));
        map.put("startTime",emptyIfNull(startTime));
        map.put("endTime", emptyIfNull(endTime));
        // putOnYear and areaCode (sent as "city") are put without a null guard,
        // unlike the text and time fields above.
        map.put("putOnYear",putOnYear);
        map.put("city",areaCode);
        map.put("type",type);
        return map;
    }

    public static Map<String, Object> getDeviceMap(String clientName, double nw_lng, double nw_lat,String putOnYear) {
        Map<String, Object> map = basicRequest();
        map.put("clientName", emptyIfNull(clientName));
        // Both coordinates are stored as boxed doubles; the next overload sends the same request
        // with no position.
        map.put("longitude",nw_lng);
        map.put("latitude",nw_lat);
        map.put("putOnYear",putOnYear);
        return map;
    }

    public static Map<String, Object> getDeviceMap(String clientName, String putOnYear) {
        Map<String, Object> map = basicRequest();
        // Same as the overload above but without the longitude and latitude keys.
        map.put("clientName", emptyIfNull(clientName));
        map.put("putOnYear",putOnYear);
        return map;
    }


    public static Map<String, Object> checkFastScan(List<FastScanResult> list){
        Map<String, Object> map = basicRequest();
        // The whole list is serialized to one JSON string under "querys", and it is not sent as
        // separate form fields. An empty list becomes "[]". The service takes the query as already
        // encoded, so the JSON's brackets and quotes are URL-encoded here.
        try {
            map.put("querys", java.net.URLEncoder.encode(new Gson().toJson(list), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        // Only the query payload is logged; the map carries the user's credentials
        Log.i("checkFastScan",new Gson().toJson(list));
        return map;
    }

    public static Map<String, Object> fastScan(List<SubmitScanInfo> list){
        Map<String, Object> map = basicRequest();
        // The JSON of the SubmitScanInfo list is stored as is, without the URL encoding that
        // checkFastScan applies, and an empty list becomes "[]".
        map.put("infos",new Gson().toJson(list));
        return map;
    }


    /**
     * 搜索便利店
     */
    public static Map<String, Object> searchOutlets(String param, String clientId,String outletsId) {
        Map<String, Object> map = basicRequest();
        // The search text goes out as "name", next to the client and outlet ids.
        map.put("name", emptyIfNull(param));
        map.put("clientId", emptyIfNull(clientId));
        map.put("outletsId",emptyIfNull(outletsId));
        return map;
    }


    /**
     * 搜索便利店
     */
    public static Map<String, Object> searchConvenienceStores(String param) {
        Map<String, Object> map = basicRequest();
        map.put("name", emptyIfNull(param));
        return map;
    }



    public static Map<String,Object> searchOutletsDetail(int type,String id,int offset){
        Map<String, Object> map = basicRequest();
        map.put("type",type);
        // The outlet id is stored without emptyIfNull, and the page size is fixed at 10.
        map.put("outletsId",id);
        map.put("offset",offset);
        map.put("limit",10);
        return map;
    }



    public static Map<String, Object> editOutletsInfo(EditOutletsInfo outlets){
        Map<String, Object> map = basicRequest();
        // Editing identifies the outlet by its own id, whereas addOutletsInfo sends the owning
        // clientId and no id.
        map.put("id", emptyIfNull(outlets.getId()));
        map.put("name", emptyIfNull(outlets.getName()));
        map.put("phone", emptyIfNull(outlets.getPhone()));
        map.put("contractPerson", emptyIfNull(outlets.getContractPerson()));
        map.put("address", emptyIfNull(outlets.getAddress()));
        map.put("convenienceStore", emptyIfNull(outlets.getConvenienceStore()));

        return map;
    }


    public static Map<String, Object> addOutletsInfo(EditOutletsInfo outlets){
        Map<String, Object> map = basicRequest();

        map.put("clientId", emptyIfNull(outlets.getClientId()));
        map.put("name", emptyIfNull(outlets.getName()));
        map.put("phone", emptyIfNull(outlets.getPhone()));
        map.put("contractPerson", emptyIfNull(outlets.getContractPerson()));
        map.put("address", emptyIfNull(outlets.getAddress()));
        map.put("convenienceStore", emptyIfNull(outlets.getConvenienceStore()));

        return map;
    }


    public static Map<String, Object> getAdminList(String param,int offset){
        Map<String, Object> map = basicRequest();
        // The search text is sent as "name", with a fixed page size of 10.
        map.put("name", emptyIfNull(param));
        map.put("offset",offset);
        map.put("limit", 10);
        return map;
    }


    public static Map<String, Object> editAdmin(EditAdmin admin){
        Map<String, Object> map = basicRequest();
        map.put("id",emptyIfNull(admin.getId()));
        map.put("name", emptyIfNull(admin.getName()));
        // The password typed for the account goes out as "pwd", separate from the signed-in user's
        // "password" base field.
        map.put("pwd", emptyIfNull(admin.getPwd()));
        map.put("phone", emptyIfNull(admin.getPhone()));
        map.put("realName", emptyIfNull(admin.getRealName()));
        map.put("email", emptyIfNull(admin.getEmail()));
        map.put("roleId", emptyIfNull(admin.getRoleId()));

        map.put("region", emptyIfNull(admin.getRegion()));
        map.put("province", emptyIfNull(admin.getProvince()));
        map.put("city", emptyIfNull(admin.getCity()));
        // loginType and dataPermission are put as the getters return them, without emptyIfNull.
        map.put("loginType",admin.getLoginType());
        map.put("remark", emptyIfNull(admin.getRemark()));
        map.put("dataPermission",admin.getDataPermission());

        // Joins the role ids into one comma-separated string; for example, ["3","7","9"] gives
        // "3,7,9" and an empty list gives "".
        StringBuilder roleids = new StringBuilder();
        for (String id : admin.getRoleIds()){
            // A comma is added before an id only when the buffer already holds text, so the joined
            // string never starts with a comma.
            if (isNullOrEmpty(roleids.toString())){
                roleids.append(id);
            } else {
                roleids.append(",").append(id);
            }
        }

        map.put("roleids", roleids.toString());
        return map;
    }

    public static Map<String,Object> addAdmin(EditAdmin admin){
        Map<String, Object> map = basicRequest();
        // Sends the same fields as editAdmin except id.
        map.put("name", emptyIfNull(admin.getName()));
        map.put("pwd", emptyIfNull(admin.getPwd()));
        map.put("phone", emptyIfNull(admin.getPhone()));
        map.put("realName", emptyIfNull(admin.getRealName()));
        map.put("email", emptyIfNull(admin.getEmail()));
        map.put("roleId", emptyIfNull(admin.getRoleId()));

        map.put("region", emptyIfNull(admin.getRegion()));
        map.put("province", emptyIfNull(admin.getProvince()));
        map.put("city", emptyIfNull(admin.getCity()));
        map.put("loginType",admin.getLoginType());
        map.put("remark", emptyIfNull(admin.getRemark()));
        map.put("dataPermission",admin.getDataPermission());

        // roleids is always sent empty here, and the role ids held by the EditAdmin are not read.
        map.put("roleids", "");
        return map;
    }


    public static Map<String,Object> deleteAdmin(Admin admin){
        Map<String, Object> map = basicRequest();
        // Builds the same map as basicRequestById(admin.getId()), which resetPassword uses, so
        // only the endpoint tells the two apart.
        map.put("id",emptyIfNull(admin.getId()));
        return map;
    }


    /** 重置密码: the server sets the account's password back to its default. */
    public static Map<String,Object> resetPassword(Admin admin){
        return basicRequestById(admin.getId());
    }


    public static Map<String,Object> getAdminRole(){
        return basicRequest();
    }


    public static Map<String,Object> getAreaList(String pid){
        Map<String, Object> map = basicRequest();
        // The parent area id is sent under "pId", with a capital I.
        map.put("pId",emptyIfNull(pid));
        return map;
    }


    public static Map<String,Object> checkUnique(String param, int type,String id){
        Map<String, Object> map = basicRequest();
        // id passes through emptyIfNull like param, and type stays an int.
        map.put("param",emptyIfNull(param));
        map.put("id",emptyIfNull(id));
        map.put("type",type);
        return map;
    }


    public static Map<String,Object> checkUpdate(String appVersion){
        Map<String, Object> map = basicRequest();
        // The version passed in is sent as "appVersion", the same key that login uses.
        map.put("appVersion",emptyIfNull(appVersion));
        return map;
    }

    public static Map<String,Object> updatePassword(String password){
        Map<String, Object> map = basicRequest();
        // The current password still goes out under "password" from basicRequest, next to the new
        // one under "newPassword".
        map.put("newPassword",emptyIfNull(password));
        return map;
    }


    public static Map<String,Object> feedBack(String content){
        Map<String, Object> map = basicRequest();
        map.put("content", emptyIfNull(content));
        return map;
    }


    public static Map<String,Object> getMessageList(){
        return basicRequest();
    }

    /**
     * 基本参数 + 分页  offset 当前页数 limit每页加载条数
     * @param offset  当前页数
     * @param limit   每页加载条数
     * @return accessKey username password offset limit
     */
    public static Map<String,Object> getPageList(int offset,int limit) {
        // Used by getWarehouseApprovalList and getWarehouseOutInList, which add their own keys on
        // top of the base fields and paging.
        Map<String,Object> map = basicRequest();
        map.put("offset",offset);
        map.put("limit", limit);
        return map;
    }

    public static Map<String,Object> getWarehouseApprovalList(int offset,int limit,int approvalType,int approvalStatus){
        Map<String, Object> map = getPageList(offset,limit);
        // approvalType is sent under "personType", the same key getWarehouseApprovalDetial uses.
        map.put("personType",approvalType);
        map.put("approvalStatus",approvalStatus);
        return map;
    }


    public static Map<String,Object> getWarehouseApprovalDetial(String id,int personType){
        Map<String,Object> map = basicRequest();
        map.put("personType",personType);
        map.put("id",id);
        return map;
    }

    /**
     * 提交审批
     */
    public static Map<String,Object> submitApproval(String id,int isPass,String opinion){
        Map<String,Object> map = basicRequest();
        map.put("id",id);
        // The pass decision is an int under "approvalStatus"; id and opinion are stored as given.
        map.put("approvalStatus",isPass);
        map.put("approvalOpinion",opinion);
        return map;
    }

    public static Map<String,Object> addApproval(int inventoryType, String freezerAddress, SearchOutletsItem item, String freezerModel, String brandCode, int num, String codeList){
        Map<String,Object> map = basicRequest();
        // Key renames: inventoryType becomes "approvalType", freezerAddress "clientName",
        // brandCode "brand", num "number" and codeList "devices". The outlet name, phone and
        // address are read from the selected SearchOutletsItem.
        map.put("approvalType",inventoryType);
        map.put("clientName",freezerAddress);
        map.put("outletsName",item.getName());
        map.put("phone",item.getPhone());
        map.put("address",item.getAddress());
        map.put("freezerModel",freezerModel);
        map.put("brand",brandCode);
        map.put("number",num);
        map.put("devices",codeList);
        return map;
    }

    public static Map<String,Object> getWarehouseOutInList(int offset,int limit,int inventoryType){
        Map<String,Object> map = getPageList(offset,limit);
        // inventoryType is added to the paging fields under its own name.
        map.put("inventoryType",inventoryType);
        return map;
    }

    public static Map<String,Object> getWarehouseAddOutIn(int inventoryType,String approvalNum,String devices){
        Map<String,Object> map = basicRequest();
        // devices is one caller-built string, stored as given together with the approval number.
        map.put("inventoryType",inventoryType);
        map.put("approvalNum",approvalNum);
        map.put("devices",devices);
        return map;
    }

    public static Map<String,Object> getWarehouseApprovalPassList(int inventoryType){
        Map<String,Object> map = basicRequest();
        // inventoryType is sent as "approvalType", as in addApproval.
        map.put("approvalType",inventoryType);
        return map;
    }
}
