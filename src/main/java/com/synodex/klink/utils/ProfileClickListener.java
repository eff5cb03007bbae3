/*
 * Opens a user's profile from any view. The caller supplies an ObjectIdInterface that maps the
 * clicked view to a user id. When that id is the signed-in user's, the click opens ProfileActivity
 * with no extras; otherwise it opens ExternalProfileActivity with the id under "other_user_id".
 */
package com.synodex.klink.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synodex.klink.profile.ExternalProfileActivity;
import com.synodex.klink.profile.ProfileActivity;
import com.synodex.klink.userData.User;

public class ProfileClickListener implements View.OnClickListener{

    private Context context;
    private ObjectIdInterface objectIdInterface;

    public ProfileClickListener(Context context, ObjectIdInterface objectIdInterface) {
        this.context = context;
        this.objectIdInterface = objectIdInterface;
    }

    @Override
    public void onClick(View v) {
        String userId = objectIdInterface.getId(v);
        if (User.getUser().getUserID().equals(userId)){
            context.startActivity(new Intent(context, ProfileActivity.class));

        }else{
            Bundle bundle = new Bundle();
            bundle.putString("other_user_id", userId);
            Intent intent = new Intent(context, ExternalProfileActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }


    /**
     * Lets one listener serve many views, with each view's user id resolved at click time.
     */
    public interface ObjectIdInterface{

        public String getId(View v);
    }



}
