/*
 * Shows the filter popup's options as a list of strings, one row per string.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalvoza.campus.R;

import java.util.List;

/**
 * The rows of the message centre's filter popup: one text per row; getItem gives the text.
 */
public class PopItemAdapter extends ArrayAdapter<String> {

	public PopItemAdapter(Context context, List<String> list) {
		// No text view id is given, so ArrayAdapter expects the root of pop_item to be a TextView
		// and writes each string into it. The list passed in becomes the adapter's backing store.
		super(context, R.layout.pop_item, list);
	}
}
