/*
 * Lists followed users as rows showing a rounded photo, a username, a real name and a share
 * checkbox, and keeps the object ids of checked users in idList. Rows are inflated once and reused
 * through the Holder kept in the view's tag, and each getView rebinds the Holder from follows at
 * that position. Each row's profile_parent is tagged with its position, so getObjectId can map a
 * click back to a user. updateAdapter swaps the list, and the caller then notifies the adapter.
 */
package com.synodex.klink.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private ArrayList<UserJson> follows;
    private View.OnClickListener profileListener;
    private View.OnClickListener toggleFollowListener;
    /**
     * Checked state is kept here by user id rather than in the row views, because row views are
     * reused for other positions.
     */
    private ArrayList<String> idList = new ArrayList<String>();

    public ShareAdapter(Context context, ArrayList<UserJson> follows, View.OnClickListener profileListener, View.OnClickListener toggleFollowListener) {
        this.context = context;
        this.follows = follows;
        this.profileListener = profileListener;
        this.toggleFollowListener = toggleFollowListener;
    }

    @Override
    public int getCount() {
        return follows != null ? follows.size() : 0;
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
     * Reads the position from the Integer tag that getView sets on profileParent. For example, tag
     * 2 gives follows.get(2).objectId. An empty or null list gives "".
     */
    public String getObjectId(View v) {
        int position = (Integer)v.getTag();
        String id = "";
        if(follows != null && !follows.isEmpty()) {
            id = follows.get(position).objectId;
        }
        return id;

    }

    /**
     * Only the reference is replaced and idList is left as it is, so users checked before stay
     * checked if their ids are still in the new list.
     */
    public void updateAdapter(ArrayList<UserJson> follows) {
        this.follows = follows;
    }

    /**
     * The given view must contain a mini_progress view.
     */
    public void turnOnProgressBar(View v) {
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.mini_progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_share_list, null);
            holder = new Holder();
            holder.profileImage = (ImageView) view.findViewById(R.id.user_profile);
            holder.name = (TextView)view.findViewById(R.id.username_text);
            holder.realname = (TextView)view.findViewById(R.id.user_realname_text);
            holder.profileParent = (LinearLayout)view.findViewById(R.id.profile_parent);
            holder.shareCheckbox = (CheckBox)view.findViewById(R.id.share_checkbox);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }

        // Without a profile photo, the default drawable is loaded. Otherwise the photo URL is
        // loaded with the default drawable as the placeholder. Both paths round the image and
        // resize it to the same constants.
        if(follows.get(position).profilePhoto == null) {
            Picasso.with(context)
                    .load(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(240, 1))
                    .resize(Constants.ROUNDED_PROFILE_WIDTH, Constants.ROUNDED_PROFILE_HEIGHT)
                    .into(holder.profileImage);
        } else {
            Picasso.with(context)
                    .load(follows.get(position).profilePhoto.url)
                    .placeholder(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(240, 1))
                    .resize(Constants.ROUNDED_PROFILE_WIDTH, Constants.ROUNDED_PROFILE_HEIGHT)
                    .centerCrop()
                    .into(holder.profileImage);
        }
        holder.name.setText(follows.get(position).username);
        holder.realname.setText(follows.get(position).firstName + " " + follows.get(position).lastName);
        // This position tag is what getObjectId reads back when the profile area is clicked.
        holder.profileParent.setTag(position);
        holder.profileParent.setOnClickListener(profileListener);

        // The box shows whether this row's user is in idList; the old listener is dropped first so
        // that setting the box does not change the list for the row's former user.
        holder.shareCheckbox.setOnCheckedChangeListener(null);
        holder.shareCheckbox.setChecked(idList.contains(follows.get(position).objectId));

        // The listener captures this call's position but reads follows only when the box changes.
        // After updateAdapter, the id therefore comes from the new list.
        holder.shareCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    idList.add(follows.get(position).objectId);
                } else {
                    idList.remove(follows.get(position).objectId);
                }
            }
        });

        return view;
    }

    /**
     * Caches a row's child views so that reused rows skip findViewById.
     */
    class Holder {
        ImageView profileImage;
        TextView name;
        TextView realname;
        LinearLayout profileParent;
        CheckBox shareCheckbox;
    }

}
