// Stand-in for com.adjust.sdk.LogLevel (Adjust attribution SDK): how much the SDK logs.
package com.adjust.sdk;

/**
 * The levels the app chooses between.
 */
public enum LogLevel {
    DEBUG,
    WARN
}
