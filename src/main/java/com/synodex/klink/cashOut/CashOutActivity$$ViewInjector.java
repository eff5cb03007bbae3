/*
 * Binds CashOutActivity's three TextView fields and its two button handlers to views in the
 * source, after the BaseActivity injector has done its own binding. inject must run before the
 * activity reads those fields. reset clears the same three fields after the base reset.
 */
package com.synodex.klink.cashOut;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

public class CashOutActivity$$ViewInjector<T extends com.synodex.klink.cashOut.CashOutActivity> extends com.synodex.klink.baseParts.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws when the id is missing from the source. The quoted description names
    // the field or method in that error, so a layout lacking any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.num_views_text, "field 'numViewsText'");
    target.numViewsText = finder.castView(view, R.id.num_views_text, "field 'numViewsText'");
    view = finder.findRequiredView(source, R.id.cash_out_amount, "field 'cashOutAmount'");
    target.cashOutAmount = finder.castView(view, R.id.cash_out_amount, "field 'cashOutAmount'");
    view = finder.findRequiredView(source, R.id.last_cashout_text, "field 'lastCashout'");
    target.lastCashout = finder.castView(view, R.id.last_cashout_text, "field 'lastCashout'");
    view = finder.findRequiredView(source, R.id.cash_out_button, "method 'cashOut'");
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap calls cashOut once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cashOut();
        }
      });
    view = finder.findRequiredView(source, R.id.invite_friends_button, "method 'startInviteActivity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.startInviteActivity();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the fields are nulled; the click listeners set in inject stay attached to their views.
    target.numViewsText = null;
    target.cashOutAmount = null;
    target.lastCashout = null;
  }
}
