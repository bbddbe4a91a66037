package com.fenrovex.funtube;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks for a rating while no answer is stored in rateapp. Rate and no-thanks both store the
 * answer; dismissing the dialog stores nothing, so it asks again on the next start.
 */
public class RateItDialogFragment extends DialogFragment {

    public static void show(Main2Activity activity) {
        if (activity.getRate() == 0) {
            new RateItDialogFragment().show(activity.getSupportFragmentManager(), "rate_it");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Main2Activity activity = (Main2Activity) getActivity();
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.Insert_nothanks();
                        activity.Rate_us();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.Insert_nothanks();
                    }
                })
                .create();
    }
}
