package com.jalvoza.campus;

import com.cmcc.campus.BaseWicityApplication;

/**
 * The manifest's application. BaseWicityApplication holds the process-wide state and start-up that
 * the screens reach through this name.
 */
public class CampusApplication extends BaseWicityApplication {
}
