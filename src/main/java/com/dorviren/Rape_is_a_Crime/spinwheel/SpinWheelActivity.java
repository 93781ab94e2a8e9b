/*
 * Adds nothing and behaves exactly like PlainScreenActivity under its own class name.
 */
package com.dorviren.Rape_is_a_Crime.spinwheel;

import com.dorviren.Rape_is_a_Crime.PlainScreenActivity;

public class SpinWheelActivity extends PlainScreenActivity {
}
