/*
 * Shows one picked picture from the shared Bimp.tempSelectBitmap together with its place in the
 * list. Both buttons return to the feedback screen, and delete first removes the picture.
 */
package com.jalvoza.campus.activity.gallary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.CampusFeedBackActivity;
import com.jalvoza.campus.activity.userinfo.util.Bimp;

/**
 * 预览已选的第 ID 张图片，可删除；返回时反馈页刷新它的图片。
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		index = getIntent().getIntExtra("ID", 0);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		// An index out of range closes the screen at once; for example, 3 is out of range when 3
		// pictures are picked. A valid index 0 out of 3 shows as 1/3.
		if (index < 0 || index >= Bimp.tempSelectBitmap.size()) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.gallery_num))
				.setText((index + 1) + "/" + Bimp.tempSelectBitmap.size());
		((ImageView) findViewById(R.id.gallery_img))
				.setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gallery_del) {
			// Because index is an int, this calls List.remove(int), which removes by position;
			// every later picture moves down one place.
			Bimp.tempSelectBitmap.remove(index);
		}
		// Back and delete both return to the feedback screen with the same flags the album uses.
		Intent intent = new Intent(this, CampusFeedBackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
