/*
 * The user's vehicles as a list of VehInfos; null when the reply omits it.
 */
package org.bratano.model;

import java.util.List;

/**
 * 用户的车辆
 */
public class VehSearch {

    private List<VehInfos> infos;

    public List<VehInfos> getInfos() {
        return infos;
    }

    public void setInfos(List<VehInfos> infos) {
        this.infos = infos;
    }
}
