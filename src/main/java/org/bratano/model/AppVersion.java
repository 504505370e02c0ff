/*
 * Latest app version as the server reports it, carried in VersionResponse.data.
 */
package org.bratano.model;

/**
 * 最新版本
 */
public class AppVersion {

    /**
     * Whole-number version code; when the reply has no such field it stays 0.
     */
    private int versionCode;

    /**
     * 更新说明 (html)
     */
    private String content;

    /**
     * 安装包路径, 如 /download/app.apk
     */
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
