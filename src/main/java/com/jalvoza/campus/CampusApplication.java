package com.jalvoza.campus;

import com.cmcc.campus.BaseWicityApplication;
import com.jalvoza.campus.database.PushMsgDatabase;

/**
 * The manifest's application. BaseWicityApplication holds the process-wide state and start-up that
 * the screens reach through this name.
 */
public class CampusApplication extends BaseWicityApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// The push-message store every getInstance of it relies on.
		PushMsgDatabase.init(this);
	}
}
