/*
 * Shows the live list of plugin downloads held by PluginUtils and keeps it current from
 * ACTION_DOWNLOADING broadcasts. Each broadcast updates one record through updataDownloadInfo.
 * Afterwards the activity either closes, when no downloads remain, or redraws. The adapter is
 * built on the list fetched once from getDownLoadInfos, and notifyDataSetChanged redraws that same
 * list object.
 */
package com.jalvoza.campus.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.jalvoza.campus.R;

public class PluginDetailActivity extends Activity {
	
	
	private ListView listView;
	private PluginAdapter adapter;
	
	private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "name" extra is what gets passed as the id to updataDownloadInfo; progress
			// defaults to 0 when absent.
			String appId = intent.getStringExtra("name");
			int progress = intent.getIntExtra("progress",0);
			String statue = intent.getStringExtra("statue");
			PluginUtils.getInstance(PluginDetailActivity.this).updataDownloadInfo(appId, progress, statue);
			// An empty list means nothing is left to show, so the activity closes itself instead
			// of redrawing.
			if(PluginUtils.getInstance(PluginDetailActivity.this).getDownLoadInfos().size() == 0)
				PluginDetailActivity.this.finish();
			else
				adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_download_detial);
		listView = (ListView) this.findViewById(R.id.list);
		adapter = new PluginAdapter(PluginDetailActivity.this, PluginUtils.getInstance(PluginDetailActivity.this).getDownLoadInfos());
		listView.setAdapter(adapter);
		// Registered here and unregistered in onDestroy, so updates keep arriving for the
		// activity's whole life, even in the background.
		registerDownloadReceiver();
		PluginUtils.getInstance(PluginDetailActivity.this).stopWidgtService();
	}
	
	private void registerDownloadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PluginUtils.ACTION_DOWNLOADING);
		registerReceiver(mDownloadReceiver, intentFilter);
	}

	private void unregisterDownloadReceiver() {
		unregisterReceiver(mDownloadReceiver);
	}
	
	@Override
	protected void onDestroy() {
		unregisterDownloadReceiver();
		super.onDestroy();
	}

}
