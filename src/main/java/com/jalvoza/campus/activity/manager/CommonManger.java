/*
 * Turns a response into an ActiveCode. With hasAES, fixed at construction, the body is
 * AES-decrypted and retCode plus an integer result are read from it; without it, the whole body is
 * read as a plain integer.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.login.aam.ActiveCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用结果解析，可选AES解密
 *
 * @className: CommonManger
 */
public class CommonManger extends AbstractWebLoadManager<ActiveCode> {
    boolean hasAES;

    public CommonManger(Context mContext, String url, boolean hasAES) {
        super(mContext, url);

        this.hasAES = hasAES;
    }

    @Override
    protected ActiveCode paserJSON(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        ActiveCode bean;
        if (hasAES) {
            bean = paseAEScode(json);
        } else {
            bean = parseActiveCode(json);
        }
        return bean;
    }

    private ActiveCode paseAEScode(String json) {
        String dec = AES.decrypt(json);
        JSONObject jsonobj = null;
        ActiveCode main = new ActiveCode();
        try {
            jsonobj = new JSONObject(dec);
            main.setRetCode(jsonobj.optString("retCode"));
            main.setHasAnswer(jsonobj.optInt("result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return main;
    }

    private ActiveCode parseActiveCode(String json) {
        ActiveCode main = new ActiveCode();
        // Surrounding whitespace is trimmed, so " 1\n" gives 1. Non-numeric text throws
        // NumberFormatException, which this method does not catch.
        main.setHasAnswer(Integer.parseInt(json.trim()));
        return main;
    }
}
