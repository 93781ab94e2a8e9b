/*
 * Builds a single-choice dialog whose rows come from the "condition" argument and whose OK button
 * reports the checked row's text. The checked field starts at the "position" argument, follows
 * each row tap and is read when OK is pressed. Both arguments must therefore be set before the
 * dialog is shown.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

// A single-choice dialog; "condition" names the choices ("gender"), "position" the row checked
// first. OK hands the chosen text to the listener, or to the host activity when none was set.
public class AlertDialogRadio extends DialogFragment {

    public interface AlertPositiveListener {
        void onPositiveClick(String value);
    }

    static final String[] GENDERS = {"Male", "Female"};

    AlertPositiveListener alertPositiveListener;
    int checked;

    public void setAlertPositiveListener(AlertPositiveListener listener) {
        alertPositiveListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (alertPositiveListener == null && activity instanceof AlertPositiveListener) {
            alertPositiveListener = (AlertPositiveListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any condition other than "gender" gives no rows, and OK then reports nothing.
        final String[] choices = "gender".equals(getArguments().getString("condition")) ? GENDERS : new String[0];
        checked = getArguments().getInt("position");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Gender");
        builder.setSingleChoiceItems(choices, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each tap moves checked, so OK sends the last tapped row rather than the starting
                // position.
                checked = which;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards against an out-of-range index: with two rows, a position of 5 is never
                // looked up.
                if (alertPositiveListener != null && checked < choices.length) {
                    alertPositiveListener.onPositiveClick(choices[checked]);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }
}
