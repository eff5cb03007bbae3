/*
 * Lists the device's contacts that have mobile numbers so the user can pick some to invite. Every
 * onResume runs a background task that reads the contacts provider into parallel name and number
 * lists. The task then hides the progress overlay on the main thread and installs a fresh
 * ContactsListAdapter, which drops any earlier selection. The invite button hands the selection to
 * that adapter and closes the screen.
 */
package com.synodex.klink.inviteContacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.Klink;

import java.util.ArrayList;

public class InviteContactsActivity extends Activity {

    private ContactsListAdapter adapter;
    @InjectView(R.id.contacts_listview)
    ListView contactsListView;
    private ArrayList<String> contactNames;
    private ArrayList<String> numbers;
    @InjectView(R.id.progress)
    RelativeLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_contacts);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A task object can be executed only once, so a new one is built for each resume.
        getLoadContactsAsynch().execute();
    }

    private AsyncTask<Void, Void, Void> getLoadContactsAsynch() {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Views may only be touched on the main thread, so the overlay is shown through
                // runOnUiThread while the query runs here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.VISIBLE);
                    }
                });
                loadContacts();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progress.setVisibility(View.GONE);
                adapter = new ContactsListAdapter(InviteContactsActivity.this, contactNames, numbers);
                contactsListView.setAdapter(adapter);
                super.onPostExecute(aVoid);
            }
        };
    }

    /**
     * Fresh lists are created on each load, and each mobile number is added together with its
     * contact's name, so both lists keep the same length and index.
     */
    private void loadContacts() {
        contactNames = new ArrayList<String>();
        numbers = new ArrayList<String>();

        ContentResolver contentResolver = getContentResolver();

        Cursor contacts = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);

        if (contacts != null) {
            //For every contact returned we add its mobile numbers to the arrayLists
            while (contacts.moveToNext()) {

                Cursor phoneNumbers;
                // Phone rows are matched by display name rather than contact id, so two contacts
                // sharing a name each pick up the other's mobile numbers as well. A failing query
                // ends the whole scan, keeping the entries gathered so far.
                try {
                    phoneNumbers = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, " DISPLAY_NAME = ?", new String[]{String.valueOf(contacts.getString(contacts.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME)))}, null);
                } catch (Exception e) {
                    break;
                }

                if (phoneNumbers.moveToFirst()) {
                    String phone;
                    do {
                        // Only mobile numbers are kept; other phone types fall out of the switch.
                        // Index 0 means NUMBER in the phone query and DISPLAY_NAME in the contact
                        // query, by the order of their projections.
                        switch (phoneNumbers.getInt(phoneNumbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                phone = phoneNumbers.getString(0);
                                numbers.add(phone);
                                contactNames.add(contacts.getString(0));
                        }

                    } while (phoneNumbers.moveToNext());
                }
                phoneNumbers.close();

            }
            contacts.close();
        }
    }

    @OnClick(R.id.invite_button)
    void inviteButton() {
        // Before the contacts have loaded there is no adapter and the tap does nothing. Once they
        // have, sendInvites always returns true, so the toast shows and the activity closes as
        // soon as the requests are queued.
        if (adapter != null && adapter.sendInvites()) {
            Toast.makeText(this, R.string.invites_sent, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
