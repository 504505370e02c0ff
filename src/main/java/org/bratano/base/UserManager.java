/*
 * Lazily created singleton for the UserService HTTP interface; ArffServer makes all its calls
 * through it.
 */
package org.bratano.base;

import org.bratano.service.HttpManager;
import org.bratano.service.UserService;

/**
 * getPostBody, doHttpRequest and getHttpService come from HttpManager.
 */
public class UserManager extends HttpManager<UserService> {

    private static UserManager instance;

    private UserManager() {
        super(UserService.class);
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }
}
