/*
 * Minimal screen that reuses the edit-profile layout, binds its views, injects dependencies and
 * marks the profile tab on resume. It has no handlers or fields of its own.
 */
package com.synodex.klink.settings;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;

public class UpdateStringActivity extends BaseActivity {



    @Override
    protected void onCreate (Bundle savedInstanceState){
        // The layout is shared with the edit-profile screen rather than defined for this activity.
        setContentView(R.layout.activity_edit_profile);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
    }

    @Override protected void onResume() {
        super.onResume();
        setButtonColors(NavView.PROFILE);
    }

}
