package com.jalvoza.campus.utils;

/**
 * The same cipher and key as {@link com.cmcc.campus.plus.core.utils.AES}.
 */
public class AES extends com.cmcc.campus.plus.core.utils.AES {
}
