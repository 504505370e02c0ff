// Stand-in for the app's backend (not the real server): the faults of the user's GID device (seed, by phone).
package stubserver;

import stubserver.BackendServer.ApiError;

import java.util.List;

class DeviceApi {

    static void register(BackendServer server) {
        server.on("/api/getTrouble", DeviceApi::trouble);
    }

    /** -> the faults of the user's device; 40000 when the user has no device. */
    static Object trouble(ApiCall c) {
        List<Store.Trouble> troubles = c.store.devices.get(c.user().phone);
        if (troubles == null) {
            throw new ApiError("40000");
        }
        return troubles;
    }
}
