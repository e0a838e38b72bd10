/*
 * Shows a rate-the-app dialog while a boolean in the default shared preferences is true, with a
 * missing key counting as true. Rate opens the current market's rate link and clears the flag, No
 * thanks only clears it, and Not now leaves it set; every button then cancels the dialog. A second
 * entry point ties the dialog to an activity and finishes that activity when the dialog is
 * cancelled, or at once when the dialog is not shown.
 */
package com.garnodex.turretdefense;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.melvevel.common.androidmarkets.AppsMarket;

/**
 * Dialog to rate current application.
 */
public class RateDialog extends Dialog implements View.OnClickListener {

	/* Constants */
	protected static final String SP_KEY_SHOW = "dialogRate.show";

    /**
     * Constructor.
     * 
     * @param context the context
     * @param theme the theme
     */
    public RateDialog(Context context, int theme) {
        super(context, theme);
        setTitle(R.string.dialogRate_title);
        setContentView(R.layout.dialog__rate);

        // All three buttons route to onClick; the layout must contain each id, or findViewById
        // returns null and setOnClickListener throws.
        for (int id : new int[]{R.id.dialogRate_btnRate, R.id.dialogRate_btnNotNow, R.id.dialogRate_btnNoThanks}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected static SharedPreferences getSP(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Method will show dialog if it needed.
     * 
     * @param context the context
     */
    public static void showIfNeeded(Context context) {
        if (getSP(context).getBoolean(SP_KEY_SHOW, true)) {
            new RateDialog(context, android.R.style.Theme_Dialog).show();
        }
    }

    /**
     * The owner activity is finished on both paths: by the cancel listener after a button or back
     * cancels the dialog, or immediately when the flag is already off.
     */
    public static void showIfNeededCloseOwnerActivity(Activity ownerActivity) {
        if (getSP(ownerActivity).getBoolean(SP_KEY_SHOW, true)) {
            RateDialog dlg = new RateDialog(ownerActivity, android.R.style.Theme_Dialog);
            dlg.setOwnerActivity(ownerActivity);
            dlg.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ((RateDialog)dialog).getOwnerActivity().finish();
                }
            });
            dlg.show();
        }
        else {
            ownerActivity.finish();
        }
    }

    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialogRate_btnRate) {
            rate();
            turnOffDisplaying();
        }
        else if (v.getId() == R.id.dialogRate_btnNoThanks) {
            turnOffDisplaying();
        }

        // cancel rather than dismiss, so the cancel listener set in showIfNeededCloseOwnerActivity
        // runs; Not now reaches here with the flag still true, so the dialog appears again next
        // time.
        cancel();
    }

    /**
     * Turn off further displaying.
     */
    protected void turnOffDisplaying() {
        // commit writes synchronously, and the stored false makes both showIfNeeded methods skip
        // the dialog from then on.
        getSP(getContext()).edit().putBoolean(SP_KEY_SHOW, false).commit();
    }

    /**
     * Open Rate page.
     */
    protected void rate() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppsMarket.getCurrentMarket(getContext()).getRateLink()));
        // FLAG_ACTIVITY_NEW_TASK lets the dialog's context start the activity even when that
        // context is not itself an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(i);
    }
}
