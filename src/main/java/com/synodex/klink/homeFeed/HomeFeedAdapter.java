/*
 * Feeds a list view with full-screen rows of posted photos and videos. Empty entries are inserted
 * at a fixed interval and drawn as native ads unless the adapter is ad-free. updateKontent builds
 * the list, and getView recycles rows through Holder, choosing setup or setupAd with the same
 * position test so each empty entry lands on an ad row. Per-position state lives in viewMap,
 * holderMap and showExtra, shared by getView, the holder, hideNavBar and showNavBar. Taps find
 * their item by reading the position back from view tags through getId and getKontentId, and likes
 * holds the liked ids that toggleHeartImage flips.
 */
package com.synodex.klink.homeFeed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.CustomModel;
import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.KontentPostedEvent;
import com.synodex.klink.modifiedViews.PopupMenu.KlinkInteractivePopup;
import com.synodex.klink.modifiedViews.PopupMenu.KlinkInteractivePopup.Finished;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.ToggleLikeJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;
import com.synodex.klink.utils.CommentsClickListener;
import com.synodex.klink.utils.ProfileClickListener;
import com.synodex.klink.utils.UpdateViewsListener;
import com.synodex.klink.video.VideoViewActivity;
import com.mopub.mobileads.MoPubView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

public class HomeFeedAdapter extends BaseAdapter implements ProfileClickListener.ObjectIdInterface {
    /**
     * Feed items in display order, including the empty KontentJson entries that mark ad slots;
     * list indexes are the adapter positions that every per-position map below is keyed by.
     */
    private ArrayList<KontentJson> kontent = new ArrayList<KontentJson>();
    private Context context;
    private Activity activity;
    /**
     * Interaction bar of the view now bound to each item position; setup fills it, getView removes
     * an entry when its view is recycled, and hideNavBar and showNavBar read it.
     */
    private Map<Integer, RelativeLayout> viewMap = new HashMap<Integer, RelativeLayout>();
    /**
     * Holder most recently bound to each position, replaced on every getView and dropped when that
     * holder's view is bound to another position.
     */
    private Map<Integer, Holder> holderMap = new HashMap<Integer, Holder>();
    /**
     * Screen size in pixels, read once at construction; each row uses the height as its minimum,
     * and feed images are resized to width by height.
     */
    private int height;
    private int width;
    /**
     * Per-position flag for whether the extras (caption, like and comment counts, and the banner
     * view) are shown; it outlives view recycling, so a row comes back in the state it was left
     * in.
     */
    private Map<Integer, Boolean> showExtra = new HashMap<Integer, Boolean>();
    /**
     * Ids of liked kontent, stored as both key and value and used only as a set.
     */
    private Map<String, String> likes;
    /**
     * When true, no ad slots are inserted and no position is drawn as an ad; only the
     * four-argument constructor sets it.
     */
    private boolean isAdFree;
    private ProfileClickListener profileListener;
    private boolean isUserProfile;

    /**
     * Builds an adapter with ads on, since isAdFree still holds its default false when
     * updateKontent runs; a null likesList leaves likes empty.
     */
    public HomeFeedAdapter(Activity context, ArrayList<KontentJson> kontent, ArrayList<String> likesList) {
        super();
        this.updateKontent(kontent);
        likes = new HashMap<String, String>();
        if (likesList != null) {
            for (String likeId : likesList) {
                likes.put(likeId, likeId);
            }
        }
        this.activity = context;
        this.context = context;
        height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public HomeFeedAdapter(Activity context, ArrayList<KontentJson> kontent, ArrayList<String> likesList, boolean isAdFree) {
        super();
        // Must be assigned before updateKontent, whose ad-slot insertion reads it; the other order
        // would put slots into an ad-free list.
        this.isAdFree = isAdFree;
        this.updateKontent(kontent);
        likes = new HashMap<String, String>();
        if (likesList != null) {
            for (String likeId : likesList) {
                likes.put(likeId, likeId);
            }
        }
        this.activity = context;
        this.context = context;
        height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Appends items, continuing the slot count from the current list size so slots keep falling on
     * the positions getView treats as ads. A null list throws inside the try and is swallowed, so
     * nothing is added.
     */
    public void updateKontent(ArrayList<KontentJson> kontent) {
        try {
            int index = this.kontent.size();
            for (KontentJson k : kontent) {
                // add an empty ad slot every fifth position

                if (index != 0 && (index % Constants.AD_FREQUENCY == 0) && !isAdFree) {
                    this.kontent.add(new KontentJson());
                    index++;
                }
                this.kontent.add(k);
                index++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The slot count restarts from zero here. The per-position maps are kept, so a position keeps
     * its stored extras flag whatever item now fills it.
     */
    public void replaceKontent(ArrayList<KontentJson> kontent) {
        this.kontent.clear();
        this.updateKontent(kontent);
    }

    /**
     * Empties only the item list and does not call notifyDataSetChanged.
     */
    public void clear() {
        kontent.clear();
    }

    public void setProfileListener(ProfileClickListener listener) {
        this.profileListener = listener;
    }

    @Override
    public int getCount() {
        return kontent == null ? 0 : kontent.size();
    }

    /**
     * Hides the interaction bar of an already bound position and collapses its extras if they were
     * open. Positions that are not bound to a view now are ignored.
     */
    public void hideNavBar(int itemPosition) {
        RelativeLayout hideView = viewMap.get(itemPosition);
        if (hideView != null) {
            hideView.setVisibility(View.GONE);
            Holder holder = holderMap.get(itemPosition);
            if (holder != null) {
                if ((showExtra.get(itemPosition) != null) && showExtra.get(itemPosition)) {
                    showExtra.put(itemPosition, false);
                    holder.displayExtra();
                }
            }
        }
    }

    /**
     * Shows the bar again for a bound position; unlike hideNavBar, it leaves the extras as they
     * are.
     */
    public void showNavBar(int itemPosition) {
        RelativeLayout hideView = viewMap.get(itemPosition);
        if (hideView != null) {
            hideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Answers ProfileClickListener's ObjectIdInterface. The view's tag must hold an Integer
     * position, as setup sets on the profile image. A reklink returns the original poster's id
     * rather than the reposter's, and an empty list gives an empty string.
     */
    @Override
    public String getId(View view) {
        int position = ((int) view.getTag());
        String objectId = "";
        if ((kontent != null) && !kontent.isEmpty()) {
            if (kontent.get(position).isReklink) {
                objectId = kontent.get(position).reklinkedKontent.fromUser.objectId;
            } else {
                objectId = kontent.get(position).fromUser.objectId;
            }
        }
        return objectId;
    }

    /**
     * Returns the item's own createdAt, even for a reklink, or an empty string when there are no
     * items.
     */
    public String getCreatedAt(int position) {
        String createdAt = "";
        if ((kontent != null) && !kontent.isEmpty()) {
            createdAt = kontent.get(position).createdAt;
        }
        return createdAt;

    }

    public void setIsUserProfile(boolean isUserProfile) {
        this.isUserProfile = isUserProfile;
    }

    /**
     * Reads the position from the view's tag, as set on the heart in setup, and returns that
     * item's own id, never the reklinked one's.
     */
    public String getKontentId(View view) {
        int position = ((int) view.getTag());
        String objectId = "";
        if ((kontent != null) && !kontent.isEmpty()) {
            objectId = kontent.get(position).objectId;
        }
        return objectId;
    }

    /**
     * Marks the kontent as liked, or unliked when its id is already in likes, as the server's
     * toggle does.
     */
    public void toggleHeartImage(ImageView heartLike, String kontentId) {
        if (!likes.containsKey(kontentId)) {
            heartLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_filled_red_32dp));
            likes.put(kontentId, kontentId);
        } else {
            heartLike.setImageDrawable(context.getResources().getDrawable(R.drawable.unliked));
            likes.remove(kontentId);
        }
    }

    @Override
    public long getItemId(int itemPosition) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to recycle; holder wiring and the banner
        // load happen once per inflated view, while item binding runs on every call.
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_feed, null);
            holder = new Holder();
            // Replaces the holder's default callback, so a finished popup action redraws the list
            // instead of posting a KontentPostedEvent.
            holder.finished = new Finished() {

                @Override
                public void finished(boolean value) {
                    HomeFeedAdapter.this.notifyDataSetChanged();
                }
            };
            holder.adContainer = (LinearLayout) convertView.findViewById(R.id.ad_container);
            holder.adButton = (Button) convertView.findViewById(R.id.ad_button);
            holder.adImage = (ImageView) convertView.findViewById(R.id.ad_image);
            holder.adText = (TextView) convertView.findViewById(R.id.ad_text);
            holder.mopubview = (MoPubView) convertView.findViewById(R.id.adview);
            holder.mopubview.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
            // The banner starts loading as soon as the row is inflated, whether the row later
            // shows an item or an ad slot.
            holder.mopubview.loadAd();
            holder.progress = (RelativeLayout) convertView.findViewById(R.id.progress);
            holder.kontentPhoto = (ImageView) convertView.findViewById(R.id.kontent_image);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_button);
            holder.username = (TextView) convertView.findViewById(R.id.username_text);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.user_profile);
            holder.heartLike = (ImageView) convertView.findViewById(R.id.heart_like);
            holder.commentsIcon = (ImageView) convertView.findViewById(R.id.comment_button);
            holder.kontentInteractionParent = (RelativeLayout) convertView.findViewById(R.id.kontent_interaction_parent);
            holder.popupImageView = (ImageView) convertView.findViewById(R.id.popop_menu);
            holder.reklinkedBy = (TextView) convertView.findViewById(R.id.reklinked_by_textview);
            holder.captionText = (TextView) convertView.findViewById(R.id.caption_text);
            holder.heartLikeCount = (TextView) convertView.findViewById(R.id.heart_like_count);
            holder.commentCountText = (TextView) convertView.findViewById(R.id.comment_count_text);
            holder.videoView = (TextureView) convertView.findViewById(R.id.kontent_video);
            // The holder rides on the view's tag so the recycled view can find it again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // The view no longer shows its previous position, so that position's bar and holder
            // are not reached through it any more.
            if (holderMap.get(holder.position) == holder) {
                holderMap.remove(holder.position);
                viewMap.remove(holder.position);
            }
        }
        // Set only after the old position was cleared from the maps, which needs the old value,
        // and before setup or setupAd, which read it throughout.
        holder.position = position;

        // The same test updateKontent uses to insert slots, so empty entries always meet setupAd.
        // setup never runs for these positions, so they never enter viewMap.
        if (position != 0 && (position % Constants.AD_FREQUENCY == 0) && !isAdFree) {
            holder.setupAd();
        } else {
            holder.setup();
        }

        // Ad rows go into holderMap too, but hideNavBar reaches holders only through viewMap,
        // which has no ad positions.
        holderMap.put(position, holder);

        return convertView;
    }

    /**
     * Views of one row plus the position it is bound to; the click listeners read position when
     * clicked, so they follow the holder as it is rebound.
     */
    private class Holder {
        MoPubView mopubview;
        LinearLayout adContainer;
        Button adButton;
        ImageView adImage;
        TextView adText;
        int position;
        ImageView playIcon;
        ImageView profileImage;
        ImageView commentsIcon;
        ImageView heartLike;
        ImageView kontentPhoto;
        ImageView popupImageView;
        RelativeLayout kontentInteractionParent;
        RelativeLayout progress;
        TextView reklinkedBy;
        TextView username;
        TextView captionText;
        TextView heartLikeCount;
        TextView commentCountText;
        TextureView videoView;
        KlinkInteractivePopup popup;
        /**
         * Default completion callback for popups; getView replaces it on every holder it creates.
         */
        Finished finished = new Finished() {
            @Override
            public void finished(boolean value) {
                BusDriver.getBus().post(new KontentPostedEvent());
            }
        };
        /**
         * Looks up the item at click time through position and opens VideoViewActivity with that
         * item's own kontent url under the videoUrl extra.
         */
        OnClickListener playVideoListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                String videoUrl = HomeFeedAdapter.this.kontent.get(position).kontent.url;
                Intent startVideo = new Intent(HomeFeedAdapter.this.context, VideoViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("videoUrl", videoUrl);
                startVideo.putExtras(extras);
                HomeFeedAdapter.this.context.startActivity(startVideo);
            }

        };

        /**
         * Binds a real item. Every view is set again on each call because the holder may come from
         * any earlier row, ad slot or not.
         */
        public void setup() {
            adContainer.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            // A recycled row that showed an ad slot had its bar hidden.
            kontentInteractionParent.setVisibility(View.VISIBLE);
            // showExtra controls caption, comments, and likecount
            viewMap.put(position, kontentInteractionParent);
            // The first bind of a position starts with extras hidden; later binds leave the stored
            // flag as it is, and every bind shows it, as a recycled view may show another row's.
            if (showExtra.get(position) == null) {
                showExtra.put(position, false);
            }
            this.displayExtra();
            if (likes.containsKey(HomeFeedAdapter.this.kontent.get(position).objectId)) {
                heartLike.setImageDrawable(context.getResources().getDrawable(R.drawable.liked));
            } else {
                heartLike.setImageDrawable(context.getResources().getDrawable(R.drawable.unliked));
            }
            // getKontentId uses this tag to find the item when the heart is tapped.
            heartLike.setTag(position);
            heartLike.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String kontentId = getKontentId(view);
                    // An empty id, as when the list is empty, sends no request and changes
                    // nothing.
                    if (!kontentId.isEmpty()) {
                        JsonObject likeKontent = new JsonObject();
                        likeKontent.addProperty("kontentId", kontentId);
                        // The heart changes before the request is sent; a failed request changes
                        // it back.
                        toggleHeartImage((ImageView) view, kontentId);
                        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(
                                KontentFunctions.class).toggleLikeOfKontent(likeKontent,
                                new RetrofitCallback<ToggleLikeJson>() {

                                    @Override
                                    public void success(ToggleLikeJson restObject, Response response) {

                                    }

                                    @Override
                                    public void failure(ErrorJson restError) {
                                        toggleHeartImage((ImageView) view, kontentId);
                                    }
                                });
                        // A like tap also flips this row's extras, just as a photo tap does. The
                        // flag is non-null because setup stored one for this position before
                        // wiring the listener.
                        showExtra.put(Holder.this.position, !showExtra.get(Holder.this.position));
                        displayExtra();
                    }
                }
            });
            // Built with this item's id now, so each rebind replaces the listener.
            commentsIcon.setOnClickListener(CommentsClickListener.getCommentsClickListener(context,
                    HomeFeedAdapter.this.kontent.get(position).objectId));
            commentsIcon.setTag(position);
            // Rows bound before setProfileListener is called get a null listener until they are
            // bound again.
            profileImage.setOnClickListener(profileListener);
            profileImage.setTag(position);
            // Each row is at least one screen tall.
            kontentPhoto.setMinimumHeight(height);
            kontentPhoto.setTag(position);
            kontentPhoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showExtra.put(Holder.this.position, !showExtra.get(Holder.this.position));
                    displayExtra();
                }
            });
            kontentPhoto.setVisibility(View.VISIBLE);
            // A reklink shows the original poster's avatar and name plus a line naming the
            // reposter; a plain item hides that line so a recycled row does not keep it.
            if (HomeFeedAdapter.this.kontent.get(position).isReklink) {
                if (HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.fromUser.profilePhoto != null) {
                    Picasso.with(context).load(HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.fromUser.profilePhoto.url)
                            .placeholder(R.drawable.default_user_image).transform(new RoundedTransformation(20, 1)).resize(40, 40)
                            .centerCrop().into(profileImage);
                } else {
                    Picasso.with(context).load(R.drawable.default_user_image).transform(new RoundedTransformation(20, 1)).resize(40, 40)
                            .centerCrop().into(profileImage);
                }
                username.setText(HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.fromUser.username);
                reklinkedBy.setVisibility(View.VISIBLE);
                reklinkedBy.setText(context.getText(R.string.reklinked_by) + " " + HomeFeedAdapter.this.kontent.get(position).fromUser.username);
            } else {
                if (HomeFeedAdapter.this.kontent.get(position).fromUser.profilePhoto != null) {
                    Picasso.with(context).load(HomeFeedAdapter.this.kontent.get(position).fromUser.profilePhoto.url)
                            .placeholder(R.drawable.default_user_image).transform(new RoundedTransformation(20, 1)).resize(40, 40)
                            .centerCrop().into(profileImage);
                } else {
                    Picasso.with(context).load(R.drawable.default_user_image).transform(new RoundedTransformation(20, 1)).resize(40, 40)
                            .centerCrop().into(profileImage);
                }
                username.setText(HomeFeedAdapter.this.kontent.get(position).fromUser.username);
                reklinkedBy.setVisibility(View.GONE);
            }

            // A photo loads from the item's url. A video shows its thumbnail, or k_background with
            // the progress view hidden when no thumbnail url exists, and gets the play button. The
            // popup receives the loaded image url, or null for the fallback.
            if ((HomeFeedAdapter.this.kontent != null) && HomeFeedAdapter.this.kontent.get(position).kontentType.equals("photo")) {
                String url = HomeFeedAdapter.this.kontent.get(position).kontent.url;
                Picasso.with(context).load(url).resize(width, height).centerCrop().into(kontentPhoto);
                playIcon.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                kontentPhoto.setVisibility(View.VISIBLE);
                popup = new KlinkInteractivePopup(HomeFeedAdapter.this.kontent.get(position), context, popupImageView, finished, url);
            } else if ((HomeFeedAdapter.this.kontent != null) && HomeFeedAdapter.this.kontent.get(position).kontentType.equals("video")) {
                if (HomeFeedAdapter.this.kontent.get(position).isReklink) {
                    if (HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.thumbnail != null
                            && HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.thumbnail.url != null) {
                        String url = HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.thumbnail.url;
                        Picasso.with(context).load(url).resize(width, height).centerCrop().into(kontentPhoto);
                        popup = new KlinkInteractivePopup(HomeFeedAdapter.this.kontent.get(position), context, popupImageView, finished, url);
                    } else {
                        progress.setVisibility(View.GONE);
                        Picasso.with(context).load(R.drawable.k_background).resize(width, height).centerCrop().into(kontentPhoto);
                        popup = new KlinkInteractivePopup(HomeFeedAdapter.this.kontent.get(position), context, popupImageView, finished, null);
                    }
                } else {
                    if (HomeFeedAdapter.this.kontent.get(position).thumbnail != null && HomeFeedAdapter.this.kontent.get(position).thumbnail.url != null) {
                        String url = HomeFeedAdapter.this.kontent.get(position).thumbnail.url;
                        Picasso.with(context).load(url).resize(width, height).centerCrop().into(kontentPhoto);
                        popup = new KlinkInteractivePopup(HomeFeedAdapter.this.kontent.get(position), context, popupImageView, finished, url);
                    } else {
                        progress.setVisibility(View.GONE);
                        Picasso.with(context).load(R.drawable.k_background).resize(width, height).centerCrop().into(kontentPhoto);
                        popup = new KlinkInteractivePopup(HomeFeedAdapter.this.kontent.get(position), context, popupImageView, finished, null);
                    }
                }
                videoView.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setOnClickListener(playVideoListener);
            }

            // Blanked when there is no caption, so a recycled row does not keep the previous row's
            // text.
            if ((HomeFeedAdapter.this.kontent.get(position).caption != null) && !HomeFeedAdapter.this.kontent.get(position).caption.isEmpty()) {
                captionText.setText(HomeFeedAdapter.this.kontent.get(position).caption);
            } else {
                captionText.setText("");
            }

            // Adds the delete entry to the popup when the adapter is set up for a user profile.
            if (isUserProfile) {
                popup.addDelete();
            }
        }

        /**
         * Draws an ad slot. A new AvocarrotCustom is made on each bind, and its listener fills the
         * row's ad views when an ad arrives; loadAd runs last, after the listener and views are
         * ready.
         */
        private void setupAd() {
            final AvocarrotCustom avocarrotCustom = new AvocarrotCustom(activity, "YOUR_AVOCARROT_KEY_1", "YOUR_AVOCARROT_KEY_2");

            avocarrotCustom.setSandbox(false);

            avocarrotCustom.setLogger(true, "ALL");

            avocarrotCustom.setListener(new AvocarrotCustomListener() {
                @Override
                public void onAdLoaded(List<CustomModel> avoAds) {
                    super.onAdLoaded(avoAds);
                    // Only the first ad of a loaded batch is used; a null or empty batch leaves
                    // the container as it was.
                    if (avoAds != null && avoAds.size() >= 1) {
                        // ad loaded successfully
                        final CustomModel ad = avoAds.get(0);
                        final ViewGroup adContainer = HomeFeedAdapter.Holder.this.adContainer;
                        final TextView adTitle = HomeFeedAdapter.Holder.this.adText;
                        final ImageView adIcon = HomeFeedAdapter.Holder.this.adImage;
                        final Button adCta = HomeFeedAdapter.Holder.this.adButton;
                        adTitle.setText(ad.getTitle());
                        adCta.setText(ad.getCTAText());
                        avocarrotCustom.loadImage(ad, adIcon);
                        // Both the call-to-action button and the icon report a click on the same
                        // ad.
                        avocarrotCustom.bindView(ad, adContainer);
                        adCta.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                avocarrotCustom.handleClick(ad);
                            }
                        });
                        adIcon.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                avocarrotCustom.handleClick(ad);
                            }
                        });
                    }
                }
            });

            progress.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space these views take in the row layout.
            kontentInteractionParent.setVisibility(View.INVISIBLE);
            kontentPhoto.setVisibility(View.INVISIBLE);
            playIcon.setVisibility(View.INVISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            // The slot is one screen tall, matching item rows.
            adContainer.setMinimumHeight(height);
            avocarrotCustom.loadAd();
        }

        /**
         * Shows or hides the extras by the stored flag, which must exist for position: setup
         * stores one first, and hideNavBar calls this only after writing false.
         * UpdateViewsListener.updateKontentViews runs each time extras are shown, including when a
         * row whose flag is still true is rebound.
         */
        public void displayExtra() {
            Boolean show = showExtra.get(position);
            if (show) {
                UpdateViewsListener.updateKontentViews(context, HomeFeedAdapter.this.kontent.get(position).objectId);
                mopubview.setVisibility(View.VISIBLE);
                // A missing or empty caption leaves the caption view's visibility as it was.
                if ((HomeFeedAdapter.this.kontent.get(position).caption != null) && !HomeFeedAdapter.this.kontent.get(position).caption.isEmpty()) {
                    captionText.setVisibility(View.VISIBLE);
                }
                heartLikeCount.setVisibility(View.VISIBLE);
                int numLikes = 0;
                // Counts come from the reklinked item for a reklink. A count of zero or below
                // shows 0, so likes of -1 display as 0 and likes of 3 as 3.
                if (HomeFeedAdapter.this.kontent.get(position).isReklink) {
                    if (HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.likes > 0) {
                        numLikes = HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.likes;
                    }
                } else {
                    if (HomeFeedAdapter.this.kontent.get(position).likes > 0) {
                        numLikes = HomeFeedAdapter.this.kontent.get(position).likes;
                    }
                }
                heartLikeCount.setText(numLikes + "");
                int numComments = 0;
                commentCountText.setVisibility(View.VISIBLE);
                // A null comment count shows 0; otherwise the value goes through Integer.valueOf.
                if (HomeFeedAdapter.this.kontent.get(position).isReklink) {
                    if (HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.comments != null) {
                        numComments = Integer.valueOf(HomeFeedAdapter.this.kontent.get(position).reklinkedKontent.comments);
                    }
                } else {
                    if (HomeFeedAdapter.this.kontent.get(position).comments != null) {
                        numComments = Integer.valueOf(HomeFeedAdapter.this.kontent.get(position).comments);
                    }
                }
                commentCountText.setText(numComments + "");
            } else {
                // The banner and counts use INVISIBLE so the row keeps its layout, while the
                // caption is removed with GONE.
                mopubview.setVisibility(View.INVISIBLE);
                captionText.setVisibility(View.GONE);
                heartLikeCount.setVisibility(View.INVISIBLE);
                commentCountText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
