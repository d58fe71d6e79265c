/*
 * Immutable pair of the cloud's result code and the list of plans it returned; the list is stored
 * as given, with no copy or null check.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

/** The cloud-recording plans on sale for a camera. */
public class GetAvailableCloseliServiceResult {
    private final int code;
    private final List<ServicePurInfo> serviceList;

    public GetAvailableCloseliServiceResult(int code, List<ServicePurInfo> serviceList) {
        this.code = code;
        this.serviceList = serviceList;
    }

    public List<ServicePurInfo> getServiceList() {
        return serviceList;
    }

    public int getCode() {
        return code;
    }
}
