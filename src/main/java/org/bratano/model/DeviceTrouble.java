/*
 * Holds one fault entry: a code, its message and a time, all as plain strings.
 */
package org.bratano.model;

public class DeviceTrouble {

    private String troubleCode;
    private String troubleMsg;
    /**
     * Kept as text, so ordering entries by time needs parsing; string order matches time order
     * only for fixed-width formats.
     */
    private String troubleTime;

    public String getTroubleCode() {
        return troubleCode;
    }

    public void setTroubleCode(String troubleCode) {
        this.troubleCode = troubleCode;
    }

    public String getTroubleMsg() {
        return troubleMsg;
    }

    public void setTroubleMsg(String troubleMsg) {
        this.troubleMsg = troubleMsg;
    }

    public String getTroubleTime() {
        return troubleTime;
    }

    public void setTroubleTime(String troubleTime) {
        this.troubleTime = troubleTime;
    }
}
