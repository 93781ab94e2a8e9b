/*
 * A PlainScreenActivity unchanged: shows its label or title.
 */
package com.dorviren.Rape_is_a_Crime;

public class QrScanpointsActivity extends PlainScreenActivity {
}
