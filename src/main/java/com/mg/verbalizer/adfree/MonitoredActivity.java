package com.mg.verbalizer.adfree;

import android.app.Activity;

/**
 * Base activity of the crop screen.
 */
public class MonitoredActivity extends Activity {
}
