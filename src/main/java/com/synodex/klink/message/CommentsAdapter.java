/*
 * Supplies ListView rows for a CommentsJsonList, each showing the author's photo, username and
 * comment text. The list is held by reference, and updateCommentsJson appends to it in place. As
 * ProfileClickListener's ObjectIdInterface, the adapter turns a tapped profile area back into the
 * author's objectId: getView stores the row position as that view's tag, and getId reads it back
 * to index the list.
 */
package com.synodex.klink.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synodex.klink.R;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.jsonObjects.CommentJson;
import com.synodex.klink.rest.jsonObjects.CommentsJsonList;
import com.synodex.klink.utils.ProfileClickListener;
import com.squareup.picasso.Picasso;

public class CommentsAdapter extends BaseAdapter implements ProfileClickListener.ObjectIdInterface {

    private Context context;
    private CommentsJsonList commentsJsonList;
    private ProfileClickListener profileListener;

    public CommentsAdapter(Context context, CommentsJsonList commentsJsonList) {
        this.context = context;
        this.commentsJsonList = commentsJsonList;
    }

    public void setProfileListener(ProfileClickListener profileListener) {
        this.profileListener = profileListener;
    }

    @Override
    public int getCount() {
        // A null result list counts as zero rows rather than throwing.
        return commentsJsonList.result != null ? commentsJsonList.result.size() : 0;
    }

    /**
     * Appends to the shared list, which must be non-null. The caller must call
     * notifyDataSetChanged afterwards for the row to appear.
     */
    public void updateCommentsJson(CommentJson comment) {
        commentsJsonList.result.add(comment);
    }

    @Override
    public String getId(View view) {
        // The tag is the Integer position set on the profile area in getView, unboxed here.
        int position = (int) view.getTag();
        String objectId = "";
        // Returns an empty string when the list or the entry at that position is null.
        if(commentsJsonList.result != null && commentsJsonList.result.get(position) != null) {
            objectId = commentsJsonList.result.get(position).fromUser.objectId;
        }
        return objectId;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // A fresh row is inflated and its child views are cached in a Holder stored as the tag. A
        // recycled row reuses that Holder and skips the findViewById lookups.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_comments, null);
            holder.profileImage = (ImageView) view.findViewById(R.id.user_profile);
            holder.username = (TextView) view.findViewById(R.id.username_text);
            holder.comment = (TextView) view.findViewById(R.id.comment_text);
            holder.profileParent = (LinearLayout) view.findViewById(R.id.profile_parent);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The position tag is rewritten on every bind because a recycled row may now show a
        // different comment.
        holder.profileParent.setTag(position);
        holder.profileParent.setOnClickListener(profileListener);
        // Loads the author's photo URL when there is one and the bundled default image otherwise.
        // Both are rounded and resized to 480 by 480, and only the default image is also centered
        // inside.
        if (commentsJsonList.result.get(position).fromUser.profilePhoto != null) {
            Picasso.with(context)
                    .load(commentsJsonList.result.get(position).fromUser.profilePhoto.url)
                    .transform(new RoundedTransformation(240, 1))
                    .resize(480, 480)
                    .into(holder.profileImage);
        } else {
            Picasso.with(context)
                    .load(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(240, 1))
                    .resize(480, 480).centerInside()
                    .into(holder.profileImage);
        }
        holder.username.setText(commentsJsonList.result.get(position).fromUser.username);
        holder.comment.setText(commentsJsonList.result.get(position).commentString);
        return view;
    }

    /**
     * Caches one row's child views so that binding avoids repeated lookups.
     */
    class Holder {
        ImageView profileImage;
        TextView username;
        TextView comment;
        LinearLayout profileParent;
    }
}
