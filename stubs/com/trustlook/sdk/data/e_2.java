/*
 * Stand-in for the Trustlook cloud-scan SDK (com.trustlook.sdk, not served on Maven Central):
 * the cloud region choice.
 */
package com.trustlook.sdk.data;

/**
 * Cloud region of the scan service.
 */
public enum e_2 {
    INTL, CHN, BAIDU
}
