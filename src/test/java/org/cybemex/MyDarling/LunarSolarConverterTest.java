package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarSolarConverterTest {

	/** Lunar year, month, day → expected leap month of that year and solar year-month-day. */
	private static final int[][] CASES = {
			{ 2024, 1, 1, 0, 2024, 2, 10 },   // Seollal 2024
			{ 2023, 8, 15, 2, 2023, 9, 29 },  // Chuseok 2023, after the leap 2nd month
			{ 2023, 2, 15, 2, 2023, 3, 6 },   // ordinary 2nd month, before its leap copy
			{ 2023, 3, 1, 2, 2023, 4, 20 },   // the month right after the leap month
			{ 2020, 4, 8, 4, 2020, 4, 30 },   // Buddha's birthday 2020 (leap 4th month follows)
			{ 2024, 12, 29, 0, 2025, 1, 28 }, // end of a lunar year falls in the next solar year
			{ 2028, 1, 1, 5, 2028, 1, 27 },   // Seollal 2028: the new moon falls before midnight in Beijing, after it in Seoul
	};

	@Test
	public void convertsLunarDatesToSolar() {
		for (int[] c : CASES) {
			LunarSolarConverter lc = new LunarSolarConverter();
			int yun = lc.checkYunYear(c[0]);
			assertEquals("leap month of " + c[0], c[3], yun);
			lc.countToDateForSolar(lc.countLunarDay(c[0], c[1], c[2], yun));
			String lunar = c[0] + "-" + c[1] + "-" + c[2];
			assertEquals(lunar, c[4] + "-" + c[5] + "-" + c[6], lc.get(0) + "-" + lc.get(1) + "-" + lc.get(2));
		}
	}
}
