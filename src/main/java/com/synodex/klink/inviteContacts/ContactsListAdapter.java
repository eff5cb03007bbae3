/*
 * Backs a list of phone contacts held as two parallel lists, names and numbers, where one index is
 * one contact's entry. Tapping a row toggles its index in a selection list and shows or hides its
 * checkmark, and getView redraws each row's checkmark from that selection so recycled rows stay
 * correct. sendInvites then sends one SMS invite request per selected index, using the token from
 * User.getUser().
 */
package com.synodex.klink.inviteContacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.MessageResultJson;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import java.util.ArrayList;

import retrofit.client.Response;

public class ContactsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> numbers;
    private ArrayList<String> contactsList;
    /**
     * Selected row indexes in the order they were tapped; the contains check before each add keeps
     * an index from appearing twice.
     */
    private ArrayList<Integer> positions;

    public ContactsListAdapter(Context context, ArrayList<String> contactsList, ArrayList<String> numbers) {
        this.context = context;
        this.contactsList = contactsList;
        this.numbers = numbers;
        this.positions = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        // A null names list shows an empty list, but getView and sendInvites index both lists
        // directly, so numbers must be at least as long as contactsList.
        return contactsList != null ? contactsList.size() : 0;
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
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, null);
            holder = new Holder();
            holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
            holder.listItem = (RelativeLayout) convertView.findViewById(R.id.list_item);
            holder.addImage = (ImageView) convertView.findViewById(R.id.checkmark);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The listener is replaced on every bind, so a recycled row toggles the position it shows
        // now, not the one it was created for.
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positions.contains(position)) {
                    // Integer.valueOf makes this remove the value rather than the element at that
                    // index: with positions [5, 3], removing 3 drops the 3, whereas remove(3)
                    // would ask for a fourth element that does not exist.
                    positions.remove(Integer.valueOf(position));
                    ((ImageView) v.findViewById(R.id.checkmark)).setVisibility(View.GONE);
                } else {
                    positions.add(position);
                    ((ImageView) v.findViewById(R.id.checkmark)).setVisibility(View.VISIBLE);
                }
            }
        });
        // A recycled row shows the checked state of the position it now shows.
        holder.addImage.setVisibility(positions.contains(position) ? View.VISIBLE : View.GONE);
        holder.contactName.setText(contactsList.get(position) + ": " + numbers.get(position));
        return convertView;
    }

    public boolean sendInvites() {

        // Requests go out asynchronously in tap order and their callbacks ignore the outcome, so
        // true is returned as soon as they are queued, whatever later happens to them.
        for (Integer position : positions) {
            JsonObject friendPhone = new JsonObject();
            friendPhone.addProperty("firstName", contactsList.get(position));
            friendPhone.addProperty("phoneNumber", numbers.get(position));
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).inviteFriendBySms(friendPhone, new RetrofitCallback<MessageResultJson>() {
                @Override
                public void success(MessageResultJson messageResultJson, Response response) {
                }

                @Override
                public void failure(ErrorJson restError) {
                }
            });
        }
        return true;
    }

    class Holder {
        TextView contactName;
        RelativeLayout listItem;
        ImageView addImage;
    }
}
