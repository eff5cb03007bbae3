/*
 * Attaches a popup of actions to a Kontent's image view and routes each chosen action to a REST
 * call, the share screen or a tweet composer. The constructor builds a Popup with four items and
 * wires popupDisplayHide to the image view and popupClickListener to the popup. addDelete appends
 * a fifth item, which appears last because Popup shows rows in the order they are added. Reklink,
 * report and delete share one callback that reports the outcome through Finished, while share and
 * Twitter clicks never call it.
 */
package com.synodex.klink.modifiedViews.PopupMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.ReklinkJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;
import com.synodex.klink.utils.StaticActivityStarter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import retrofit.client.Response;

/**
 * Popup menu that is baked to a Kontent.
 * The default popup includes reklink, share, twitter share and report.
 * Kontent owner also has the option to delete own kontent.
 */
public class KlinkInteractivePopup {

    /**
     * Created in the constructor, so the null check in addDelete passes for any constructed
     * instance.
     */
    private Popup popup;
    private KontentJson kontentJson;
    private Context context;
    private Finished finished;
    private String imageUrl;

    /**
     * Tracks whether the last tap on the image view showed the popup, and only popupDisplayHide
     * changes it.
     */
    private boolean displayed = false;


    /**
     * imageUrl is read only by the Twitter branch, and only when that item is clicked; finished
     * receives the result of each reklink, report or delete request.
     */
    public KlinkInteractivePopup(KontentJson kontentJson, Context context, ImageView popupImageView, Finished finished, String imageUrl){
        this.finished = finished;
        this.context = context;
        this.kontentJson = kontentJson;
        this.imageUrl = imageUrl;

        // Item ids 0 to 3 must match the branches in popupClickListener. Titles are empty because
        // the drawable carries the text.
        PopupItem reklink = new PopupItem(0, "", R.drawable.reklink_baked_text, kontentJson.objectId);
        PopupItem share = new PopupItem(1, "", R.drawable.share_baked_text, kontentJson.objectId);
        PopupItem twitter = new PopupItem(2, "", R.drawable.twitter_baked_text, kontentJson.objectId);
        PopupItem report = new PopupItem(3, "", R.drawable.report_baked_text, kontentJson.objectId);

        popup = new Popup(context);
        popup.addItem(reklink);
        popup.addItem(share);
        popup.addItem(twitter);
        popup.addItem(report);

        popupImageView.setOnClickListener(popupDisplayHide);
        popup.setOnItemClickListener(popupClickListener);

    }

    /**
     * Uses item id 4, the delete branch of popupClickListener; calling this twice adds two delete
     * rows.
     */
    public void addDelete(){
        if(popup != null) {
            PopupItem delete = new PopupItem(4, "", R.drawable.delete_baked_text, kontentJson.objectId);
            popup.addItem(delete);
        }
    }

    /**
     * Alternates between show and dismiss on each tap, anchoring the popup to the tapped view.
     */
    View.OnClickListener popupDisplayHide = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(displayed){
                popup.dismiss();
                displayed=false;
            }else {
                popup.show(v);
                displayed=true;
            }
        }
    };

    /**
     * Popup item click listner handels all item clicks.
     */
    OnPopupItemClickListener popupClickListener = new OnPopupItemClickListener() {
        @Override
        public void onItemClick(String objectId, int itemId) {

            // Branches 0, 3 and 4 each build a JSON body keyed by kontentId and send it through an
            // adapter created with the current user's token, all reporting to the same callback.
            if(itemId == 0){
                // Reklink click

                JsonObject json = new JsonObject();
                json.addProperty("kontentId", objectId);
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).toggleReklinkOfKontent(json, callback);

            }else if(itemId == 3){
                // Report click

                JsonObject json = new JsonObject();
                json.addProperty("kontentId", objectId);
                // Report sends the Kontent owner's id, whereas delete sends the id of the
                // logged-in user.
                json.addProperty("userId",kontentJson.fromUser.objectId);
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).reportKontent(json, callback);

            }else if(itemId == 4) {
                // Kontent delete click

                JsonObject json = new JsonObject();
                json.addProperty("kontentId", objectId);
                json.addProperty("userId", User.getUser().getUserID());
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).deleteKontent(json, callback);

            }
            else if(itemId == 1){
                // Share click

                StaticActivityStarter.startShareActivity(context, objectId);

            }else if(itemId == 2){
                // Twitter share click

                AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The download runs in doInBackground because Android does not allow
                        // network I/O on the main thread.
                        try (InputStream in = (InputStream) new URL(imageUrl).getContent()) {

                            // decodeStream returns null for data it cannot decode, in which case
                            // the next call throws and the catch below ends the task with nothing
                            // shown.
                            Bitmap bm = BitmapFactory.decodeStream(in);
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                            // Saves the bitmap to the device's media store and returns a content
                            // URI string, which the composer attaches as the tweet image.
                            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "Title", null);

                            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                                    .text("Follow me on #klink")
                                    .image(Uri.parse(path));
                            builder.show();
                        }catch(Exception e){
                            // KEEP EMPTY
                        }
                        // There is no onPostExecute, so the result is ignored.
                        return null;
                    }
                };
                task.execute();

            }
        }
    };

    /**
     * Typed as ReklinkJson but shared by reklink, report and delete; success shows a toast and
     * reports true, failure reports false without a message.
     */
    RetrofitCallback<ReklinkJson> callback = new RetrofitCallback<ReklinkJson>() {
        @Override
        public void success(ReklinkJson reklinkJson, Response response) {
            Toast.makeText(context, "Popup selection success",Toast.LENGTH_SHORT).show();
            finished.finished(true);
        }

        @Override
        public void failure(ErrorJson restError) {
            finished.finished(false);
        }
    };

    /**
     * Implemented by the caller to react to the outcome of a REST action.
     */
    public interface Finished{
        void finished(boolean success);
    }
}
