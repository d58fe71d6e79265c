/*
 * Asks the user whether to take an update for the plugin passed in the "plugin" intent extra,
 * showing its name, size and description. Either button reports the answer as an ACTION_CHOOSE
 * broadcast that carries the bean and a choice code, then closes the screen. The codes are 1 for
 * OK, 2 for cancelling an optional update and 3 for cancelling a forced one.
 */
package com.jalvoza.campus.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.tytx.plugin.manager.ProxyManager;

public class PluginUpdateActivity extends Activity implements View.OnClickListener{
	
	private PluginInfoBean bean;
	private TextView sizeTv,contentTv,topTv;
	private Button okBtn,cancelBtn;
	private boolean isForceUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_update);
		bean = (PluginInfoBean)getIntent().getSerializableExtra("plugin");
		// Only the exact string "1" counts as forced; null or any other value makes the update
		// optional.
		isForceUpdate = "1".equals(bean.FORCEUPDATE);
		initView();
	}
	
	private void initView(){
		okBtn = (Button)findViewById(R.id.button_ok);
		cancelBtn = (Button)findViewById(R.id.button_cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		contentTv = (TextView)findViewById(R.id.content_tv);
		topTv = (TextView)findViewById(R.id.top_text);
		topTv.setText(bean.NAME);
		sizeTv = (TextView)findViewById(R.id.size);
		contentTv = (TextView)findViewById(R.id.content);
		sizeTv.setText("大小：" + bean.PLUGSIZE);
		contentTv.setText("描述：" + bean.UPDATECONTENT);
	}
	
	private void sendChooseBroadcast(int type){
		// The plugin id is mapped to ProxyManager's own app id, and removeAppPoint is called with
		// that id before any choice is sent.
		String appid = ProxyManager.getInstance().getRealAppId(bean.PLUGINID);
		ProxyManager.getInstance().removeAppPoint(appid);
		Intent intent = new Intent(PluginUtils.ACTION_CHOOSE);
		// Limiting the broadcast to this app's package keeps other apps from receiving it.
		intent.setPackage(getPackageName());
		intent.putExtra("plugin", bean);
		intent.putExtra("choose", type);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_ok:
			sendChooseBroadcast(1);
			this.finish();
			break;
		case R.id.button_cancel:
			// Cancel sends 3 when the update is forced and 2 otherwise, so receivers can tell a
			// refused mandatory update from a skipped optional one; for example, a FORCEUPDATE of
			// "1" sends 3.
			if(isForceUpdate)
				sendChooseBroadcast(3);
			else
				sendChooseBroadcast(2);
			this.finish();
			break;
		}
	}

}
