/*
 * Holds one download's id, display name, percent progress and status code.
 */
package com.jalvoza.campus.plugin;

public class PluginInfo {
	public String appId;
	public String name;
	public int progress;
	public String statue;
}
