package com.jalreza.utils;

import android.widget.TextView;

public class StringUtils {

	/**
	 * The text a TextView shows, as a String.
	 */
	public static String getString(TextView textView) {
		return textView.getText().toString();
	}
}
