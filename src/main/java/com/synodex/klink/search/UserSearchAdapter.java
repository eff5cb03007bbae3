/*
 * Feeds a list of user records into list rows, each showing a rounded profile picture and a
 * username. Rows reuse their views through a holder kept in the row's tag, while the picture and
 * name views carry the row position as their own tag. One click listener from the caller is shared
 * by every picture and name, and it can pass the clicked view to getObjectId to learn which user
 * was tapped.
 */
package com.synodex.klink.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synodex.klink.R;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserSearchAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserJson> userList;
    View.OnClickListener profileListener;

    public UserSearchAdapter(Context context, ArrayList<UserJson> userList, View.OnClickListener profileListener) {
        this.context = context;
        this.userList = userList;
        this.profileListener = profileListener;
    }

    /**
     * A null argument is ignored and the previous list is kept. Nothing here calls
     * notifyDataSetChanged, so the list redraws only when the caller does.
     */
    public void setUserList(ArrayList<UserJson> userList) {
        if (userList != null)
            this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList != null ? userList.size() : 0;
    }

    public void clear() {
        userList.clear();
    }

    /**
     * Reads the Integer position that getView stored on a picture or name view. Returns that
     * user's objectId, or an empty string when there is no list or it is empty. Passing the row
     * view itself would fail, because its tag is the Holder.
     */
    public String getObjectId(View view) {
        int position = (int) view.getTag();
        String objectId = "";
        if (userList != null && !userList.isEmpty())
            objectId = userList.get(position).objectId;
        return objectId;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user, null);
            holder = new Holder();
            holder.profileImage = (ImageView) convertView.findViewById(R.id.user_profile);
            holder.profileName = (TextView) convertView.findViewById(R.id.username_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // With a photo, its URL loads with the default image as placeholder. Without one, the
        // default image loads center-cropped. Both paths resize to 40 by 40 and apply the same
        // rounding.
        if (userList.get(position).profilePhoto != null)
            Picasso.with(context).load(userList.get(position).profilePhoto.url)
                    .placeholder(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(20, 1))
                    .resize(40, 40).into(holder.profileImage);
        else
            Picasso.with(context).load(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(20, 1))
                    .resize(40, 40).centerCrop()
                    .into(holder.profileImage);
        holder.profileImage.setOnClickListener(profileListener);
        // The position tag is set on every bind because recycled rows move to new positions, and a
        // stale tag would make getObjectId return the wrong user.
        holder.profileImage.setTag(position);
        holder.profileName.setText(userList.get(position).username);
        holder.profileName.setOnClickListener(profileListener);
        holder.profileName.setTag(position);
        holder.profileName.setTextColor(context.getResources().getColor(R.color.black));
        return convertView;
    }

    private class Holder {
        ImageView profileImage;
        TextView profileName;
    }
}
