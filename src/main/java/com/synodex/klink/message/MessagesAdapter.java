/*
 * Supplies ListView rows for a list of MessageJson, each showing the sender's photo and the
 * message text. replaceList swaps in a new list, and the caller must call notifyDataSetChanged for
 * the rows to update.
 */
package com.synodex.klink.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synodex.klink.R;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.jsonObjects.MessageJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessagesAdapter extends BaseAdapter {

    private ArrayList<MessageJson> messages;
    private Context context;

    public MessagesAdapter(Context context, ArrayList<MessageJson> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void replaceList(ArrayList<MessageJson> messages) {
        this.messages = messages;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // A fresh row caches its child views in a Holder stored as its tag, and a recycled row
        // reuses that Holder.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder.profileImage = (ImageView) view.findViewById(R.id.user_profile);
            holder.name = (TextView) view.findViewById(R.id.username_text);
            holder.notificationTypeMessage = (TextView) view.findViewById(R.id.notification_type_message);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Loads the sender's photo URL when there is one and the default image otherwise. Both are
        // rounded and resized to 40 by 40, and only the URL image is center-cropped.
        if(messages.get(position).fromUser.profilePhoto != null) {
            Picasso.with(context)
                    .load(messages.get(position).fromUser.profilePhoto.url)
                    .transform(new RoundedTransformation(20, 1))
                    .resize(40, 40).centerCrop()
                    .into(holder.profileImage);
        }
        else {
            Picasso.with(context)
                    .load(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(20, 1))
                    .resize(40, 40)
                    .into(holder.profileImage);
        }
        // The view looked up from username_text shows the message body, not a name.
        holder.name.setText(messages.get(position).message);
        return view;
    }

    class Holder {
        ImageView profileImage;
        TextView name;
        TextView notificationTypeMessage;
    }
}
