/*
 * A web-load manager for the url it is given, whose parser returns null for every response body,
 * so callers never get a parsed value.
 */
package org.androidpn.client.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;

public class UpdateMessageManager extends AbstractWebLoadManager<String> {

    public UpdateMessageManager(Context context, String httpUrl) {
        super(context, httpUrl);
    }

    @Override
    protected String paserJSON(String result) {
        return null;
    }

}
