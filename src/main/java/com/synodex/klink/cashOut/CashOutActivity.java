/*
 * Shows the user's counted views, what they are worth and when they last cashed out, then decides
 * whether they may go on to pick a payout method. Each onResume reformats the stored last-cashout
 * time and chains two requests. The cash-out calculation supplies totalViews, and only its success
 * starts the config request, which fills amountCash and minimumPayout. cashOut reads those fields,
 * and it forwards views and amount to ChooseCashOutActivity when they pass the checks.
 */
package com.synodex.klink.cashOut;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.inviteContacts.InviteContactsActivity;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.CashOutResult;
import com.synodex.klink.rest.jsonObjects.ConfigParams;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit.client.Response;

public class CashOutActivity extends BaseActivity {

    @InjectView(R.id.num_views_text)
    TextView numViewsText;
    @InjectView(R.id.cash_out_amount)
    TextView cashOutAmount;
    @InjectView(R.id.last_cashout_text)
    TextView lastCashout;
    /**
     * These three fields are written from network callbacks and read when the button is tapped.
     * Until the config request succeeds, amountCash and minimumPayout keep their initial zero.
     */
    private float amountCash = 0f;
    private int totalViews;
    private int minimumPayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so BaseActivity's onCreate already sees
        // the layout. ButterKnife.inject runs after both, because it needs those views to exist.
        setContentView(R.layout.activity_cash_out);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String asof = getResources().getString(R.string.as_of);
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The Z marks the server's time as UTC; the label shows it in the device's zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date previousDate = sdf.parse(User.getUser().getLastCashout());
            // Date.toString renders "EEE MMM dd HH:mm:ss zzz yyyy" in the device zone, so
            // characters 11–13 hold the hour, 14–16 the minutes and 0–10 the weekday, month and
            // day. For example, hour 17 becomes "5", while 12 and 9 stay as they are.
            int hours = Integer.valueOf(previousDate.toString().substring(11, 13));
            String shour;
            if (hours > 12) {
                shour = hours - 12 + "";
            } else {
                shour = hours + "";
            }
            lastCashout.setText(asof + " " + shour + ":" + previousDate.toString().substring(14, 16) +" "+previousDate.toString().substring(0,10));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sends an empty JSON body. The request repeats on every resume, so the figures refresh
        // whenever the screen comes back to the front.
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).calculateCashOut(new JsonObject(), callback);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Built once per activity instance by the field initializer and reused on every resume.
     */
    RetrofitCallback<CashOutResult> callback = new RetrofitCallback<CashOutResult>() {
        @Override
        public void success(CashOutResult cashOutResult, Response response) {

            totalViews = cashOutResult.result.totalViews;
            // The rate request waits for the first one because the amount needs totalViews. For
            // example, 250 views at a payoutAmount of 0.02 give amountCash 5.0, shown as "$5.00".
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).getCashOutValues(new RetrofitCallback<ConfigParams>() {
                @Override
                public void success(ConfigParams configParams, Response response) {
                    amountCash = totalViews * configParams.params.payoutAmount;
                    cashOutAmount.setText("$"+ String.format("%.2f",(totalViews * configParams.params.payoutAmount)));
                    numViewsText.setText("" + totalViews);
                    minimumPayout = configParams.params.cashoutMinimum;
                }

                @Override
                public void failure(ErrorJson restError) {
                    Toast.makeText(CashOutActivity.this, R.string.error_loading_cash_out, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void failure(ErrorJson restError) {
            // When either request fails, the fields keep their earlier values, which are zero on
            // the first load.
            Toast.makeText(CashOutActivity.this, R.string.error_loading_cash_out, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Nothing to cash out, including when the amount or the minimum could not be loaded, shows
     * the not-enough dialog.
     */
    @OnClick(R.id.cash_out_button)
    void cashOut() {
        // Example: an amount of 5.0 against a minimum of 10 shows the dialog, while 12.5 against
        // 10 opens the chooser. The dialog's OK handler is empty, so tapping it only dismisses the
        // dialog.
        if (this.amountCash <= 0 || this.amountCash < minimumPayout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.klink_requires)
                    .setTitle(R.string.not_enough_coins_)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Intent i = new Intent(this, ChooseCashOutActivity.class);
            Bundle extras = new Bundle();
            // ChooseCashOutActivity reads the keys "views" and "amount" in its onCreate, so
            // renaming a key on one side breaks the other.
            extras.putInt("views", totalViews);
            extras.putFloat("amount", this.amountCash);
            i.putExtras(extras);
            startActivity(i);
        }

    }

    @OnClick(R.id.invite_friends_button)
    void startInviteActivity(){
        startActivity(new Intent(this, InviteContactsActivity.class));
    }

}
