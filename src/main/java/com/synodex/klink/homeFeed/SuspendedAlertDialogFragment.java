package com.synodex.klink.homeFeed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.synodex.klink.R;

/**
 * Tells a suspended user that the account is suspended. OK only closes the dialog.
 */
public class SuspendedAlertDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.account_suspended_title)
                .setMessage(R.string.account_suspended)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
