// Stand-in for com.test.myaarlibrary.HomeActivity, a screen of an outside library (an AAR) that is
// not served: a plain screen that opens and shows its title.
package com.test.myaarlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
