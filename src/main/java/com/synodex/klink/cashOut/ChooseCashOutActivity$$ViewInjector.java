/*
 * Wires the two payout-method buttons of ChooseCashOutActivity to its paypal and square methods
 * through debouncing click listeners. It implements the injector directly, with no base injector,
 * matching that activity's plain Activity superclass. It binds no fields, so reset has nothing to
 * clear.
 */
package com.synodex.klink.cashOut;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

public class ChooseCashOutActivity$$ViewInjector<T extends com.synodex.klink.cashOut.ChooseCashOutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Both ids are required, so the layout must contain both buttons or inject throws.
    view = finder.findRequiredView(source, R.id.paypal_button, "method 'paypal'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Repeat taps that arrive before the first is handled are dropped, so one tap opens a
          // single email dialog.
          target.paypal();
        }
      });
    view = finder.findRequiredView(source, R.id.square_button, "method 'square'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.square();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
