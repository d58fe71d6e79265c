package com.baidu.location;

/** Stand-in for the location SDK's listener type; the app declares a field of it and never sets it. */
public interface BDLocationListener {
}
