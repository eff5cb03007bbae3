/*
 * An empty Activity subclass with no members or lifecycle overrides.
 */
package com.synodex.klink.signInFlow;

import android.app.Activity;

public class FacebookSignin extends Activity {
}
