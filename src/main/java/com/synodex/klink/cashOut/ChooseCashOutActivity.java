/*
 * Builds a cash-out request body and posts it through UserService.cashOut. The body starts with
 * the views and amount passed from CashOutActivity, then gets the payment medium chosen by button
 * and an email entered in a dialog. The single payobject is shared by every step: onCreate seeds
 * it, each button sets paymentMedium, and the dialog's OK adds paymentMediumId just before
 * sending.
 */
package com.synodex.klink.cashOut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.TrueFalseJsonResult;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

public class ChooseCashOutActivity extends Activity {


    JsonObject payobject;
    String email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cash_out);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        payobject = new JsonObject();
        // The starting intent must carry an extras bundle, as CashOutActivity supplies; without
        // one, getExtras returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        payobject.addProperty("likesInCashOut", extras.getInt("views"));
        payobject.addProperty("payoutAmount", extras.getFloat("amount"));
    }


    @OnClick(R.id.paypal_button)
    void paypal() {
        // addProperty replaces an existing key, so tapping one method and then the other leaves
        // only the last choice in the body.
        payobject.addProperty("paymentMedium", "paypal");
        getAlertDialog().show();
    }


    @OnClick(R.id.square_button)
    void square() {
        payobject.addProperty("paymentMedium", "square");
        getAlertDialog().show();
    }

    /**
     * Returns a builder, so every tap builds a fresh EditText and dialog. Only OK sends the
     * request; closing the dialog any other way sends nothing.
     */
    private AlertDialog.Builder getAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Email");
        alertDialog.setMessage("Enter the email associated with this account");
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text goes into the body unchanged, replacing any id stored by
                        // an earlier attempt.
                        email = input.getText().toString();
                        payobject.addProperty("paymentMediumId", email);
                        completeCashOut();
                    }
                });
        return alertDialog;
    }


    private void completeCashOut() {
        // The result appears only as a toast, and the activity stays open either way. The body
        // keeps all its fields, so another attempt resends the same views and amount.
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).cashOut(payobject, new RetrofitCallback<TrueFalseJsonResult>() {
            @Override
            public void success(TrueFalseJsonResult trueFalseJsonResult, Response response) {
                Toast.makeText(ChooseCashOutActivity.this, "cashout success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(ErrorJson restError) {
                Toast.makeText(ChooseCashOutActivity.this, "Failed to cash out", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
