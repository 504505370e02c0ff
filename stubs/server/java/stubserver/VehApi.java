// Stand-in for the app's backend (not the real server): a user's vehicles and their violations (from the seed, by plate).
package stubserver;

import stubserver.BackendServer.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class VehApi {

    static void register(BackendServer server) {
        server.on("/api/AddVehInfo", VehApi::addVehInfo);
        server.on("/api/vehSearch", VehApi::vehSearch);
        server.on("/api/VioSearch", VehApi::vioSearch);
        server.on("/api/VehUpdate", VehApi::vehUpdate);
    }

    /** plateNum, engineNum, idenCodeNum, carTypeId -> stores the vehicle with a new vehFingerPrint. */
    static Object addVehInfo(ApiCall c) {
        Store.User user = c.user();
        Store.CarType type = c.store.carType(c.num("carTypeId", 0));
        if (type == null) {
            throw new ApiError("10002");
        }
        Store.Vehicle vehicle = new Store.Vehicle();
        vehicle.owner = user;
        vehicle.plateNum = c.need("plateNum");
        vehicle.engineNum = c.str("engineNum");
        vehicle.idenCodeNum = c.str("idenCodeNum");
        vehicle.carTypeId = (int) type.carTypeId;
        vehicle.carFullNames = String.join(" ", c.store.carNames(type));
        vehicle.createTime = System.currentTimeMillis();
        vehicle.vehFingerPrint = Store.md5(user.phone + "|" + vehicle.plateNum + "|" + c.store.nextId());
        c.store.vehicles.add(vehicle);
        return null;
    }

    /** -> {infos: the user's vehicles}. */
    static Object vehSearch(ApiCall c) {
        return Collections.singletonMap("infos", vehiclesOf(c, ""));
    }

    /** vehFingerPrint ("" = all the user's vehicles) -> the violations of those vehicles' plates. */
    static Object vioSearch(ApiCall c) {
        List<Store.Violation> list = new ArrayList<>();
        for (Store.Vehicle vehicle : vehiclesOf(c, c.str("vehFingerPrint"))) {
            List<Store.Violation> seeded = c.store.violations.get(vehicle.plateNum);
            for (Store.Violation seed : seeded == null ? Collections.<Store.Violation>emptyList() : seeded) {
                Store.Violation vio = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(seed), Store.Violation.class);
                vio.vioPlateNum = vehicle.plateNum;
                vio.vehFingerPrint = vehicle.vehFingerPrint;
                list.add(vio);
            }
        }
        return list;
    }

    /** vehFingerPrint, plateNum, engineNum, idenCodeNum, registerDate -> changes that vehicle of the user. */
    static Object vehUpdate(ApiCall c) {
        List<Store.Vehicle> found = vehiclesOf(c, c.need("vehFingerPrint"));
        if (found.isEmpty()) {
            throw new ApiError("10002");
        }
        Store.Vehicle vehicle = found.get(0);
        vehicle.plateNum = c.need("plateNum");
        vehicle.engineNum = c.str("engineNum");
        vehicle.idenCodeNum = c.str("idenCodeNum");
        vehicle.registerDate = c.str("registerDate");
        return null;
    }

    /** The vehicles of the request's user, only the one with vehFingerPrint when it is given. */
    private static List<Store.Vehicle> vehiclesOf(ApiCall c, String vehFingerPrint) {
        Store.User user = c.user();
        List<Store.Vehicle> list = new ArrayList<>();
        for (Store.Vehicle vehicle : c.store.vehicles) {
            if (vehicle.owner == user && (vehFingerPrint == null || vehFingerPrint.isEmpty()
                    || vehFingerPrint.equals(vehicle.vehFingerPrint))) {
                list.add(vehicle);
            }
        }
        return list;
    }
}
