/*
 * Checks the unit tables that Unit loads. The shipped file gives English and SI systems, an alias
 * table and conversion functions, including an offset for temperature, reverse conversions and
 * case-insensitive names. Unknown units or units of different kinds give null. Text loaded through
 * loadFromReader accepts a Fortran D exponent in a factor, and a function whose evaluation fails
 * throws IllegalArgumentException.
 */
package hec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import rma.util.RpnFunction;

class UnitTest
{
	@Test
	void shippedFileGivesSystemsAliasesAndConversions()
	{
		assertTrue(Arrays.asList(Unit.getUnitSystems()).containsAll(Arrays.asList("English", "SI")));
		assertTrue(Arrays.asList(Unit.getUnitsForSystem("SI")).contains("cms"));
		assertEquals("cfs", Unit.getUnitsAliasTable().get("ft3/s"));

		assertEquals(3.048, Unit.getConvFunction("English", "ft", "SI", "m").evaluate(10), 1e-9);
		assertEquals(10.0, Unit.getConvFunction("SI", "m", "English", "ft").evaluate(3.048), 1e-9);
		assertEquals(2.8316846592, Unit.getConvFunction("english", "CFS", "si", "cms").evaluate(100), 1e-9);
		// 50 F minus 32 is 18, and 18 times 5/9 is 10 C, so this function applies an offset as
		// well as a factor.
		assertEquals(10.0, Unit.getConvFunction("English", "F", "SI", "C").evaluate(50), 1e-9);
		assertEquals(50.0, Unit.getConvFunction("SI", "C", "English", "F").evaluate(10), 1e-9);
		assertEquals(7.0, Unit.getConvFunction("SI", "mm", "SI", "mm").evaluate(7), 0);

		assertNull(Unit.getConvFunction("English", "furlong", "SI", "m"));
		assertNull(Unit.getConvFunction("English", "ft", "SI", "cms"));
	}

	@Test
	void factorLinesTakeFortranExponentsAndBadFunctionsFail()
	{
		// 1.0D3 is 1000, so 2 kx give 2000 x. The reverse lookup divides, so 2 x give 0.002 kx.
		Unit.loadFromReader(new BufferedReader(new StringReader("Test;kx>Test;x;1.0D3\nTest;y>Test;z;Arg 0|2|%")));
		assertEquals(2000.0, Unit.getConvFunction("Test", "kx", "Test", "x").evaluate(2), 1e-9);
		assertEquals(0.002, Unit.getConvFunction("Test", "x", "Test", "kx").evaluate(2), 1e-12);
		RpnFunction bad = Unit.getConvFunction("Test", "y", "Test", "z");
		assertThrows(IllegalArgumentException.class, () -> bad.evaluate(1));
		assertThrows(IllegalArgumentException.class, () -> new RpnFunction("Arg 1|2|*").evaluate(1));
		assertThrows(IllegalArgumentException.class, () -> new RpnFunction("Arg 0|*").evaluate(1));
	}
}
