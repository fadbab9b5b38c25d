/*
 * Types on the Build Matrix grid with key presses and reads the cell values the grid currently
 * parses, as [column][row], before any name is given.
 */
package lorratra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The keys of the grid that Build Matrix shows, and how its cells are read.
 */
public class MutableCanvasTest extends MidletDriver {

	void openGrid(int width, int height) throws Exception {
		select("Build Matrix");
		enter(String.valueOf(width), "OK");
		enter(String.valueOf(height), "OK");
	}

	double cell(int column, int row) {
		return midlet.MatMake.getDoublArr()[column][row];
	}

	@Test
	public void starCyclesSeparatorAndPoundTogglesMinus() throws Exception {
		openGrid(2, 1);
		keys('3', '*');
		assertEquals(3, cell(0, 0), 0);
		// One star after 3 gives 3, a second turns it into a fraction bar, so 3/4 reads 0.75; a
		// third star turns the bar back into a point, which gives 3.4.
		keys('*', '4');
		assertEquals(0.75, cell(0, 0), 0);
		assertEquals(0, cell(1, 0), 0);
		keys('*');
		assertEquals(3.4, cell(0, 0), 0);
		keys('#');
		assertEquals(-3.4, cell(0, 0), 0);
		keys('#');
		assertEquals(3.4, cell(0, 0), 0);
	}

	@Test
	public void cellWithoutDigitsCountsAsZero() throws Exception {
		openGrid(1, 1);
		keys('#');
		assertEquals(0, cell(0, 0), 0);
		keys('*');
		assertEquals(0, cell(0, 0), 0);
		keys('#', '3', '*');
		assertEquals(0, cell(0, 0), 0);
	}

	@Test
	public void arrowsWrapAndClearDeletes() throws Exception {
		openGrid(2, 2);
		// On this 2x2 grid, -3 wraps to column 1 for 5, -1 wraps to row 1 for 7, -4 wraps to
		// column 0 for 8, -8 deletes the 8 before 9 is typed, and -2 wraps back to row 0 for 1.
		keys(-3, '5', -1, '7', -4, '8', -8, '9', -2, '1');
		assertArrayEquals(new double[][] {{1, 9}, {5, 7}}, midlet.MatMake.getDoublArr());
	}
}
