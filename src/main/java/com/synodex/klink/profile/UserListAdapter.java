package com.synodex.klink.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synodex.klink.R;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of users for the followers and following lists. Tapping a row's avatar and names calls
 * profileListener; tapping its follow button calls toggleFollowListener. Both views carry the row
 * position as their tag, which getObjectId reads back.
 */
public class UserListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserJson> users;
    private View.OnClickListener profileListener;
    private View.OnClickListener toggleFollowListener;

    /**
     * @param followers true for a followers list, false for a following list. Rows look the same
     *                  in both: the button shows whether the signed-in user follows that row's
     *                  user.
     */
    public UserListAdapter(Context context, ArrayList<UserJson> users, boolean followers,
                           View.OnClickListener profileListener, View.OnClickListener toggleFollowListener) {
        this.context = context;
        this.users = users;
        this.profileListener = profileListener;
        this.toggleFollowListener = toggleFollowListener;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged.
     */
    public void updateAdapter(ArrayList<UserJson> users) {
        this.users = users;
    }

    /**
     * The objectId of the row whose view was tapped. Returns "" when the list is null or empty.
     */
    public String getObjectId(View v) {
        int position = (Integer) v.getTag();
        String id = "";
        if (users != null && !users.isEmpty()) {
            id = users.get(position).objectId;
        }
        return id;
    }

    /**
     * Shows the spinner inside the tapped follow button until the list is reloaded.
     */
    public void turnOnProgressBar(View v) {
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.mini_progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user_list, null);
            holder = new Holder();
            holder.profileImage = (ImageView) view.findViewById(R.id.user_profile);
            holder.name = (TextView) view.findViewById(R.id.username_text);
            holder.realname = (TextView) view.findViewById(R.id.user_realname_text);
            holder.profileParent = (LinearLayout) view.findViewById(R.id.profile_parent);
            holder.followParent = (RelativeLayout) view.findViewById(R.id.follow_parent);
            holder.followText = (TextView) view.findViewById(R.id.choose_to_follow);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.mini_progress);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        UserJson user = users.get(position);
        if (user.profilePhoto != null) {
            Picasso.with(context).load(user.profilePhoto.url)
                    .placeholder(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(20, 1))
                    .resize(40, 40).centerCrop()
                    .into(holder.profileImage);
        } else {
            Picasso.with(context).load(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(20, 1))
                    .resize(40, 40).centerCrop()
                    .into(holder.profileImage);
        }
        holder.name.setText(user.username);
        holder.realname.setText(user.firstName + " " + user.lastName);
        holder.profileParent.setTag(position);
        holder.profileParent.setOnClickListener(profileListener);

        // A reload after a toggle rebinds the row, which hides the spinner again.
        holder.followText.setText(user.isFollowedByMe ? "FOLLOWING" : "FOLLOW");
        holder.progressBar.setVisibility(View.GONE);
        holder.followParent.setTag(position);
        holder.followParent.setOnClickListener(toggleFollowListener);
        return view;
    }

    private class Holder {
        ImageView profileImage;
        TextView name;
        TextView realname;
        LinearLayout profileParent;
        RelativeLayout followParent;
        TextView followText;
        ProgressBar progressBar;
    }
}
