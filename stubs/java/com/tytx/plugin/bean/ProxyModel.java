package com.tytx.plugin.bean;

/**
 * Stand-in for the plugin loader's model of a loaded plugin (com.tytx.plugin), which can't be had
 * here. The app only tells a loaded plugin (a model) from a failed load (null).
 */
public class ProxyModel {
	private final String appId;

	public ProxyModel(String appId) {
		this.appId = appId;
	}
}
