package com.synodex.klink.signInFlow;

import android.app.Activity;
import android.os.Bundle;

import com.synodex.klink.R;

/**
 * Shows the terms of use. Opened from settings and from the terms link on the sign-up screen.
 * It extends Activity, not BaseActivity, because it is not an injection target of DaggerModule.
 */
public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }
}
