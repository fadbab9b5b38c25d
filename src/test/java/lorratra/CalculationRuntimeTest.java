/*
 * Walks the calculation wizard through its side branches using the MidletDriver helpers, each test
 * on a fresh host: Back on the first pick, a result name that is already taken, operands whose
 * sizes do not fit, and a clash on the last of three result names.
 */
package lorratra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The wizard's branches: going back, name clashes and sizes that do not fit.
 */
public class CalculationRuntimeTest extends MidletDriver {

	@Test
	public void backOnFirstInputReturnsToCalculationMenu() throws Exception {
		build("A", JobsTest.A);
		select("Calculation Menu");
		select("Determinant");
		dismiss();
		press("Back");
		assertEquals("Calculation Menu", current().getTitle());
		select("Scalar multiplication");
		dismiss();
		keys('3');
		press("OK");
		// Even after the scalar has been typed and confirmed, Back on the matrix pick leads to the
		// Calculation Menu, not to the scalar grid.
		press("Back");
		assertEquals("Calculation Menu", current().getTitle());
	}

	@Test
	public void takenResultNameKeepsNameBox() throws Exception {
		build("A", JobsTest.A);
		build("B", JobsTest.B);
		calc("Matrix addition", new String[] {"A", "B"}, "A");
		assertEquals("Name Conflict!", dismiss());
		assertEquals("Name C! (A+B=C)", current().getTitle());
		enter("S", "OK");
		assertArrayEquals(new double[][] {{6, 8}, {10, 12}}, shown());
	}

	@Test
	public void unfitSizesLeaveListUnchanged() throws Exception {
		build("A", JobsTest.A);
		build("W", JobsTest.W);
		// The size conflict is reported only after the result name S has been entered, and S is
		// never added to the list.
		calc("Matrix addition", new String[] {"A", "W"}, "S");
		assertEquals("Dimension Conflict!", dismiss());
		assertArrayEquals(new String[] {"A", "W"}, midlet.Liste.giveAll());
	}

	@Test
	public void luClashOnThirdNameRemovesPAndL() throws Exception {
		build("C", JobsTest.C);
		// The third name X repeats the first, and after the clash only C is left in the list.
		calc("LU-Decomposition", new String[] {"C"}, "X", "Y", "X");
		assertEquals("Name Conflict!", dismiss());
		assertArrayEquals(new String[] {"C"}, midlet.Liste.giveAll());
	}
}
