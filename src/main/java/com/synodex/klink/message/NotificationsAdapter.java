/*
 * Feeds NotificationJson records into item_notification rows for an AdapterView, choosing each
 * row's text, images and tap targets from the record's type. getView reuses rows through a Holder
 * kept in the view tag, so every branch resets the visibility and listeners that a previous record
 * may have changed. The list is shared with the caller: updateNotificationsList appends to it in
 * place and replaceList swaps the reference, and neither calls notifyDataSetChanged, so the caller
 * does that afterwards. The adapter is its own ProfileClickListener.ObjectIdInterface: each row's
 * profile area carries its position as a tag, and getId maps that tag back to the sender's
 * objectId.
 */
package com.synodex.klink.message;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.jsonObjects.NotificationJson;
import com.synodex.klink.utils.CommentsClickListener;
import com.synodex.klink.utils.ProfileClickListener;
import com.synodex.klink.utils.StaticActivityStarter;
import com.synodex.klink.utils.TimeElapsedCalculator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter implements ProfileClickListener.ObjectIdInterface {

    private Context context;
    /**
     * The caller's list reference, held as given; it may be null, in which case getCount reports
     * zero rows.
     */
    private ArrayList<NotificationJson> notificationsJsonList;

    /**
     * One listener shared by all rows; it tells rows apart only through getId and the clicked
     * view's position tag.
     */
    private ProfileClickListener profileClickListener;

    public NotificationsAdapter(Context context, ArrayList<NotificationJson> notificationsJsonList) {
        this.context = context;
        this.notificationsJsonList = notificationsJsonList;
        // Passing this lets the listener turn a clicked profile view into a user id through getId.
        this.profileClickListener = new ProfileClickListener(context, this);
    }

    /**
     * Caches each row's child views so a recycled row skips the findViewById lookups.
     */
    class Holder {
        ImageView profileImage;
        TextView usernameText;
        TextView notificationTypeMessage;
        ImageView kontentImage;
        TextView time;


        LinearLayout profileParent;
        LinearLayout imageTimeParent;

        RelativeLayout featuredKontentParent;
        ImageView featuredImageView;
    }

    @Override
    public int getCount() {
        return notificationsJsonList != null ? notificationsJsonList.size() : 0;
    }

    /**
     * Returns the raw createdAt string of the record at that position; an out-of-range position
     * throws from ArrayList.get.
     */
    public String getCreatedAt(int position) {
        return notificationsJsonList.get(position).createdAt;
    }

    /**
     * The view's tag must be the Integer position set on profileParent in getView, which the cast
     * unboxes; for example, tag 3 gives the fourth record's fromUser.objectId.
     */
    @Override
    public String getId(View v) {
        int position = (int) v.getTag();
        return notificationsJsonList.get(position).fromUser.objectId;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Appends the new records in order to the end of the current list; if the loop throws, for
     * example on a null argument, the exception is dropped and records added before it stay in the
     * list.
     */
    public void updateNotificationsList(ArrayList<NotificationJson> newMessages) {
        try {
            for (NotificationJson message : newMessages) {
                notificationsJsonList.add(message);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Swaps in the new list reference; later appends and binds use it, and the old list is no
     * longer touched.
     */
    public void replaceList(ArrayList<NotificationJson> list) {
        this.notificationsJsonList = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();

            view = LayoutInflater.from(context).inflate(R.layout.item_notification, null);

            holder.profileImage = (ImageView) view.findViewById(R.id.user_profile);
            holder.usernameText = (TextView) view.findViewById(R.id.notification_username);
            holder.notificationTypeMessage = (TextView) view.findViewById(R.id.notification_type_message);
            holder.kontentImage = (ImageView) view.findViewById(R.id.kontent_image);
            holder.time = (TextView) view.findViewById(R.id.time);

            holder.profileParent = (LinearLayout) view.findViewById(R.id.profile_parent);
            holder.imageTimeParent = (LinearLayout) view.findViewById(R.id.image_time_parent);

            holder.featuredKontentParent = (RelativeLayout) view.findViewById(R.id.featured_kontent_parent);
            holder.featuredImageView = (ImageView) view.findViewById(R.id.featured_imageview);

            // The holder goes into the tag here, and the recycled-view branch below depends on
            // every reused row having been built by this branch.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // The featured branch hides these two areas and shows the featured one, so the defaults
        // are restored first; otherwise a recycled featured row would bind a normal record with no
        // profile or time.
        holder.imageTimeParent.setVisibility(View.VISIBLE);
        holder.profileParent.setVisibility(View.VISIBLE);
        holder.featuredKontentParent.setVisibility(View.GONE);

        RoundedTransformation transformer = new RoundedTransformation(20, 1);
        // With no profile photo the bundled default image is used; both paths decode at 40 by 40,
        // and only the remote photo is center-cropped.
        if(notificationsJsonList.get(position).fromUser.profilePhoto == null) {
            Picasso.with(context).load(R.drawable.default_user_image).transform(transformer).resize(40, 40).into(holder.profileImage);
        } else {
            Picasso.with(context).load(notificationsJsonList.get(position).fromUser.profilePhoto.url).transform(transformer).resize(40, 40).centerCrop().into(holder.profileImage);
        }

        // Dispatches on type: liked or tagged, followed, commented and featured each have a
        // branch, and every other type falls to the last branch.
        if (notificationsJsonList.get(position).type.equals("liked") ||
                notificationsJsonList.get(position).type.equals("tagged")) {
            // The text is built as HTML font tags, with the username in one color and the action
            // text in another, and then rendered by Html.fromHtml.
            String message = "<font color=#488fc9>" + notificationsJsonList.get(position).fromUser.username + "</font>";

            if(notificationsJsonList.get(position).type.equals("liked")) {
                message += " <font color=#adadad>" + context.getResources().getString(R.string.liked_kontent) + "</font>";
            } else {
                message += " <font color=#adadad>" + context.getResources().getString(R.string.tagged_you) + "</font>";
            }

            holder.notificationTypeMessage.setText(Html.fromHtml(message));

            // This is reset because a recycled "followed" row leaves it hidden; without content
            // it stays hidden, so no former row's image shows.
            holder.kontentImage.setVisibility(notificationsJsonList.get(position).associatedKontent != null ? View.VISIBLE : View.GONE);
            if (notificationsJsonList.get(position).associatedKontent != null) {
                // Photo content loads its full image URL; any other content type loads its
                // thumbnail URL, both sized to the notification constants and center-cropped.
                if (notificationsJsonList.get(position).associatedKontent.kontentType.equals("photo")) {
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.kontent.url).resize(Constants.NOTIFICATION_KONTENT_WIDTH, Constants.NOTIFICATION_KONTENT_HEIGHT).centerCrop().into(holder.kontentImage);
                } else {
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.thumbnail.url).resize(Constants.NOTIFICATION_KONTENT_WIDTH, Constants.NOTIFICATION_KONTENT_HEIGHT).centerCrop().into(holder.kontentImage);
                }
            }

            // Setting the listener on each bind replaces whatever handler a previous record left
            // on this recycled row.
            holder.kontentImage.setOnClickListener(StaticActivityStarter.startKlinkViewListener(context, notificationsJsonList.get(position).associatedKontent));
        } else if(notificationsJsonList.get(position).type.equals("followed")) {
            // Followed rows show no content thumbnail.
            holder.kontentImage.setVisibility(View.GONE);

            String message = "<font color=#488fc9>" + notificationsJsonList.get(position).fromUser.username + "</font>";
            message += " <font color=#adadad>" + context.getResources().getString(R.string.followed_you) + "</font>";
            holder.notificationTypeMessage.setText(Html.fromHtml(message));
        } else if(notificationsJsonList.get(position).type.equals("commented")) {
            String message = "<font color=#488fc9>" + notificationsJsonList.get(position).fromUser.username + "</font>";
            message += " <font color=#adadad>" + context.getResources().getString(R.string.commented_on) + "</font>";
            holder.notificationTypeMessage.setText(Html.fromHtml(message));

            holder.kontentImage.setVisibility(notificationsJsonList.get(position).associatedKontent != null ? View.VISIBLE : View.GONE);
            if (notificationsJsonList.get(position).associatedKontent != null) {
                if (notificationsJsonList.get(position).associatedKontent.kontentType.equals("photo")) {
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.kontent.url).resize(Constants.NOTIFICATION_KONTENT_WIDTH, Constants.NOTIFICATION_KONTENT_HEIGHT).centerCrop().into(holder.kontentImage);
                } else {
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.thumbnail.url).resize(Constants.NOTIFICATION_KONTENT_WIDTH, Constants.NOTIFICATION_KONTENT_HEIGHT).centerCrop().into(holder.kontentImage);
                }
            }

            // A comment row opens the comments for its content's objectId; without content the
            // listener is cleared so a recycled row's handler cannot fire.
            if (notificationsJsonList.get(position).associatedKontent != null) {
                holder.kontentImage.setOnClickListener(CommentsClickListener.getCommentsClickListener(context, notificationsJsonList.get(position).associatedKontent.objectId));
            } else {
                holder.kontentImage.setOnClickListener(null);
            }
        } else if(notificationsJsonList.get(position).type.equals("featured")) {
            // Featured rows drop the profile and image-and-time areas for the large featured area;
            // the reset near the top of getView undoes this on the next bind.
            holder.imageTimeParent.setVisibility(View.GONE);
            holder.profileParent.setVisibility(View.GONE);

            holder.featuredKontentParent.setVisibility(View.VISIBLE);

            // The whole featured area is the tap target and receives the full record, not only its
            // content.
            holder.featuredKontentParent.setOnClickListener(StaticActivityStarter.startFeaturedActivity(context, notificationsJsonList.get(position)));

            if(notificationsJsonList.get(position).associatedKontent != null) {
                if (notificationsJsonList.get(position).associatedKontent.kontentType.equals("photo")) {
                    // Featured images decode at a fixed 480 by 480 instead of the notification
                    // thumbnail constants.
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.kontent.url).resize(480, 480).centerCrop().into(holder.featuredImageView);
                } else {
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.thumbnail.url).resize(480, 480).centerCrop().into(holder.featuredImageView);
                }
            }
        } else {
            // Any type not matched above gets the R.string.reklinded_your action text.
            String message = "<font color=#488fc9>" + notificationsJsonList.get(position).fromUser.username + "</font>";
            message += " <font color=#adadad>" + context.getResources().getString(R.string.reklinded_your);
            if(notificationsJsonList.get(position).type.equals("reklinked")) {
            }

            message += "</font>";

            holder.notificationTypeMessage.setText(Html.fromHtml(message));

            holder.kontentImage.setVisibility(notificationsJsonList.get(position).associatedKontent != null ? View.VISIBLE : View.GONE);
            if (notificationsJsonList.get(position).associatedKontent != null) {
                if (notificationsJsonList.get(position).associatedKontent.kontentType.equals("photo")) {
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.kontent.url).resize(Constants.NOTIFICATION_KONTENT_WIDTH, Constants.NOTIFICATION_KONTENT_HEIGHT).centerCrop().into(holder.kontentImage);
                } else {
                    Picasso.with(context).load(notificationsJsonList.get(position).associatedKontent.thumbnail.url).resize(Constants.NOTIFICATION_KONTENT_WIDTH, Constants.NOTIFICATION_KONTENT_HEIGHT).centerCrop().into(holder.kontentImage);
                }
            }

            holder.kontentImage.setOnClickListener(StaticActivityStarter.startKlinkViewListener(context, notificationsJsonList.get(position).associatedKontent));
        }

        // The position tag is what getId reads when the shared profileClickListener fires.
        holder.profileParent.setTag(position);
        holder.profileParent.setOnClickListener(profileClickListener);

        // The elapsed time comes from updatedAt, not from the createdAt field that getCreatedAt
        // returns.
        holder.time.setText(TimeElapsedCalculator.getTimeElapsedString(notificationsJsonList.get(position).updatedAt));

        return view;
    }
}
