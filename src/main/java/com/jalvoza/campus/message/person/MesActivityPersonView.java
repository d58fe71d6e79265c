/*
 * A LinearLayout that lists push messages from the local PushMsgDatabase and refills that database
 * from the server. The constructor builds the list URL for either a logged-in user or this device
 * alone, and runs a first fetch while the "is_need_load_msg" preference is true. setView is the
 * common refresh: it reloads messages from the database, may trigger a single server fetch when
 * none are found, and rebuilds the adapter. Deleting or reading messages changes the database,
 * sends a JSON request to the server, broadcasts READ_MESSAGE and refreshes the list. The isLoaded
 * and isLastMsg flags limit when a refetch may happen.
 */
package com.jalvoza.campus.message.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.AutoLoadOldListView;
import com.cmcc.campus.plus.core.views.TitleView;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.R;
import com.jalvoza.campus.database.PushMsgDatabase;
import com.jalvoza.campus.utils.LoginUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import org.androidpn.client.NotificationDetailsActivity;
import org.androidpn.client.PushMessage;
import org.androidpn.client.PushMessageAdapter;
import org.androidpn.client.manager.DeleteMessageManager;
import org.androidpn.client.manager.GetMessageManager;
import org.androidpn.client.manager.PushUitls;
import org.androidpn.client.manager.ReadAllMessageManager;

public class MesActivityPersonView  extends LinearLayout implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    /**
     * Receiving this broadcast reloads the current user's messages, but only while wNumble is 1.
     */
    public static final String ACTION_SET_UPVIEW = "action_set_upview";
    
	Context mContext;
	private AutoLoadOldListView listView;
	private ProgressDialog mProgressDialog = null;
	/**
	 * setView and the fetch callback replace this list, and the adapter is rebuilt around the new
	 * list each time.
	 */
	List<PushMessage> pushMessages;
	TitleView tv;
	private TextView emptyText;
	
	private PushMsgDatabase pushMsgDatabase;
	PushMessageAdapter adapter;
	
	//页面点击状态
	private int onclickSta;
	
	//未读已读编号
	private int wNumble;
	
	/**
	 * Fixed at construction, so a later login or logout does not change which list is fetched.
	 */
	private String get_url;
	
	private String delete_url,readall_url;
	
	public MesActivityPersonView(Context context) {
		this(context,null);
	}

	public MesActivityPersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating has to come first; every findViewById below depends on it.
		LayoutInflater.from(context).inflate(R.layout.activity_push_msg, this);
		pushMsgDatabase = PushMsgDatabase.getInstance(mContext);
		listView = (AutoLoadOldListView) findViewById(R.id.message_list);
		// The same view is also held as emptyText, whose wording filterMessage and setRead change.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		emptyText=(TextView) findViewById(R.id.empty);
		delete_url = PushUitls.sUrl + "/deleteMsg";
		readall_url = PushUitls.sUrl + "/setAllReadFlag";
		
		if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
			// A logged-in user is queried by account name and device id, and a guest by device id
			// only. Both always request page 1.
			get_url = PushUitls.sUrl + "/client/android/getUserMessageList" + "?loginName=" + LoginUtils.getInstance(getContext()).getSettingStr("useraccount", "") + "&deviceId=campus_" +
					PhoneUtils.getDeviceId(mContext) + "&pageNo=1&appType=campus";
		} else {
			get_url = PushUitls.sUrl + "/client/android/getDeviceMessageList" + "?deviceId=campus_" +
					PhoneUtils.getDeviceId(mContext) + "&pageNo=1&appType=campus";
		}
		// The preference defaults to true, so the first view ever created fetches; the fetch
		// callback sets it to false only after a non-empty reply.
		if (PreferenceUtils.getInstance().getSettingBool("is_need_load_msg", true)) {
			loadGetMessage();
			// Field initializers run before this body, so these assignments decide the flags.
			// isLoaded false stops setView from starting another fetch.
			isLoaded = false;
		}
		isLastMsg = false;
	}

	public int getwNumble() {
		return wNumble;
	}

	public void setwNumble(int numble) {
		wNumble = numble;
	}
	
	
	/**
	 * Shows a progress dialog and fetches the list. A non-empty reply replaces the database
	 * contents and the adapter. An empty reply, an error or a cancel only closes the dialog.
	 */
	private void loadGetMessage() {
		GetMessageManager manager =  new GetMessageManager(mContext, get_url);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<PushMessage>>() {
			
			@Override
			public void OnStart() {
				showDialog();
			}
			
			@Override
			public void OnPaserComplete(List<PushMessage> t) {
				dismissDialog();
				if (t != null && t.size() > 0) {
					PushMsgDatabase pushMsgDatabase = PushMsgDatabase.getInstance(CampusApplication.getInstance());
					// The table is emptied before the inserts so it matches the server list. After
					// that, the existence check below only drops ids that repeat within the reply.
					pushMsgDatabase.deleteMessageTable();						
					boolean islogin=PreferenceUtils.getInstance().getSettingBool("is_login", false);
					String userid = LoginUtils.getInstance(getContext()).getSettingStr("user_userId", null);
                    String mobnum=LoginUtils.getInstance(getContext()).getSettingStr("phone", null);
                    String email=LoginUtils.getInstance(getContext()).getSettingStr("mail", null);
                    pushMessages.clear();
					for (int i=0; i< t.size(); i++) {						
						PushMessage msg = t.get(i); 
						if (!pushMsgDatabase.isPushMessageExist(msg.getId())) {
							if (islogin) {
								msg.setUserid(userid);	
								msg.setMobnum(mobnum);
								msg.setEmail(email);
							}
							// The stored time is taken from the server's send time.
							msg.setTime(msg.getSendtime());
							pushMsgDatabase.addMessage(msg);	
							pushMessages.add(msg);
						}
					}
					// The adapter takes the current click state and wNumble, so a selection mode
					// in effect stays in effect after the reload.
					adapter = new PushMessageAdapter(getContext(), pushMessages,get_url,onclickSta,wNumble);
			        adapter.setShowCheck(onclickSta);
					listView.setAdapter(adapter);
					PreferenceUtils.getInstance().SetSettingBoolean("is_need_load_msg", false);
				}
			}
			
			@Override
			public void OnError(String error) {
				dismissDialog();
			}
			
			@Override
			public void OnCancel() {
				dismissDialog();
			}
		});

		manager.startManager();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The receiver is registered on attach and removed on detach, so broadcasts refresh only
		// an attached view.
		registMsgReceiver();
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; this try ignores that.
		try {
			unregistMsgReceiver();
		} catch (Exception e) {

		}
		super.onDetachedFromWindow();
	}
	
    public void onResume(){
    	setView();
    }
    
    
    /**
     * Loads messages for the logged-in user id, or all messages for a guest, then shows them. The
     * adapter is created with setHasMoreData(false), so no further paging is offered.
     */
    public void setView(){
        boolean isLogin=PreferenceUtils.getInstance().getSettingBool("is_login", false);
        String userid = LoginUtils.getInstance(getContext()).getSettingStr("user_userId", "");
        boolean isLoginHaveMsg = true;
        if (isLogin) {         	
        	pushMessages = pushMsgDatabase.getPushMessages(userid);
        	isLoginHaveMsg = pushMsgDatabase.isUserIdExist(userid);
        } else {
        	pushMessages = pushMsgDatabase.getPushMessages();   
        }
        // Example: a logged-in user whose id has no rows makes isLoginHaveMsg false, so the list
        // is treated as empty even if other users' rows exist.
        if (pushMessages== null || pushMessages.size()==0 || !isLoginHaveMsg) {
        	pushMessages = new ArrayList<PushMessage>();
        	// Refetches only once (isLoaded) and not after the user deleted the last message
        	// (isLastMsg). Returning here leaves the adapter to the fetch callback.
        	if (isLoaded && !isLastMsg) {
        		loadGetMessage();
        		isLoaded = false;
        		isloading = true;
        		return;
        	}
        }
        adapter = new PushMessageAdapter(getContext(), pushMessages,get_url,onclickSta,wNumble);
        adapter.setShowCheck(onclickSta);
        adapter.setHasMoreData(false);
		listView.setAdapter(adapter);
    }
    
    /**
     * The adapter must already exist. Per the empty-view text, "1" filters to unread and "0" to
     * read messages.
     */
    public void filterMessage(String parmeter){
    	adapter.getFilter().filter(parmeter);
    	if(parmeter.equals("1")){
    		emptyText.setText("暂无未读消息");
    	}else if(parmeter.equals("0")){
    		emptyText.setText("暂无已读消息");
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int row,
			long id) {
		PushMessage pushMessage = (PushMessage) parent.getAdapter().getItem(row);
		// In selection mode (3) a tap toggles imgSta between 0 and 1. deleteMesed later deletes
		// the rows marked 1.
		if(onclickSta==3){
			if(pushMessage.getImgSta()==0){
				pushMessage.setImgSta(1);			
			}else {
				pushMessage.setImgSta(0);
			}
			adapter.notifyDataSetChanged();
		} else {
		    Intent intent = new Intent(getContext(), NotificationDetailsActivity.class);
	        intent.putExtra("NOTIFICATION_ID", pushMessage.getId());
	        intent.putExtra("NOTIFICATION_API_KEY", pushMessage.getApikey());
	        intent.putExtra("NOTIFICATION_TITLE", pushMessage.getTitle());
	        intent.putExtra("NOTIFICATION_MESSAGE", pushMessage.getContent());
	        intent.putExtra("NOTIFICATION_URI", pushMessage.getUri());
	        intent.putExtra("NOTIFICATION_TIME", pushMessage.getTime());
	        intent.putExtra("NOTIFICATION_MSGID", pushMessage.getMsgId());
	        // wNumble and the read state, sent as a string, go to the details screen with the
	        // message fields.
	        intent.putExtra("Numble",wNumble);
	        intent.putExtra("isApplication","1");
	        intent.putExtra("isRead",pushMessage.getRead()+"");
	        getContext().startActivity(intent);
		}
	}
	
	private void registMsgReceiver() {
    	IntentFilter filter = new IntentFilter();
        // A shown push notification refreshes the whole list through setView.
        filter.addAction("org.androidpn.client.feinno.cqmc.SHOW_NOTIFICATION");
        filter.addAction(ACTION_SET_UPVIEW);
        getContext().registerReceiver(msgBroadcastReceiver, filter);
    }
    
    private void unregistMsgReceiver() {
    	getContext().unregisterReceiver(msgBroadcastReceiver);
    }

    private BroadcastReceiver msgBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();        	
        	//when receive message, set view
        	if ("org.androidpn.client.feinno.cqmc.SHOW_NOTIFICATION".equals(action)) {
        		setView();
        	} else if (ACTION_SET_UPVIEW.equals(action)) {
        		// If an adapter exists, it is rebuilt straight from the user's rows without going
        		// through setView's empty checks and refetch; otherwise setView runs.
        		if(wNumble==1){
        			String userid = LoginUtils.getInstance(context).getSettingStr("user_userId", "");
                    pushMessages = pushMsgDatabase.getPushMessages(userid);
                   	if(adapter!=null){
                   		adapter = new PushMessageAdapter(getContext(), pushMessages,get_url,onclickSta,wNumble);
                   		listView.setAdapter(adapter);
                   	} else {
                   		setView();
                   	}
        		}
        		
        	}
		}
	};
	
	   @Override
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int row,
	            long id) {
		   // final so the dialog's click callback can use it.
		   final PushMessage pushMessage = (PushMessage) parent.getAdapter().getItem(row);
		   
		   new AlertDialog.Builder(getContext()).setTitle(R.string.validate_tip).setMessage(
		                R.string.push_msg_delete).setPositiveButton(R.string.ok,
	            new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	 // The local row is deleted first, then the server is told. When this was
	                	 // the only message, isLastMsg keeps setView from fetching it back.
	                	 pushMsgDatabase.deletePushMessage(pushMessage);
	                	 deleteMsg(pushMessage.getMsgId());
	                	 if (pushMessages != null && pushMessages.size() == 1) {
                          isLastMsg = true;
	                	 }
	                	 notifiRead();
	                	 setView();
	                }
	            }).setNegativeButton(R.string.cancel, null).create().show();
		return true;

	   }
	   
	   /**
	    * Marks the row read in the database, scoped to the user id when logged in. It then
	    * broadcasts, refreshes the list and sends the server request from readAllMsg.
	    */
	   public void setRead(int row) {
			boolean isLogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
			if (isLogin) {
				String userid = LoginUtils.getInstance(getContext()).getSettingStr("user_userId", "");
	        	pushMsgDatabase.updatePushMessage(row, userid);
			} else {
	        	pushMsgDatabase.updatePushMessage(row);
			}
			notifiRead();
        	setView();
        	readAllMsg();
        	emptyText.setText("暂无未读消息");
	   }
	   
		/**
		 * 
		 * http协议删除消息
		 * @param msgId
		 */
	    private void deleteMsg(String msgId) {
			// msgId may be a single id, or several joined by ";" when it comes from deleteMesed.
			DeleteMessageManager manager = new DeleteMessageManager(mContext, delete_url);
	    	
	    	JSONObject object = new JSONObject();
	    	JSONObject body = new JSONObject();
	    	try {
				body.put("spId", "YOUR_SP_ID");
				body.put("msgId", msgId);
				body.put("password", "YOUR_PASSWORD");
				body.put("productId", "service0001");
				object.put("action", "deleteMsg");
				// The posted shape is {"action":"deleteMsg","body":{spId, msgId, password,
				// productId}}.
				object.put("body", body);
				
			   HttpEntity data = new StringEntity(object.toString(),"utf-8");
		       // All callbacks are empty, so the request's result is ignored and the local
		       // deletion stands either way.
		       manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					
					@Override
					public void OnStart() {
						
					}
					
					@Override
					public void OnPaserComplete(String t) {
						
					}
					
					@Override
					public void OnError(String error) {
						
					}
					
					@Override
					public void OnCancel() {
						
					}
				});
				
	    	    manager.startManager(data);
	    	} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    
	    
	    /**
	     * http协议设置全部消息已读
	     */
		private void readAllMsg() {
			ReadAllMessageManager manager = new ReadAllMessageManager(mContext, readall_url);
	    	
	    	JSONObject object = new JSONObject();
	    	JSONObject body = new JSONObject();
	    	try {
				body.put("spId", "YOUR_SP_ID");
				body.put("password", "YOUR_PASSWORD");
				body.put("productId", "service0001");
				body.put("os", "Android");
				if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
					// userId is sent only when logged in. The device id gets the same "campus_"
					// prefix used in the list URL.
					body.put("userId", LoginUtils.getInstance(getContext()).getSettingStr("useraccount", ""));
				}
				body.put("deviceId", "campus_" + PhoneUtils.getDeviceId(mContext));
				object.put("action", "deleteMsg");
				object.put("body", body);
				
			   HttpEntity data = new StringEntity(object.toString(),"utf-8");
		       manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					
					@Override
					public void OnStart() {
						
					}
					
					@Override
					public void OnPaserComplete(String t) {
						
					}
					
					@Override
					public void OnError(String error) {
						
					}
					
					@Override
					public void OnCancel() {
						
					}
				});
				
	    	    manager.startManager(data);
	    	} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		
		//check标识
		public static boolean isChoose=true; 
		//页面编辑状态：0正常，3选择
	
		public void editMessage(int st) {
			// The value is stored for any st. Only 3, which clears all checks and shows check
			// boxes, and 0, which hides them, also update the adapter.
			onclickSta = st;
			if(st==3){
				if( pushMessages != null){
					adapter.setAllChecked(false);
					adapter.setShowCheck(st);
					adapter.notifyDataSetChanged();
				}
			} else if(st==0){
				if(pushMessages != null){
					adapter.setShowCheck(st);
					adapter.notifyDataSetChanged();
				}
				
			}
		}
		
		public void chooseMesAll(){
			// isChoose is static and shared by every instance; it flips after each call, so calls
			// alternate between checking and unchecking all.
			adapter.setAllChecked(isChoose);
			isChoose=!isChoose;
		}
		
		/**
		 * true clears the mark (imgSta 0) on every shown message, and false marks them all with 1.
		 */
		public synchronized void pointsMessage(boolean type){
			if(type){
			for (PushMessage message : pushMessages) {
					message.setImgSta(0);
				}
			} else {
			for (PushMessage message : pushMessages) {
					message.setImgSta(1);
				}
			}
		}

		/**
		 * Acts only when wNumble is 1. Rows marked imgSta 1 among the adapter's checked list are
		 * deleted locally, and their ids are sent to the server in one request.
		 */
		public void deleteMesed() {
			String msgIds="";
			if(wNumble==1){
			List<PushMessage> deletelist=new ArrayList<PushMessage>();
			deletelist=adapter.getCheckList();
			for (PushMessage p : deletelist) {
				if(p.getImgSta()==1){
					pushMsgDatabase.deletePushMessage(p);
					msgIds+=p.getMsgId();
					msgIds+=";";
				}
			}
			if (msgIds.length() > 0) {
		    		// Drops the trailing separator: ids a and b build "a;b;", which becomes "a;b".
		    		msgIds = msgIds.substring(0, msgIds.length()-1);
				deleteMsg(msgIds);
				// If the checked list is as long as the shown list, isLastMsg blocks a refetch in
				// setView.
				if (pushMessages != null && pushMessages.size() == deletelist.size()) {
		              isLastMsg = true;
				}
	        }
			setView();
			notifiRead();
			}else if(wNumble==2){
			}
		}
		private boolean isloading=false;
		/**
		 * Starts true so the first empty setView may fetch; the constructor resets it when it has
		 * already fetched.
		 */
		private boolean isLoaded = true;
		private boolean isLastMsg = false;
		private void showDialog(){
		    mProgressDialog = ProgressDialog.show(mContext, null,mContext.getString(R.string.loading_message));
		    mProgressDialog.setCancelable(true);
		    mProgressDialog.show();
		}
		
		private void dismissDialog() {
		    // Guards against OnError or OnCancel arriving when no dialog exists or it is already
		    // closed.
		    if (mProgressDialog != null && mProgressDialog.isShowing()) {
		        mProgressDialog.dismiss();
		    }
		}
		
		private void notifiRead(){
    		// Announces that read state changed. This view does not register for this action
    		// itself.
    		Intent intent = new Intent("org.androidpn.client.feinno.cqmc.READ_MESSAGE");
    		mContext.sendBroadcast(intent);
    	}
}
