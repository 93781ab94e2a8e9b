package com.dorviren.Rape_is_a_Crime.calender;

import com.dorviren.Rape_is_a_Crime.PlainScreenActivity;

/**
 * A PlainScreenActivity unchanged: shows its label or title.
 */
public class EventCalenderActivity extends PlainScreenActivity {
}
