// Stand-in for the app's backend (not the real server): extended-warranty quotes (computed from the
// insurance seed for the car type's price band, the mileage and the car's age) and orders.
// An order starts unpaid (payResult 0); only tests set the states a payment or an operator would set.
package stubserver;

import stubserver.BackendServer.ApiError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InsuranceApi {

    private static final String[] PHOTOS = {"idenCardFront", "idenCardBack", "drivingLicenseFront", "mileageFront",
            "bill", "carFront", "carBack"};

    static void register(BackendServer server) {
        server.on("/api/getInsPrice", InsuranceApi::insPrice);
        server.on("/api/addSafeOrder", InsuranceApi::addSafeOrder);
        server.on("/api/getOrderList", InsuranceApi::orderList);
        server.on("/api/getInsLogList", InsuranceApi::insLogList);
        server.on("/api/getContinuePay", InsuranceApi::continuePay);
        server.on("/api/updateOrderInfo", InsuranceApi::updateOrderInfo);
        server.on("/api/orderLogistics", InsuranceApi::orderLogistics);
    }

    /** carTypeId (a series), proCityId, mileage, buyTime (yyyy-MM-dd), insuranceType -> a quote with its products. */
    static Object insPrice(ApiCall c) {
        Store.User user = c.user();
        Store.InsuranceSeed seed = c.store.insurance;
        Store.CarType car = c.store.carType(c.num("carTypeId", 0));
        long mileage = c.num("mileage", -1);
        if (car == null || car.salePrice == null || mileage < 0) {
            throw new ApiError("10002");
        }
        Calendar bought = date(c.need("buyTime"));
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - bought.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
                < bought.get(Calendar.MONTH) * 100 + bought.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        age = Math.max(age, 0);
        Store.Band band = seed.bands.get(seed.bands.size() - 1);
        for (Store.Band b : seed.bands) {
            if (Long.parseLong(car.salePrice) <= b.maxPrice) {
                band = b;
                break;
            }
        }

        Store.Quote quote = new Store.Quote();
        quote.owner = user;
        quote.car = car;
        quote.proCityId = c.num("proCityId", 0);
        quote.buyTime = c.str("buyTime");
        quote.mileage = String.valueOf(mileage);
        quote.insurancePriceId = c.store.nextId();
        quote.maxPay = band.maxPay;
        quote.isWarranty = age < seed.warrantyYears && mileage < seed.warrantyMileage ? 1 : 0;
        quote.insuranceType = (int) c.num("insuranceType", 0);
        quote.period = seed.warrantyYears;
        double factor = 1 + seed.mileageRate * (mileage / seed.mileageStep) + seed.ageRate * age;
        for (Map.Entry<String, Integer> price : band.prices.entrySet()) {
            Store.Product product = new Store.Product();
            product.insuranceYearId = c.store.nextId();
            product.insuranceYear = Integer.parseInt(price.getKey());
            product.price = (int) Math.round(price.getValue() * factor);
            quote.price.safeProductList.add(product);
        }

        Store.EnquiryLog log = new Store.EnquiryLog();
        log.owner = user;
        log.carNames = String.join(",", c.store.carNames(car));
        log.buyTime = quote.buyTime;
        log.carTypeId = (int) car.carTypeId;
        log.mileage = quote.mileage;
        log.proCityId = quote.proCityId;
        log.insuranceType = quote.insuranceType;
        log.proCityNames = String.join(",", c.store.regionNames(quote.proCityId));
        log.warrantyPeriod = String.valueOf(seed.warrantyYears);
        log.searchTime = Store.now("yyyy-MM-dd HH:mm:ss");
        log.safeProduct = BackendServer.GSON.toJson(quote.price.safeProductList);
        log.price = String.valueOf(quote.price.safeProductList.get(0).price);
        c.store.enquiryLogs.add(log);
        quote.userSearchlogId = c.store.nextId();
        c.store.quotes.add(quote);
        return quote;
    }

    /** insurancePriceId, insuranceYearId, ip, payType -> {safeOrderNum, payInfo} of a new unpaid order. */
    static Object addSafeOrder(ApiCall c) {
        Store.User user = c.user();
        long priceId = c.num("insurancePriceId", 0);
        long yearId = c.num("insuranceYearId", 0);
        for (Store.Quote quote : c.store.quotes) {
            if (quote.owner != user || quote.insurancePriceId != priceId) {
                continue;
            }
            for (Store.Product product : quote.price.safeProductList) {
                if (product.insuranceYearId == yearId) {
                    Store.InsOrder order = newOrder(c, quote, product);
                    Map<String, String> safeOrder = new LinkedHashMap<>();
                    safeOrder.put("safeOrderNum", order.safeOrderNum);
                    safeOrder.put("payInfo", order.payInfo);
                    return safeOrder;
                }
            }
        }
        throw new ApiError("10012");
    }

    private static Store.InsOrder newOrder(ApiCall c, Store.Quote quote, Store.Product product) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Store.InsOrder order = new Store.InsOrder();
        order.owner = quote.owner;
        order.safeOrderNum = c.store.newOrderNum("SO");
        order.payResult = 0;
        order.carTypeFullName = String.join(" ", c.store.carNames(quote.car));
        order.carTypeId = (int) quote.car.carTypeId;
        order.cityId = quote.proCityId;
        order.buyTime = quote.buyTime;
        order.mileageNum = quote.mileage;
        order.insuranceType = quote.insuranceType;
        order.insuranceYear = (quote.isWarranty == 1 ? quote.period : 0) + "+" + product.insuranceYear;
        Calendar start = quote.isWarranty == 1 ? date(quote.buyTime) : Calendar.getInstance();
        start.add(Calendar.YEAR, quote.isWarranty == 1 ? quote.period : 0);
        order.startTime = day.format(start.getTime());
        start.add(Calendar.YEAR, product.insuranceYear);
        order.endTime = day.format(start.getTime());
        order.maxPay = quote.maxPay;
        order.actualPayAmount = String.valueOf(product.price);
        order.discount = 0;
        order.createTime = Store.now("yyyy-MM-dd HH:mm:ss");
        order.payType = (int) c.num("payType", 7);
        order.payInfo = payInfo(order.safeOrderNum, order.actualPayAmount, order.payType, "车辆延长保修服务");
        c.store.insOrders.add(order);
        return order;
    }

    /** -> the user's orders, newest first. */
    static Object orderList(ApiCall c) {
        Store.User user = c.user();
        List<Store.InsOrder> list = new ArrayList<>();
        for (Store.InsOrder order : c.store.insOrders) {
            if (order.owner == user) {
                list.add(0, order);
            }
        }
        return list;
    }

    /** -> the user's past quotes, newest first. */
    static Object insLogList(ApiCall c) {
        Store.User user = c.user();
        List<Store.EnquiryLog> list = new ArrayList<>();
        for (Store.EnquiryLog log : c.store.enquiryLogs) {
            if (log.owner == user) {
                list.add(0, log);
            }
        }
        return list;
    }

    /** safeOrderNum, ip, payType -> the unpaid order with new pay info; 10012 otherwise. */
    static Object continuePay(ApiCall c) {
        Store.InsOrder order = ownOrder(c);
        if (order.payResult != 0) {
            throw new ApiError("10012");
        }
        order.payType = (int) c.num("payType", 7);
        order.payInfo = payInfo(order.safeOrderNum, order.actualPayAmount, order.payType, "车辆延长保修服务");
        return order;
    }

    /**
     * safeOrderNum, name, phone, userAddressId, the 7 photo paths -> stored; payResult 1 or 4 becomes 2.
     * Absent name, phone or address keep the order's own (the failed-audit screen resends the order's).
     */
    static Object updateOrderInfo(ApiCall c) {
        Store.InsOrder order = ownOrder(c);
        if (order.payResult != 1 && order.payResult != 4) {
            throw new ApiError("10012");
        }
        String addressId = c.str("userAddressId");
        if (addressId != null && !addressId.isEmpty()) {
            Store.Address address = ownAddress(c, addressId);
            order.userAddressId = address.userAddressId;
            List<String> parts = new ArrayList<>(c.store.regionNames(address.proCityId));
            parts.add(address.detail);
            order.address = String.join(",", parts);
        }
        order.name = c.str("name") != null ? c.str("name") : order.name;
        order.phone = c.str("phone") != null ? c.str("phone") : order.phone;
        Map<String, String> photos = new LinkedHashMap<>();
        for (String key : PHOTOS) {
            photos.put(key, c.need(key));
        }
        order.idenCardFront = photos.get("idenCardFront");
        order.idenCardBack = photos.get("idenCardBack");
        order.drivingLicenseFront = photos.get("drivingLicenseFront");
        order.mileageFront = photos.get("mileageFront");
        order.bill = photos.get("bill");
        order.carFront = photos.get("carFront");
        order.carBack = photos.get("carBack");
        order.remark = null;
        order.payResult = 2;
        return null;
    }

    /** safeOrderNum, logisticsAddressId -> the address the policy is sent to. */
    static Object orderLogistics(ApiCall c) {
        Store.InsOrder order = ownOrder(c);
        order.logisticsAddressId = ownAddress(c, c.str("logisticsAddressId")).userAddressId;
        return null;
    }

    private static Store.InsOrder ownOrder(ApiCall c) {
        Store.User user = c.user();
        Store.InsOrder order = c.store.insOrder(c.str("safeOrderNum"));
        if (order == null || order.owner != user) {
            throw new ApiError("10012");
        }
        return order;
    }

    private static Store.Address ownAddress(ApiCall c, String id) {
        Store.User user = c.user();
        for (Store.Address address : c.store.addresses) {
            if (address.owner == user && address.userAddressId.equals(id)) {
                return address;
            }
        }
        throw new ApiError("10012");
    }

    /** Pay parameters for the billing SDK: WeChat Pay's JSON for payType 6, an Alipay order string otherwise. */
    static String payInfo(String orderNum, String amount, int payType, String subject) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Store.md5(orderNum + time).substring(0, 16);
        if (payType == 6) {
            Map<String, String> wx = new LinkedHashMap<>();
            wx.put("appid", "YOUR_WX_APP_ID");
            wx.put("partnerid", "1900000000");
            // WeChat Pay issues the prepayid from its own order request, but this stub derives it
            // from a hash of the order number and amount, so the same order and amount always give
            // the same prepayid.
            wx.put("prepayid", "wx" + Store.md5(orderNum + amount).substring(0, 28));
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", nonce);
            wx.put("timestamp", time);
            // WeChat Pay signs these fields with the merchant's API key, over key=value pairs
            // sorted by name and joined with &. This stub instead hashes the map's toString with
            // no key and uppercases the result.
            wx.put("sign", Store.md5(wx.toString()).toUpperCase());
            return BackendServer.GSON.toJson(wx);
        }
        // A real Alipay app order string carries fields such as charset, sign_type and
        // biz_content, with URL-encoded values. This stub puts the amount and subject directly
        // into a plain, unencoded string.
        String order = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&out_trade_no=" + orderNum
                + "&total_amount=" + amount + "&subject=" + subject + "&timestamp=" + time;
        // Alipay signs the order string with the merchant's RSA or RSA2 private key; this stub
        // appends an uppercase MD5 of the string instead.
        return order + "&sign=" + Store.md5(order).toUpperCase();
    }

    static Calendar date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException | RuntimeException e) {
            throw new ApiError("10002");
        }
    }
}
