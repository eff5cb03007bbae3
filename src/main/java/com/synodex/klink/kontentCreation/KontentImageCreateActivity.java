/*
 * Turns a captured image or video into new content. onCreate, and onNewIntent while the camera tab
 * is current, launch ImageAffectsActivity for a result under request code 10. A successful result
 * reveals the form, stores the file path, type and thumbnail from its extras and previews the
 * file, while any other result closes the screen. The create button then uploads according to the
 * type and closes.
 */
package com.synodex.klink.kontentCreation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.rest.restServices.ImageSaveService;
import com.synodex.klink.userData.User;
import com.squareup.picasso.Picasso;

import java.io.File;

import retrofit.mime.TypedFile;

public class KontentImageCreateActivity extends BaseActivity {

    public static final String CONSTANT_TEXT = "MIIBIjANBgkqhkiG9w0";
    @InjectView(R.id.parent_layout)
    RelativeLayout parent;
    ImageView kontentImage;
    EditText caption;


    private String fileType;
    private String filePath;
    private String thumbnail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kontent_image_create);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        startActivityForResult(new Intent(this, ImageAffectsActivity.class), 10);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (getCurrentNav().equals(NavView.CAMERA))
                startActivityForResult(new Intent(this, ImageAffectsActivity.class), 10);
        } catch (Exception e) {
            // Any exception from the navigation check or the launch is only reported to
            // Crashlytics, and the screen stays as it is.
            Crashlytics.getInstance().core.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one both launches use; a cancelled or failed capture finishes
        // this activity too, so no empty form is left on screen.
        if (requestCode == 10 && resultCode == RESULT_OK) {

            parent.setVisibility(View.VISIBLE);

            Bundle extras = data.getExtras();
            if (extras != null) {
                filePath = extras.getString("FILE_PATH");
                fileType = extras.getString("kontentType");
                thumbnail = extras.getString("thumbnail");
            }

            // These two views are looked up here instead of being bound, so they stay null until
            // the first successful result.
            kontentImage = (ImageView) findViewById(R.id.kontent_image);
            caption = (EditText) findViewById(R.id.caption_edit_text);


            Picasso.with(this)
                    .load(new File(filePath))
                    .into(kontentImage);


        } else finish();
    }

    private void saveKontent() {
        // Images are uploaded through ImageSaveService with just the caption, and videos with the
        // caption plus the user's stored video and image locations. Any other type uploads
        // nothing, yet the screen still closes.
        if (!filePath.isEmpty()) {
            if (fileType.equals("image_type")) {
                TypedFile imageFile = new TypedFile("image/jpeg", new File(filePath));
                if (imageFile!=null)
                    ImageSaveService.uploadKontent(caption.getText().toString());
            } else if (fileType.equals("video_type")) {
                ImageSaveService.uploadVideoKontent(caption.getText().toString(), User.getVideoLocation(), User.getUser().getImageSaveLocation());
            }
        }
        finish();
    }


    @OnClick(R.id.create_kontent_button)
    void saveKontentClick() {
        saveKontent();
    }
}
