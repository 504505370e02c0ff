// Stand-in for the app's backend (not the real server): car types (brands, models, series) and
// provinces/cities/districts, both from the seed.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CarTypeApi {

    static void register(BackendServer server) {
        server.on("/api/getCarTypeList", CarTypeApi::carTypeList);
        server.on("/api/getProCityInfoList", CarTypeApi::proCityInfoList);
        server.on("/api/getProCityList", CarTypeApi::proCityList);
    }

    /** parentId (0 = brands), isHot (1 = only the hot ones) -> the children of parentId. */
    static Object carTypeList(ApiCall c) {
        long parentId = c.num("parentId", 0);
        boolean hotOnly = c.num("isHot", 0) == 1;
        List<Store.CarType> list = new ArrayList<>();
        for (Store.CarType type : c.store.carTypes) {
            if (type.parentId == parentId && (!hotOnly || type.isHot == 1)) {
                list.add(type);
            }
        }
        return list;
    }

    /** parentId, level -> the regions of that level under parentId (0, 1 = the provinces). */
    static Object proCityInfoList(ApiCall c) {
        return regions(c, c.num("parentId", 0), c.num("level", 1));
    }

    /** level -> every region of that level (2 cities, 3 districts), in the order of their letter (title). */
    static Object proCityList(ApiCall c) {
        List<Store.ProCity> list = regions(c, -1, c.num("level", 1));
        list.sort(Comparator.comparing((Store.ProCity region) -> region.title));
        return list;
    }

    private static List<Store.ProCity> regions(ApiCall c, long parentId, long level) {
        List<Store.ProCity> list = new ArrayList<>();
        for (Store.ProCity region : c.store.regions) {
            if (region.level == level && (parentId < 0 || region.parentId == parentId)) {
                list.add(region);
            }
        }
        return list;
    }
}
