/*
 * Stand-in for the Trustlook cloud-scan SDK (com.trustlook.sdk, not served on Maven Central):
 * one extra-info field sent with a scan request.
 */
package com.trustlook.sdk.data;

/**
 * A named extra value; the only one the app sends is the device id.
 */
public class f_2 {
    public String a = "device_id";
    public String b;
}
