/*
 * Inherits all its behaviour from PlainScreenActivity, under its own activity name.
 */
package com.dorviren.Rape_is_a_Crime;

public class LoyaltyDescription extends PlainScreenActivity {
}
