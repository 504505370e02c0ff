/*
 * Holds the code returned by a WeChat authorization.
 */
package org.bratano.model;

/**
 * 微信授权返回
 */
public class WxBaseRespEntity {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
