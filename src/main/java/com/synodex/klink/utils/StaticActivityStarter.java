/*
 * Starts the kontent view, featured and share screens. The two listener factories keep a context
 * and a parcelable object and start their activity on each click, passing that object as the only
 * extra. startShareActivity starts its screen at once, with the kontent id as a string extra.
 */
package com.synodex.klink.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synodex.klink.KlinkViewActivity;
import com.synodex.klink.featured.FeaturedActivity;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.NotificationJson;
import com.synodex.klink.share.ShareActivity;

public class StaticActivityStarter {

    public static View.OnClickListener startKlinkViewListener(final Context context, final KontentJson kontentJson){
        return  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KlinkViewActivity.class);
                Bundle bundle = new Bundle();
                // KontentJson goes in as a Parcelable under "kontent", and the same object is sent
                // on every click of this listener.
                bundle.putParcelable("kontent", kontentJson);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };
    }


    public static View.OnClickListener startFeaturedActivity(final Context context, final NotificationJson notificationJson){

        return  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeaturedActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("notification", notificationJson);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };

    }


    public static void startShareActivity(final Context context, String kontentId ){
        Intent intent =  new Intent(context, ShareActivity.class );
        Bundle bundle = new Bundle();
        // Unlike the listeners above, this method needs no view and starts the activity as soon as
        // it is called.
        bundle.putString("kontentId", kontentId);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }






}
