package com.jalvoza.campus.activity;

import android.app.Activity;
import android.widget.EditText;

import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.utils.LoginUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support for the account screens: a LoginUtils on this test's application, typing into a
 * screen's fields, and the SMS code the stand-in server prints when a tap asks for one.
 */
final class Accounts {

	private Accounts() {
	}


	/**
	 * Throws ClassCastException if the id names a view that is not an EditText.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the tap and answers the code the server printed for it. */
	static String sentCode(Runnable tap) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured in memory with autoflush until the finally block restores the
		// original stream, which it does even when the wait times out.
		System.setOut(new PrintStream(printed, true));
		try {
			tap.run();
			Pattern code = Pattern.compile("验证码 (\\d{6})");
			StandIn.await(() -> code.matcher(printed.toString()).find());
			// The matcher inside the lambda is not kept, so a fresh one finds the first match; for
			// printed text "验证码 482913" this returns 482913.
			Matcher matcher = code.matcher(printed.toString());
			matcher.find();
			return matcher.group(1);
		} finally {
			System.setOut(out);
		}
	}
}
