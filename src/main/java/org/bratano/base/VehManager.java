/*
 * Lazily created singleton for the VehService HTTP interface, built through HttpManager on the
 * first getInstance call.
 */
package org.bratano.base;

import org.bratano.service.HttpManager;
import org.bratano.service.VehService;

/**
 * getPostBody, doHttpRequest and getHttpService come from HttpManager.
 */
public class VehManager extends HttpManager<VehService> {

    private static VehManager instance;

    private VehManager() {
        super(VehService.class);
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized VehManager getInstance() {
        if (instance == null) {
            instance = new VehManager();
        }
        return instance;
    }
}
