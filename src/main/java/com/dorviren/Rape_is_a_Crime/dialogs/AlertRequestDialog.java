/*
 * onCreate builds a vertical layout in code: the xtra as text, then OK and Cancel buttons. OK
 * dismisses and then calls the listener's onSuccess. Cancel, like any other way of closing, only
 * dismisses, so the listener hears nothing. The listener must not be null when OK is pressed.
 */
package com.dorviren.Rape_is_a_Crime.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The gate before an "AlertRequestAccess" row: shows the row's xtra; OK lets the user through. */
public class AlertRequestDialog extends Dialog {
    private String xtra;
    private AlertRequestListener listener;

    public interface AlertRequestListener {
        void onSuccess();
    }

    public AlertRequestDialog(Context context, String xtra, AlertRequestListener listener) {
        super(context);
        this.xtra = xtra;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView message = new TextView(getContext());
        message.setText(xtra);
        layout.addView(message);
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before reporting, so onSuccess runs with it already
                // closing.
                dismiss();
                listener.onSuccess();
            }
        });
        layout.addView(ok);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback here, so the gated row is not opened.
                dismiss();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
