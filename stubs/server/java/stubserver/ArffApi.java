// Stand-in for the app's backend (not the real server): air-rescue prices (from the seed) and orders.
// An order starts unpaid (status 0); only tests set the state a payment would set.
package stubserver;

import java.util.ArrayList;
import java.util.List;

class ArffApi {

    static void register(BackendServer server) {
        server.on("/api/getPriceList", ArffApi::priceList);
        server.on("/api/getArffOrderList", ArffApi::orderList);
        server.on("/api/addArff", ArffApi::addArff);
    }

    /** -> {"3": price, "5": ..., "365": ...}. */
    static Object priceList(ApiCall c) {
        return c.store.arffPrices;
    }

    /** -> the user's orders, newest first. */
    static Object orderList(ApiCall c) {
        Store.User user = c.user();
        List<Store.ArffOrder> list = new ArrayList<>();
        for (Store.ArffOrder order : c.store.arffOrders) {
            if (order.owner == user) {
                list.add(0, order);
            }
        }
        return list;
    }

    /** name, idenCard, phone, payMoney, startDay, endDay, ip, payType -> stores an unpaid order; answers its pay info. */
    static Object addArff(ApiCall c) {
        Store.ArffOrder order = new Store.ArffOrder();
        order.owner = c.user();
        order.name = c.need("name");
        order.idenCard = c.need("idenCard");
        order.phone = c.need("phone");
        order.payMoney = c.need("payMoney");
        order.startDay = c.need("startDay");
        order.endDay = c.need("endDay");
        order.payType = (int) c.num("payType", 7);
        order.orderNum = c.store.newOrderNum("AR");
        order.status = 0;
        c.store.arffOrders.add(order);
        return InsuranceApi.payInfo(order.orderNum, order.payMoney, order.payType, "飞机救援服务");
    }
}
