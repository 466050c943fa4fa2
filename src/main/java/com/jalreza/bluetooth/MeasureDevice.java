// Stand-in for the laser measure device: keeps the activity it would report to; no device is
// reached.
package com.jalreza.bluetooth;

import android.app.Activity;

/**
 * The laser measuring device. It keeps the activity that measured values are shown in; null lets
 * the activity go.
 */
public class MeasureDevice {
	private static MeasureDevice instance;
	private Activity activity;

	private MeasureDevice() {
	}

	public static synchronized MeasureDevice getInstance() {
		if (instance == null) {
			instance = new MeasureDevice();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
