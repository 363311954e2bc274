// Stand-in for the app's server: the in-memory data, first filled from stub-data.json.
package stubserver;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public static final class User {
        public String username, password, realName, company, region, province, city, phoneIdentify;
        public int personType; // 1 salesman, 2 manager, 3 warehouse keeper
        public boolean addAccount, manualInput;
        public String id, phone, email, roleId, remark; public int loginType, dataPermission; // accounts (AdminApi)
        transient String md5; // uppercase hex MD5 of the password, as the app sends it
    }

    public static final class Client {
        public int id;
        public String clientName, clientAddress, contractPerson, phone;
    }

    public static final class Outlet {
        public int id, clientId;
        public String name, phone, address, contractPerson;
        public String convenienceStore; // the convenience store's name, "" when none
    }

    public static final class Device {
        public int id, clientId, outletsId, state;
        public String assetNumber, brand, model;
        public String chipNumber, deviceNumber; // the RFID chip's UID and the barcode, every endpoint's one copy
    }

    /** A message group of a user: its messages are the details; the unread count is their number. */
    public static final class Message {
        public String id, name, time, message;
        public List<Detail> details = new ArrayList<>();
    }

    public static final class Detail {
        public String name, time;
    }

    /** A role an account can get (it sets the account's personType), or an area (pId = its parent, "0" for top). */
    public static final class Option {
        public String id, pId, name;
        public int personType;
    }

    public static final class Version {
        public int versionCode;
        public String versionName, downLoadUrl;
    }

    // Device data (statistics, drill-down, map, lists, detail, alarm bars): where each device stands,
    // its inspections (days before the server started), its alarms; the chart colours.
    public static final class DevicePlace {
        public String assetNumber, region, province, city, address, putOnYear;
        public double latitude, longitude;
    }

    public static final class DeviceMark {
        public String assetNumber;
        public int daysAgo;
    }

    private List<DevicePlace> devicePlaces = new ArrayList<>();
    private List<DeviceMark> deviceInspections = new ArrayList<>(), deviceAlarms = new ArrayList<>();
    private List<String> chartColors = new ArrayList<>();

    public synchronized List<DevicePlace> devicePlaces() { return devicePlaces; }
    public synchronized List<DeviceMark> deviceInspections() { return deviceInspections; }
    public synchronized List<DeviceMark> deviceAlarms() { return deviceAlarms; }
    public synchronized List<String> chartColors() { return chartColors; }

    private List<User> users = new ArrayList<>();
    private List<Client> clients = new ArrayList<>();
    private List<Outlet> outlets = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();
    private Version version = new Version();
    private Map<String, List<Message>> messages = new HashMap<>();
    private Map<String, List<String>> feedback = new HashMap<>();
    private List<Option> roles = new ArrayList<>(), areas = new ArrayList<>();
    public synchronized List<Option> roles() { return roles; }
    public synchronized List<Option> areas() { return areas; }
    // Outlets (OutletsApi): the names of the convenience stores an outlet can be.
    private List<String> convenienceStores = new ArrayList<>();

    // Approvals (ApprovalApi): applications with their steps and devices. status 0 pending, 1 agreed,
    // 2 rejected; stage = the personType to act next (0 when done); the last step is the pending one.
    public static final class Approval {
        public String id, approvalNum, salesman, clientName, outletsName, address, phone, brand, freezerModel, remark;
        public long approvalTime;
        public int approvalType, number, approvalStatus, stage;
        public List<Step> steps = new ArrayList<>();
        public List<ApprovalDevice> devices = new ArrayList<>();
    }
    /** person = the acting username (null while pending); type = the personType that acts. */
    public static final class Step {
        public String person, approvalOpinion;
        public int type, status;
        public long time;
    }
    public static final class ApprovalDevice {
        public String assetNumber, freezerModel, brand;
    }
    private List<Approval> approvals = new ArrayList<>();
    public synchronized List<Approval> approvals() { return approvals; }
    // New applications (ApprovalAddApi): freezers a put application may still ask for, per brand and model.
    public static final class Stock {
        public String brand, model;
        public int count;
    }
    private List<Stock> stock = new ArrayList<>();
    public synchronized List<Stock> stock() { return stock; }
    // Scanning and inspections (ScanApi): the asset-number rules, device states ({id, name}),
    // channels ({id, name, pid}), each device's inspection data by asset number, the inspections sent.
    public static final class DeviceInfo {
        public String freezerType, assetProperties, putOnYear, outletsType, deviceUseStatusId,
                terminalDeliveryPolicy, rmbDeposit, rmbRefund, yearRefund, firstChannelInformationId, secondChannelInformationId, thirdChannelInformationId;
        public boolean auditStatus, canUpdate;
    }
    private List<String> assetRules = new ArrayList<>();
    private List<Map<String, String>> deviceStates = new ArrayList<>();
    private Map<String, DeviceInfo> deviceInfo = new HashMap<>();
    public synchronized List<String> assetRules() { return assetRules; }
    public synchronized List<Map<String, String>> deviceStates() { return deviceStates; }
    public synchronized Map<String, DeviceInfo> deviceInfo() { return deviceInfo; }

    // Warehouse (WarehouseApi): stock movements, oldest first; inventoryType 1 in, 2 out; normalIn =
    // a simple stock-in (no application). A freezer is in stock when its last movement is an in.
    public static final class Movement {
        public String assetNumber, freezerModel, brand, approvalNum, clientName, outletsName, address, createBy;
        public long inventoryTime;
        public int inventoryType;
        public boolean normalIn;
    }
    private List<Movement> movements = new ArrayList<>();
    public synchronized List<Movement> movements() { return movements; }

    /** A fresh store from the classpath resource /stub-data.json. */
    public static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            return load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Store load(Reader json) {
        Store s = new Gson().fromJson(json, Store.class);
        for (User u : s.users) u.md5 = md5(u.password);
        return s;
    }

    public static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized User user(String username) {
        for (User u : users) if (u.username.equals(username)) return u;
        return null;
    }

    /** The user whose MD5 password matches, else a failure with {@link StubServer#PASSWORD_ERROR}. */
    public synchronized User auth(String username, String md5Upper) {
        User u = user(username);
        if (u == null || md5Upper == null || !u.md5.equals(md5Upper)) throw new Router.Fail(StubServer.PASSWORD_ERROR);
        return u;
    }

    public synchronized boolean setPassword(String username, String md5Upper) {
        User u = user(username);
        if (u != null) u.md5 = md5Upper;
        return u != null;
    }

    public synchronized List<User> users() { return users; }
    public synchronized List<Client> clients() { return clients; }
    public synchronized List<Outlet> outlets() { return outlets; }
    public synchronized List<Device> devices() { return devices; }
    public synchronized Version version() { return version; }
    public synchronized List<String> convenienceStores() { return convenienceStores; }
    /** A user's message groups (a live list, empty if none). */
    public synchronized List<Message> messages(String username) { return messages.computeIfAbsent(username, k -> new ArrayList<>()); }
    /** The feedback texts a user sent (a live list). */
    public synchronized List<String> feedback(String username) { return feedback.computeIfAbsent(username, k -> new ArrayList<>()); }

    public synchronized void setVersion(int code, String name) {
        version.versionCode = code;
        version.versionName = name;
    }

    // Fast inspection, inspection reports and outlet device rows: each device's beacon, codes and
    // sensor (by asset number), the stored inspections, the sales channels.
    public static final class DeviceTag {
        public String assetNumber, terminalSN;
        public int major, minor, type; // type 2: has a temperature sensor
        public float temp1; // -127 = sensor error
    }

    public static final class Inspection {
        public String id, assetNumber, inspectionPerson, address, useStatus, outletsType, remark, freezerType, assetProperties, putOnYear;
        public String firstChannelInformationId, secondChannelInformationId, thirdChannelInformationId;
        public String terminalDeliveryPolicy, refundPolicy, rmbRefund, yearRefund, rmbDeposit;
        public long inspectionTime;
        public double longitude, latitude;
        public boolean goodsNormal, needReplenishment;
        public List<String> images = new ArrayList<>();
        // an inspection sent from the form: who sent it, what it sent, the bytes of each photo part
        public String username;
        public Map<String, String> params;
        public List<Integer> photoSizes = new ArrayList<>();
    }

    public static final class Channel {
        public String id, pid, name;
    }

    private List<DeviceTag> deviceTags = new ArrayList<>();
    private List<Inspection> inspections = new ArrayList<>();
    private List<Channel> channels = new ArrayList<>();
    private Map<String, byte[]> uploadedFiles = new HashMap<>(); // the inspections' photos by their stored name

    public synchronized List<DeviceTag> deviceTags() { return deviceTags; }
    public synchronized List<Inspection> inspections() { return inspections; }
    public synchronized List<Channel> channels() { return channels; }
    public synchronized Map<String, byte[]> uploadedFiles() { return uploadedFiles; }
}
