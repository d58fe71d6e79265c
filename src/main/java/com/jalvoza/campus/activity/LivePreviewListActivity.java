/*
 * Lets the user log in to a camera cloud account, lists that account's cameras with thumbnails and
 * opens the preview screen for a tapped camera. The login button starts LoadCameraListTask, which
 * logs in, fetches the list and downloads thumbnails in the background, handing the list over
 * through CameraListManager. mCameras backs the adapter and is changed only in onPostExecute, on
 * the UI thread. Thumbnails are files in the cache directory named by camera source id, written by
 * the task and read back by the adapter.
 */
package com.jalvoza.campus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.esd.GetCameraListResult;
import com.arcsoft.closeli.esd.PurchaseManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.closeli.testbed.CameraListManager;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.ToolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头列表：登录摄像头云（账号由用户输入），列出账号下的摄像头及其缩略图，点击打开预览。
 */
public class LivePreviewListActivity extends HomeBaseActivity implements AdapterView.OnItemClickListener {

	private EditText et_account;
	private EditText et_password;
	private final List<CameraInfo> mCameras = new ArrayList<CameraInfo>();
	private CameraAdapter mAdapter;

	@Override
	public int getResId() {
		return R.layout.live_preview_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the camera library before any login can be started.
		Closeli.getInstance().init(this);
		et_account = (EditText) findViewById(R.id.camera_et_account);
		et_password = (EditText) findViewById(R.id.camera_et_password);
		findViewById(R.id.camera_btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is kept exactly as typed.
				String account = et_account.getText().toString().trim();
				String password = et_password.getText().toString();
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
					showToast(getString(R.string.camera_account_empty));
				} else {
					// The loading dialog opened here is closed in onPostExecute on success and on
					// failure alike.
					ToolHelper.showDialog(LivePreviewListActivity.this, R.string.loading_message);
					new LoadCameraListTask(account, password).execute();
				}
			}
		});
		ListView lv = (ListView) findViewById(R.id.main_lv_camera_list);
		mAdapter = new CameraAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The extra named CameraInfo carries the camera's source id, not the CameraInfo object.
		startActivity(new Intent(this, LivePreviewActivity.class).putExtra("CameraInfo",
				mCameras.get(position).getSrcId()));
	}

	private File thumbnailFile(CameraInfo camera) {
		// A camera with source id abc maps to abc.jpg in the cache directory; the task writes and
		// the adapter reads the same name.
		return new File(getCacheDir(), camera.getSrcId() + ".jpg");
	}

	/**
	 * 登录摄像头云，取摄像头列表存入CameraListManager，再取在线摄像头的缩略图。
	 * 结果为0表示成功，否则为登录或取列表的错误码。
	 */
	private class LoadCameraListTask extends AsyncTask<Void, Void, Integer> {
		private final String account;
		private final String password;
		/**
		 * Tells onPostExecute which message to show, since both kinds of failure return only an
		 * error code.
		 */
		private boolean loginFailed;

		LoadCameraListTask(String account, String password) {
			this.account = account;
			this.password = password;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			LoginResult login = Closeli.getInstance().login(account, password);
			// A non-zero code stops the task here, before any list request.
			if (login.getCode() != 0) {
				loginFailed = true;
				return login.getCode();
			}
			GetCameraListResult result = PurchaseManager.getInstance().getCameraList(
					CloudManager.getInstance().getAccount(), CloudManager.getInstance().getToken());
			if (result.getCode() != 0) {
				return result.getCode();
			}
			CameraListManager.getInstance().setCameraList(result.getCameraList());
			// Thumbnails of online cameras are fetched one after another before the task returns,
			// so the list appears only once all are done; offline cameras get none.
			for (CameraInfo camera : result.getCameraList()) {
				if (camera.isOnline()) {
					Closeli.getCameraThumbnail(camera.getSrcId(), thumbnailFile(camera).getPath());
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer code) {
			ToolHelper.dissDialog();
			if (code == 0) {
				mCameras.clear();
				// Reads the list back from CameraListManager rather than from the task, replacing
				// the previous contents.
				mCameras.addAll(CameraListManager.getInstance().getCameraList());
				mAdapter.notifyDataSetChanged();
			} else {
				// The code is passed as a format argument to the chosen string.
				showToast(getString(loginFailed ? R.string.camera_login_failed : R.string.camera_list_failed, code));
			}
		}
	}

	private class CameraAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCameras.size();
		}

		@Override
		public Object getItem(int position) {
			return mCameras.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.camera_item, parent, false);
			}
			CameraInfo camera = mCameras.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			// An offline camera shows its name followed by the camera_offline string.
			title.setText(camera.isOnline() ? camera.getName() : camera.getName() + getString(R.string.camera_offline));
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			File file = thumbnailFile(camera);
			// A missing or empty file has length 0 and falls back to the default drawable, as does
			// a file that fails to decode.
			Bitmap bitmap = file.length() > 0 ? BitmapFactory.decodeFile(file.getPath()) : null;
			if (bitmap != null) {
				thumbnail.setImageBitmap(bitmap);
			} else {
				thumbnail.setImageResource(R.drawable.camera_thumbnail_default);
			}
			return convertView;
		}
	}
}
