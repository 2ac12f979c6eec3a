package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush client's InstrumentedActivity (the client is not served by any
 * registry): an Activity that SplashActivity extends. It adds
 * nothing.
 */
public class InstrumentedActivity extends Activity {
}
