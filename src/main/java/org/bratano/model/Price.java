/*
 * Insurance price reply holding the offered products. It is Serializable, so it can be passed in
 * an Intent.
 */
package org.bratano.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保险价格
 */
public class Price implements Serializable {

    private List<SafeProduct> safeProductList;

    public List<SafeProduct> getSafeProductList() {
        return safeProductList;
    }

    public void setSafeProductList(List<SafeProduct> safeProductList) {
        this.safeProductList = safeProductList;
    }
}
