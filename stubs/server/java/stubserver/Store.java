// Stand-in for the app's backend (not the real server): its whole state, in memory.
// Seed data (car types, regions, violations, device faults, prices, the latest version) is read from
// /stubserver/seed/*.json; everything else is made by the app's requests. Tests may read and change the
// public fields (SMS codes, a user's device, and the operator/payment states of orders, which nothing in the
// stand-in itself sets).
// Lock the store (synchronized (store) {...}) when changing fields directly while the server runs.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    // ---- seed shapes (JSON keys = the app's model fields) ----

    public static class CarType {
        public long carTypeId;
        public long parentId;
        public String name;
        public String title;
        public int isHot;
        public String salePrice;
    }

    public static class ProCity {
        public long proCityId;
        public long parentId;
        public String name;
        public String title;
        public int isHot;
        public int level;
    }

    public static class Violation {
        public String vioFingerPrint;
        public String vioTime;
        public String vioLocation;
        public String vioBehavior;
        public String vioPoints;
        public String vioFineMoney;
        public String vioPlateNum;
        public String vehFingerPrint;
    }

    public static class Trouble {
        public String troubleCode;
        public String troubleMsg;
        public String troubleTime;

        public Trouble(String troubleCode, String troubleMsg, String troubleTime) {
            this.troubleCode = troubleCode;
            this.troubleMsg = troubleMsg;
            this.troubleTime = troubleTime;
        }
    }

    public static class InsuranceSeed {
        public int warrantyYears;
        public long warrantyMileage;
        public long mileageStep;
        public double mileageRate;
        public double ageRate;
        public List<Band> bands;
    }

    public static class Band {
        public long maxPrice;
        public String maxPay;
        public Map<String, Integer> prices;
    }

    public static class Version {
        public int versionCode;
        public String versionName;
        public String content;
        public String url;
    }

    // ---- state made by requests (transient fields are kept out of the replies) ----

    public static class SmsCode {
        public String phone;
        public String code;
        public long sentAt;
        public long expiresAt;
    }

    public static class User {
        public String phone;
        public String userToken;
        public int isBindWechat;
        public String bonusPoints = "0";
        public String nickName;
        public String headImg;
        public transient String pwd;
        public transient String recommendPhone;
        public transient String unionId;
        public transient String openId;
    }

    public static class Address {
        public String userAddressId;
        public long proCityId;
        public String postCode;
        public String phone;
        public String name;
        public int isDefault;
        public String detail;
        public transient User owner;
    }

    public static class Vehicle {
        public String vehFingerPrint;
        public String plateNum;
        public String engineNum;
        public String idenCodeNum;
        public String registerDate;
        public int carTypeId;
        public String carFullNames;
        public long createTime;
        public transient User owner;
    }

    public static class Product {
        public int insuranceYearId;
        public int insuranceYear;
        public int price;
    }

    public static class Price {
        public List<Product> safeProductList = new ArrayList<>();
    }

    /** A quote (the app's InsurancePrice). */
    public static class Quote {
        public int insurancePriceId;
        public String maxPay;
        public int userSearchlogId;
        public int isWarranty;
        public int insuranceType;
        public int period;
        public Price price = new Price();
        public transient User owner;
        public transient CarType car;
        public transient long proCityId;
        public transient String buyTime;
        public transient String mileage;
    }

    public static class EnquiryLog {
        public String carNames;
        public String buyTime;
        public int carTypeId;
        public String mileage;
        public long proCityId;
        public int insuranceType;
        public String proCityNames;
        public String warrantyPeriod;
        public String searchTime;
        public String safeProduct;
        public String price;
        public transient User owner;
    }

    /** An insurance order (the app's InsuranceOrder). */
    public static class InsOrder {
        public String safeOrderNum;
        public String orderCode;
        public int payResult;
        public String carTypeFullName;
        public int carTypeId;
        public long cityId;
        public String buyTime;
        public String mileageNum;
        public int insuranceType;
        public String insuranceYear;
        public String maxPay;
        public String actualPayAmount;
        public int discount;
        public String startTime;
        public String endTime;
        public String createTime;
        public int payType;
        public String payInfo;
        public String remark;
        public String name;
        public String phone;
        public String userAddressId;
        public String address;
        public String logisticsAddressId;
        public String idenCardFront;
        public String idenCardBack;
        public String drivingLicenseFront;
        public String mileageFront;
        public String bill;
        public String carFront;
        public String carBack;
        public transient User owner;
    }

    /** An air-rescue order (the app's ArffOrder). */
    public static class ArffOrder {
        public String orderNum;
        public int status;
        public String name;
        public String idenCard;
        public String phone;
        public String payMoney;
        public String startDay;
        public String endDay;
        public String payTime;
        public transient int payType;
        public transient User owner;
    }

    // ---- settings ----
    public long smsValidMillis = 5 * 60 * 1000L;
    public long smsIntervalMillis = 60 * 1000L;

    // ---- seed data ----
    public List<CarType> carTypes;
    public List<ProCity> regions;
    /** Violations by plate number. */
    public Map<String, List<Violation>> violations;
    /** Device faults by the owner's phone; a phone that is not a key has no device (40000). */
    public Map<String, List<Trouble>> devices;
    /** Air-rescue price per tier ("3", "5", "7", "10", "15", "365"). */
    public Map<String, String> arffPrices;
    public InsuranceSeed insurance;
    /** The latest version; set version.versionCode to make it newer than the app or not. */
    public Version version;

    // ---- state ----
    public final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, User> tokens = new LinkedHashMap<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Vehicle> vehicles = new ArrayList<>();
    public final List<Quote> quotes = new ArrayList<>();
    public final List<EnquiryLog> enquiryLogs = new ArrayList<>();
    public final List<InsOrder> insOrders = new ArrayList<>();
    public final List<ArffOrder> arffOrders = new ArrayList<>();
    /** Uploaded files by name (served at /uploads/name). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** WeChat access_token -> authorization code it was made from. */
    public final Map<String, String> wxTokens = new LinkedHashMap<>();

    private final Random random = new Random();
    private int nextId = 1000;

    public Store() {
        reset();
    }

    /** Forgets all state and reloads the seed. */
    public synchronized void reset() {
        carTypes = seed("car_types.json", new TypeToken<List<CarType>>() { }.getType());
        regions = seed("regions.json", new TypeToken<List<ProCity>>() { }.getType());
        violations = seed("violations.json", new TypeToken<Map<String, List<Violation>>>() { }.getType());
        devices = seed("devices.json", new TypeToken<Map<String, List<Trouble>>>() { }.getType());
        arffPrices = seed("arff_prices.json", new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        insurance = seed("insurance.json", InsuranceSeed.class);
        version = seed("version.json", Version.class);
        for (List<?> list : Arrays.<List<?>>asList(users, addresses, vehicles, quotes, enquiryLogs, insOrders, arffOrders)) {
            list.clear();
        }
        smsCodes.clear();
        tokens.clear();
        uploads.clear();
        wxTokens.clear();
    }

    private static <T> T seed(String file, Type type) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed/" + file), StandardCharsets.UTF_8)) {
            return BackendServer.GSON.fromJson(in, type);
        } catch (Exception e) {
            throw new IllegalStateException("seed " + file, e);
        }
    }

    // ---- SMS codes ----

    /** Makes a new random code for phone; null when the last one was sent less than smsIntervalMillis ago. */
    public synchronized SmsCode sendCode(String phone) {
        long now = System.currentTimeMillis();
        SmsCode last = smsCodes.get(phone);
        if (last != null && now - last.sentAt < smsIntervalMillis) {
            return null;
        }
        SmsCode sms = new SmsCode();
        sms.phone = phone;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sentAt = now;
        sms.expiresAt = now + smsValidMillis;
        smsCodes.put(phone, sms);
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + sms.code);
        return sms;
    }

    /** The code last sent to phone, or null. */
    public synchronized String smsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** Checks the code given for phone: 30002 when none is valid, 30003 when it differs; a good code is used up. */
    public synchronized void checkCode(String phone, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || System.currentTimeMillis() > sms.expiresAt) {
            throw new BackendServer.ApiError("30002");
        }
        if (!sms.code.equals(code)) {
            throw new BackendServer.ApiError("30003");
        }
        smsCodes.remove(phone);
    }

    // ---- users ----

    /** Registers a user directly (no SMS). */
    public synchronized User addUser(String phone, String pwd) {
        User user = new User();
        user.phone = phone;
        user.pwd = pwd;
        users.add(user);
        return user;
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByUnionId(String unionId) {
        for (User user : users) {
            if (unionId != null && unionId.equals(user.unionId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Issues a new userToken for user (older ones stay valid). */
    public synchronized String newToken(User user) {
        user.userToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.userToken, user);
        return user.userToken;
    }

    /** Binds a WeChat account to user. */
    public synchronized void bindWechat(User user, String unionId, String openId, String nickName, String headImg) {
        user.unionId = unionId;
        user.openId = openId;
        user.nickName = nickName;
        user.headImg = headImg;
        user.isBindWechat = 1;
    }

    // ---- states only an operator or a payment sets (for tests) ----

    public synchronized InsOrder insOrder(String safeOrderNum) {
        for (InsOrder order : insOrders) {
            if (order.safeOrderNum.equals(safeOrderNum)) {
                return order;
            }
        }
        return null;
    }

    /** Gives the user of phone a device with these faults (none = a device without faults). */
    public synchronized void setDevice(String phone, Trouble... troubles) {
        devices.put(phone, new ArrayList<>(Arrays.asList(troubles)));
    }

    // ---- look-ups and helpers for the endpoints ----

    public synchronized CarType carType(long carTypeId) {
        for (CarType type : carTypes) {
            if (type.carTypeId == carTypeId) {
                return type;
            }
        }
        return null;
    }

    /** Names from the brand down to this car type, e.g. [brand, model, series]. */
    public synchronized List<String> carNames(CarType type) {
        List<String> names = new ArrayList<>();
        for (CarType t = type; t != null; t = carType(t.parentId)) {
            names.add(0, t.name);
        }
        return names;
    }

    public synchronized ProCity region(long proCityId) {
        for (ProCity region : regions) {
            if (region.proCityId == proCityId) {
                return region;
            }
        }
        return null;
    }

    /** Names from the province down to this region. */
    public synchronized List<String> regionNames(long proCityId) {
        List<String> names = new ArrayList<>();
        for (ProCity r = region(proCityId); r != null; r = region(r.parentId)) {
            names.add(0, r.name);
        }
        return names;
    }

    public synchronized int nextId() {
        return nextId++;
    }

    /** A new order number: prefix + time + running number. */
    public synchronized String newOrderNum(String prefix) {
        return prefix + now("yyyyMMddHHmmss") + nextId();
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
