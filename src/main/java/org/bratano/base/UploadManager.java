/*
 * Lazily created singleton that gives access to the UploadService HTTP interface through
 * HttpManager.
 */
package org.bratano.base;

import org.bratano.service.HttpManager;
import org.bratano.service.UploadService;

/**
 * doHttpRequest comes from HttpManager; the upload URL is given per call.
 */
public class UploadManager extends HttpManager<UploadService> {

    private static UploadManager instance;

    private UploadManager() {
        super(UploadService.class);
    }

    /**
     * Synchronized, so two threads calling this first at the same time still create only one
     * instance.
     */
    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public UploadService getUploadService() {
        return getHttpService();
    }
}
