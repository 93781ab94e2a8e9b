package com.dorviren.Rape_is_a_Crime;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The plain screen for the features without a screen of their own here: it opens and shows
 * the label it is given (its title otherwise). Class-literal targets subclass it; the class-name
 * routes are activity-aliases of it.
 */
public class PlainScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("label") != null) {
            setTitle(getIntent().getStringExtra("label"));
        }
        TextView tv = new TextView(this);
        tv.setPadding(32, 32, 32, 32);
        tv.setTextSize(20);
        tv.setText(getTitle());
        setContentView(tv);
    }
}
