package com.arcsoft.closeli;

/**
 * Define all error codes here.
 *
 */
public final class ErrorDef {

    /**
     * success code
     */
    public static final int Success = 0;

    /**
     * Only Success is 0. General codes run from 0x1001 to 0x100F, which is decimal 4097 to 4111.
     * Unknown and all Response_ codes are negative ints.
     */
    public static final int  Unknown = -1;

    // General error ranges in 4XXX
    public static final int InvalidParams            = 0x00001001;   // Invalid params
    public static final int NetworkError             = 0x00001002;   // Network error
    public static final int Timeout                  = 0x00001003;   // Timeout
    public static final int NotInited                = 0x00001004;   // Sdk not initialized
    public static final int Initialing               = 0x00001005;   // Sdk initialing
    public static final int NotLogin                 = 0x00001006;   // Not logged in
    public static final int PasswordError            = 0x00001007;   // Password error
    public static final int NoPassword               = 0x00001008;   // No password
    public static final int AddFriendFailed          = 0x00001009;   // Failed to add friend
    public static final int UnderOtherAccount        = 0x0000100A;   // Under other account
    public static final int GenerateQrcodeFailed     = 0x0000100B;   // Failed to generate QR code
    public static final int NoUpdateInfo             = 0x0000100C;   // No update information
    public static final int NoAvailableUpdate        = 0x0000100D;   // No update is available
    public static final int CameraOffline            = 0x0000100E;   // Camera is offline
    public static final int AlreadyLoggedIn           = 0x0000100F;   // Already logged in


    // Errors in other cases
    public static final int InvalidToken             = 0x00003E87;   // Invalid token
    /**
     * This is decimal 30018, and InvalidEndTime is 30029. InvalidToken above is 16007.
     */
    public static final int InvalidStartTime         = 0x00007542;   // Invalid start time
    public static final int InvalidEndTime           = 0x0000754D;   // Invalid end time


    // Response errors
    public static final int Response_InvalidParams    = 0xC0000100;
    /**
     * The Response_ hex values are negative as ints: 0xC0000100 is -1073741568 and 0x8FFFFFFF is
     * -1879048193.
     */
    public static final int Response_NotSupport       = 0xC0000101;
    public static final int Response_Authentication   = 0xC0000103;
    public static final int Response_AlreadyUpgrading = 0xC0000102;
    public static final int Response_AlreadyUpToDate  = 0xC0000104;
    public static final int Response_CameraIsResting  = 0xC0000105;
    public static final int Response_Timeout	       = 0x8FFFFFFE;
    public static final int Response_Unknown          = 0x8FFFFFFF;
    /**
     * Shares the value of Response_NotSupport, so the two cannot be told apart by code.
     */
    public static final int Response_SubNotSupport    = Response_NotSupport;

    private ErrorDef() {
    }
}
