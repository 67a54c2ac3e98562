/*
 * Checks the unit conversions in MathTools and PlusUtils: kilograms and pounds to one decimal,
 * whole pounds, and heights between centimetres and feet-and-inches strings.
 */
package com.zenravio.goccia.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathToolsTest {

	@Test
	public void weightsConvertToOneDecimal() {
		assertEquals(154.2f, MathTools.kgToLb(70f), 0f);
		assertEquals(144.7f, MathTools.kgToLb(65.7f), 0f); // rounds up to 145, then takes 0.3 off
		assertEquals(70.0f, MathTools.lbToKg(154.2f), 0f);
		assertEquals(59.9f, MathTools.lbToKg(132f), 0f);
	}

	@Test
	public void wholePoundsKeepTheFractionalKilograms() {
		// 70 kg alone is about 154 lb, so 156 shows the 0.9 kg is converted before the result is
		// made whole.
		assertEquals(156, PlusUtils.kgToLb(70.9f));
	}

	@Test
	public void heightsConvertBetweenCentimetresAndFeet() {
		String[] feet = MathTools.getArrFeet();
		assertEquals(72, feet.length);
		assertEquals("3'0''", feet[0]);
		assertEquals("8'11''", feet[71]);
		assertEquals("5'11''", MathTools.cmToFit(180));
		assertEquals(180, MathTools.fiToCm("5'11''"));
		assertEquals(91, MathTools.fiToCm(feet[0]));
	}
}
