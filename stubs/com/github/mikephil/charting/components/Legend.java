/*
 * Stand-in for MPAndroidChart's Legend: only its enabled flag is used (the stand-in chart draws no
 * legend).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
