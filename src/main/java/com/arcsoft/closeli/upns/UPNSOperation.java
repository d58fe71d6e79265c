/*
 * Runs a single push registration or unregistration synchronously. Registration turns the
 * service's return value into a device id or an error code and stores the id through UPNSManager.
 * Unregistration clears the stored id only when it succeeds.
 */
package com.arcsoft.closeli.upns;

import android.content.Context;

import com.arcsoft.closeli.Log;
import com.arcsoft.upns.UPNS;

/**
 * One push registration (productKey given) or unregistration on an initialised UPNS handle; the
 * device id the service gives is kept through UPNSManager.
 */
class UPNSOperation {
    private final Context context;
    private final UPNS upns;
    private final String productKey;
    private final boolean register;

    UPNSOperation(Context context, UPNS upns, String productKey, boolean register) {
        this.context = context;
        this.upns = upns;
        this.productKey = productKey;
        this.register = register;
    }

    public RegisterNotificationServiceResult execute() {
        int code;
        if (register) {
            // Register's return value is a device id when it is non-negative and a negated error
            // code when it is negative.
            int deviceId = upns.Register(productKey);
            // A device id of 0 also counts as success and is stored.
            if (deviceId >= 0) {
                UPNSManager.getInstance().setUpnsDeviceId(context, deviceId);
                code = 0;
            } else {
                // Negating turns the value into a positive error code; for example, -5 becomes
                // code 5.
                code = -deviceId;
            }
        } else {
            // Unregister's return value is already the code; a failed call keeps the stored device
            // id.
            code = upns.Unregister();
            if (code == 0) {
                UPNSManager.getInstance().clearUpnsDeviceId(context);
            }
        }
        Log.d("UPNSOPERATION", String.format("register=[%s], code=[%s]", register, code));
        return new RegisterNotificationServiceResult(code);
    }
}
