package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;

public class Login extends Activity {
    public static String tempId = "";
}
