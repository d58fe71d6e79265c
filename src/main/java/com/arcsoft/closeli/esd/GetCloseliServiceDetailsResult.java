/*
 * Immutable pair of the cloud's result code and the service details list; the list is stored as
 * given, without a copy or a null check.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.esd.ServiceInfo;

import java.util.List;

/** The details of a camera's current service. */
public class GetCloseliServiceDetailsResult {
    private final int code;
    private final List<ServiceInfo> serviceList;

    public GetCloseliServiceDetailsResult(int code, List<ServiceInfo> serviceList) {
        this.code = code;
        this.serviceList = serviceList;
    }

    public List<ServiceInfo> getServiceList() {
        return serviceList;
    }

    public int getCode() {
        return code;
    }
}
