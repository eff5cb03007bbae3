/*
 * Declares an activity that adds nothing to Activity.
 */
package com.synodex.klink.signInFlow;

import android.app.Activity;

public class SetProfileImageActivity extends Activity {
}
