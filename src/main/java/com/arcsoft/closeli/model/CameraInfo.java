/*
 * Converts one entry of the cloud's device list into a camera record. Only the online flag can
 * change after parsing. The time zone stays a raw ID and is resolved only when it is asked for.
 */
package com.arcsoft.closeli.model;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.esd.DeviceInfo;

import java.util.TimeZone;

/**
 * One camera of the account, as the cloud's device list gives it.
 */
public class CameraInfo {
    private String srcId;
    private String name;
    private String productKey;
    /**
     * Starts as the device list reported it; setOnline lets later status changes update it without
     * fetching the list again.
     */
    private boolean online;
    private boolean supportPtz;
    private String timeZone;
    private int serviceId;
    private int serviceDays;
    private String firmwareVersion;

    /** Null for a device without an id. */
    public static CameraInfo parse(DeviceInfo info) {
        // A missing device and an empty sSrcId both give null, so every camera returned has a
        // usable srcId key.
        if (info == null || TextUtils.isEmpty(info.sSrcId)) {
            return null;
        }
        CameraInfo camera = new CameraInfo();
        camera.srcId = info.sSrcId;
        camera.name = info.sDeviceName;
        camera.productKey = info.sProductKey;
        camera.online = info.bOnline;
        camera.supportPtz = info.bSupportPtz;
        camera.timeZone = info.sTimeZone;
        camera.serviceId = info.iServiceID;
        camera.serviceDays = info.iServiceDays;
        camera.firmwareVersion = info.sFirmwareVersion;
        return camera;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getName() {
        return name;
    }

    public String getProductKey() {
        return productKey;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSupportPtz() {
        return supportPtz;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getServiceDays() {
        return serviceDays;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /** The camera's time zone; the device's own when the camera names none. */
    public TimeZone getTimeZone(Context context) {
        // An unrecognised non-empty ID falls back to GMT, since TimeZone.getTimeZone behaves that
        // way; only a null or empty ID gives the device's default zone.
        return TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
    }
}
