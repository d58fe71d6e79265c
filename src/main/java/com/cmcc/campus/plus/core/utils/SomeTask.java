/*
 * Background task whose doInBackground does no work and returns null.
 */
package com.cmcc.campus.plus.core.utils;

import android.os.AsyncTask;

public class SomeTask extends AsyncTask<Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
	
}
