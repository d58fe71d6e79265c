/*
 * Lists the media store's pictures newest first in a checkable grid and lets the user pick at most
 * PublicWay.num of them. Picks start as a copy of Bimp.tempSelectBitmap, and toggle keeps each
 * item's isSelected flag and the selected list in step, then refreshes the grid and the count on
 * the OK button. Only the OK button writes the picks back to the shared list; the back button
 * leaves it as it was.
 */
package com.jalvoza.campus.activity.gallary;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.CampusFeedBackActivity;
import com.jalvoza.campus.activity.userinfo.util.Bimp;
import com.jalvoza.campus.activity.userinfo.util.ImageItem;
import com.jalvoza.campus.activity.userinfo.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的图片，最多选 PublicWay.num 张；完成后放入 Bimp.tempSelectBitmap 并回到反馈页。
 */
public class AlbumActivity extends Activity implements View.OnClickListener {

	private final List<ImageItem> images = new ArrayList<ImageItem>();
	private final List<ImageItem> selected = new ArrayList<ImageItem>();
	private Button okButton;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		// Must run before loadImages, because find reuses the already-picked ImageItem for a path.
		// That keeps its cached bitmap and the identity selected.contains depends on, since
		// ImageItem has no equals of its own.
		selected.addAll(Bimp.tempSelectBitmap);
		loadImages();
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		showCount();
	}

	private void loadImages() {
		// Column 0 is the id and column 1 the file path; sorting by DATE_ADDED descending puts the
		// newest picture first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			ImageItem item = find(selected, path);
			if (item == null) {
				item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.setImagePath(path);
			}
			// A new item is never in selected, so it starts unchecked. Picks the query no longer
			// returns stay in selected and in the count, but they get no cell.
			item.isSelected = selected.contains(item);
			images.add(item);
		}
		cursor.close();
	}

	private static ImageItem find(List<ImageItem> items, String path) {
		for (ImageItem item : items) {
			if (path != null && path.equals(item.getImagePath())) {
				return item;
			}
		}
		return null;
	}

	private void toggle(ImageItem item) {
		// Unpicking always works, but picking stops at the limit. With PublicWay.num at 9 and 9
		// picked, a tenth tap only shows the toast and changes nothing.
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item);
		} else if (selected.size() >= PublicWay.num) {
			Toast.makeText(this, getString(R.string.album_limit, PublicWay.num), Toast.LENGTH_SHORT).show();
			return;
		} else {
			item.isSelected = true;
			selected.add(item);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		okButton.setText(getString(R.string.album_finish, selected.size(), PublicWay.num));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// Refills the shared list in place, not by swapping the list object, so every holder
			// of Bimp.tempSelectBitmap sees the new picks.
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap.addAll(selected);
			Intent intent = new Intent(this, CampusFeedBackActivity.class);
			// Brings the existing feedback screen back to the top and closes the screens above it,
			// instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled, so both the image and the checkbox are set again on every bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.plugin_camera_select_imageview, parent, false);
			}
			ImageItem item = images.get(position);
			((ImageView) convertView.findViewById(R.id.img)).setImageBitmap(item.getBitmap());
			((CheckBox) convertView.findViewById(R.id.choose)).setChecked(item.isSelected);
			return convertView;
		}
	}
}
