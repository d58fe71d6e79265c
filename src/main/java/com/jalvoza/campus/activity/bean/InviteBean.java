/*
 * Public-field record of a message, return code and referral code.
 */
package com.jalvoza.campus.activity.bean;

public class InviteBean
{
    public String message;
    public String retCode;
    public String referralCode;
}
