/*
 * Runs the base application start-up, then initialises the plugin and push-message databases.
 */
package com.jalvoza.campus;

import com.cmcc.campus.BaseWicityApplication;
import com.jalvoza.campus.database.PushMsgDatabase;
import com.jalvoza.campus.plugin.PluginDatabase;

/**
 * The manifest's application. BaseWicityApplication holds the process-wide state and start-up that
 * the screens reach through this name; this adds the app's own databases, which must be initialised
 * before their getInstance.
 */
public class CampusApplication extends BaseWicityApplication {

	@Override
	public void onCreate() {
		// Called first so the base start-up is complete before either database initialises.
		super.onCreate();
		PluginDatabase.init(this);
		PushMsgDatabase.init(this);
	}
}
