/*
 * Wires the invite screen: the contacts list and progress overlay are looked up as required views,
 * and the invite button calls inviteButton through a debouncing listener, which ignores repeated
 * taps in quick succession. reset clears the two fields but leaves the click listener on the
 * button.
 */
package com.synodex.klink.inviteContacts;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;

public class InviteContactsActivity$$ViewInjector<T extends InviteContactsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.contacts_listview, "field 'contactsListView'");
    target.contactsListView = finder.castView(view, R.id.contacts_listview, "field 'contactsListView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.invite_button, "method 'inviteButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.inviteButton();
        }
      });
  }

  @Override public void reset(T target) {

    target.contactsListView = null;
    target.progress = null;
  }
}
