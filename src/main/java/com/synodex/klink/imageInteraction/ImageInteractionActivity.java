/*
 * Shows one image full screen in a zoomable view. onCreate inflates the layout and binds the view,
 * and each onStart reads the "kontentId" extra from the launching intent and has Picasso load it
 * into that view; without extras the activity closes instead.
 */
package com.synodex.klink.imageInteraction;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.modifiedViews.ZoomableImageView;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.squareup.picasso.Picasso;

public class ImageInteractionActivity extends BaseActivity {

    @InjectView(R.id.kontent_image)
    ZoomableImageView kontentImage;

    private KontentJson kontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_interaction);
        super.onCreate(savedInstanceState);

        // Binding must come after setContentView, because a required view that cannot be found
        // makes the binding fail.
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        String kontentId = extras.getString("kontentId");

        Picasso.with(this).load(kontentId).into(kontentImage);

    }
}
