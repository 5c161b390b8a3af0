/*
 * Stand-in for MPAndroidChart's chart Description: only its enabled flag is used (the stand-in
 * chart draws no description text).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
