/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's legend (not drawn by this stand-in).
 */
public class Legend extends ComponentBase {
}
