/*
 * Drives each main menu job and each calculation of the MIDlet once through the headless host,
 * checking both the screen that follows and what the matrix list holds. Fixtures are typed as
 * rows, and results come back as rows through shown and rowsOf, so the expected arrays read as
 * written. The exit tests create a new LinalgoMIDlet afterwards to read back what was saved.
 */
package lorratra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/**
 * One test a job of the MIDlet, driven through the running host.
 */
public class JobsTest extends MidletDriver {

	/**
	 * Fixtures as rows: det A = 1*4 - 2*3 = -2; the second row of W is twice the first, so its
	 * rank is 1; C is a cyclic permutation; b is a column of three rows; R is a quarter turn with
	 * eigenvalues i and -i.
	 */
	static final String[][] A = {{"1", "2"}, {"3", "4"}};
	static final String[][] B = {{"5", "6"}, {"7", "8"}};
	static final String[][] W = {{"1", "2", "3"}, {"2", "4", "6"}};
	static final String[][] C = {{"0", "1", "0"}, {"0", "0", "1"}, {"1", "0", "0"}};
	static final String[][] b = {{"1"}, {"2"}, {"3"}};
	static final String[][] R = {{"0", "-1"}, {"1", "0"}};

	@Test
	public void startShowsMainMenu() {
		List menu = (List) current();
		assertEquals("Main Menu", menu.getTitle());
		String[] entries = {"Build Matrix", "Reconfigure Matrix", "Delete Matrix",
				"Calculation Menu", "Options"};
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], menu.getString(i));
		}
	}

	@Test
	public void buildStoresTypedMatrixAndRefusesEmptyName() throws Exception {
		build("A", A);
		assertEquals("Main Menu", current().getTitle());
		assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, rowsOf("A"));
		// An empty name is refused like a taken one, and the name box comes back.
		build("", B);
		assertEquals("Name Conflict!", dismiss());
		assertEquals("Enter unique name!", current().getTitle());
		assertArrayEquals(new String[] {"A"}, midlet.Liste.giveAll());
	}

	@Test
	public void buildRefusesFractionalEmptyAndZeroDimensions() throws Exception {
		select("Build Matrix");
		// The dimension box rejects a fraction as soon as the text is set.
		assertThrows(IllegalArgumentException.class, () -> ((TextBox) current()).setString("1.5"));
		enter("", "OK");
		assertEquals("Dimension Conflict!", dismiss());
		enter("2", "OK");
		// Width 2 is accepted, but height 0 is refused and the height prompt stays.
		enter("0", "OK");
		assertEquals("Dimension Conflict!", dismiss());
		assertEquals("Give vertical dimension!", current().getTitle());
	}

	@Test
	public void reconfigureReplacesValuesAndKeepsName() throws Exception {
		build("A", A);
		select("Reconfigure Matrix");
		select("A");
		// The -8 presses clear the first cell, so 9 replaces its 1.
		keys(-8, -8, -8, '9');
		press("Finished");
		assertArrayEquals(new String[] {"A"}, midlet.Liste.giveAll());
		assertArrayEquals(new double[][] {{9, 2}, {3, 4}}, rowsOf("A"));
	}

	@Test
	public void deleteRemovesPickedMatrixAndShowsListAgain() throws Exception {
		build("A", A);
		build("B", B);
		select("Delete Matrix");
		select("A");
		List list = (List) current();
		assertEquals("Choose Matrix to delete", list.getTitle());
		assertEquals(1, list.size());
		assertEquals("B", list.getString(0));
		assertArrayEquals(new String[] {"B"}, midlet.Liste.giveAll());
	}

	@Test
	public void determinant() throws Exception {
		build("A", A);
		calc("Determinant", new String[] {"A"});
		// The determinant is only shown and not stored, and the wizard returns to the menu.
		assertEquals(-2, shown()[0][0], 1e-9);
		assertEquals("Calculation Menu", current().getTitle());
		assertArrayEquals(new String[] {"A"}, midlet.Liste.giveAll());
	}

	@Test
	public void rank() throws Exception {
		build("W", W);
		calc("Rank", new String[] {"W"});
		assertEquals(1, shown()[0][0], 0);
	}

	@Test
	public void matrixAddition() throws Exception {
		build("A", A);
		build("B", B);
		calc("Matrix addition", new String[] {"A", "B"}, "S");
		assertArrayEquals(new double[][] {{6, 8}, {10, 12}}, shown());
		assertArrayEquals(new double[][] {{6, 8}, {10, 12}}, rowsOf("S"));
	}

	@Test
	public void matrixMultiplication() throws Exception {
		build("A", A);
		build("B", B);
		calc("Matrix multiplication", new String[] {"A", "B"}, "M");
		// Row by column: 1*5 + 2*7 = 19 and 3*6 + 4*8 = 50.
		assertArrayEquals(new double[][] {{19, 22}, {43, 50}}, shown());
	}

	@Test
	public void scalarMultiplication() throws Exception {
		build("A", A);
		calc("Scalar multiplication", new String[] {"3", "A"}, "T");
		assertArrayEquals(new double[][] {{3, 6}, {9, 12}}, shown());
	}

	@Test
	public void solveSystemWithCyclicPivot() throws Exception {
		build("C", C);
		build("b", b);
		calc("Solve system", new String[] {"C", "b"}, "x");
		double[][] x = shown();
		// C x = b reads x2 = 1, x3 = 2, x1 = 3, so x = (3, 1, 2); C has 0 in its first pivot
		// place, so solving only works with row swaps.
		assertArrayEquals(new double[] {3, 1, 2},
				new double[] {x[0][0], x[1][0], x[2][0]}, 1e-9);
	}

	@Test
	public void inverseMatrix() throws Exception {
		build("A", A);
		calc("Inverse matrix", new String[] {"A"}, "I");
		double[][] inv = shown();
		// The inverse of A is 1/-2 times [[4, -2], [-3, 1]], which gives rows (-2, 1) and (1.5,
		// -0.5).
		assertArrayEquals(new double[] {-2, 1}, inv[0], 1e-9);
		assertArrayEquals(new double[] {1.5, -0.5}, inv[1], 1e-9);
	}

	@Test
	public void transposeMatrix() throws Exception {
		build("W", W);
		calc("Transpose matrix", new String[] {"W"}, "V");
		assertArrayEquals(new double[][] {{1, 2}, {2, 4}, {3, 6}}, shown());
	}

	@Test
	public void tenRowResultKeepsRowLabelsLeftOfGrid() throws Exception {
		// A single row of ten values, once transposed, gives ten rows, and the label 10 is the
		// widest.
		build("V", new String[][] {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}});
		calc("Transpose matrix", new String[] {"V"}, "T");
		ImmutableCanvas can = (ImmutableCanvas) current();
		Image image = Image.createImage(can.getWidth(), can.getHeight());
		can.paint(image.getGraphics());
		int[] line = new int[can.getWidth()];
		// Reads one pixel line just below the first text line and scans from the left for the
		// colour the test takes as the selected cell; the mask drops the alpha byte. That cell
		// must not start left of the width of 10.
		image.getRGB(line, 0, line.length, 0, can.font.getHeight() + 3, line.length, 1);
		int x = 0;
		while ((line[x] & 0xFFFFFF) != 0xB4B4B4) {
			x++;
		}
		assertTrue("selected cell starts at " + x, x >= can.font.stringWidth("10"));
	}

	@Test
	public void luDecompositionSatisfiesPCEqualsLU() throws Exception {
		build("C", C);
		calc("LU-Decomposition", new String[] {"C"}, "P", "L", "U");
		// Three OKs step past the three shown results before the menu returns.
		shown();
		shown();
		shown();
		assertEquals("Calculation Menu", current().getTitle());
		Matrix lu = midlet.Liste.giveMatrix("L").matmul(midlet.Liste.giveMatrix("U"));
		double[][] c = rowsOf("C");
		for (int i = 0; i < 3; i++) {
			// Entry i of the one-column pivot P names the row of C that row i of L*U must equal.
			int row = (int) midlet.Liste.giveMatrix("P").getvalue(0, i);
			assertArrayEquals(c[row], rowsOf(lu.getmat())[i], 1e-12);
		}
	}

	@Test
	public void eigenvalues() throws Exception {
		build("R", R);
		calc("Eigenvalues", new String[] {"R"}, "E");
		double[][] e = shown();
		assertArrayEquals(new double[] {0, 0}, new double[] {e[0][0], e[1][0]}, 1e-12);
		// The order of the pair is not fixed, so the imaginary parts are checked to cancel and to
		// have size 1.
		assertEquals(0, e[0][1] + e[1][1], 1e-12);
		assertEquals(1, Math.abs(e[0][1]), 1e-12);
	}

	@Test
	public void optionsAreAppliedAndKept() throws Exception {
		select("Options");
		Form form = (Form) current();
		((ChoiceGroup) form.get(0)).setSelectedIndex(2, true);
		((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
		press("Save");
		assertEquals("Main Menu", current().getTitle());
		assertEquals(Font.SIZE_LARGE, midlet.font.getSize());
		assertEquals(false, midlet.save);
		LinalgoMIDlet next = new LinalgoMIDlet();
		assertEquals(Font.SIZE_LARGE, next.font.getSize());
		assertEquals(false, next.save);
	}

	@Test
	public void exitWithSavingKeepsMatrices() throws Exception {
		// Typed as rows: a decimal, a minus, a fraction and an empty cell, which is stored as 0.
		// The name Ä is outside ASCII, and 1/3 must come back with zero tolerance.
		build("A", new String[][] {{"1.5", "-2"}, {"3/4", ""}});
		build("B", B);
		build("\u00c4", new String[][] {{"1/3"}});
		press("Exit");
		LinalgoMIDlet next = new LinalgoMIDlet();
		assertArrayEquals(new String[] {"A", "B", "\u00c4"}, next.Liste.giveAll());
		assertEquals(1.0 / 3, next.Liste.giveMatrix("\u00c4").getvalue(0, 0), 0);
		assertArrayEquals(new double[][] {{1.5, -2}, {0.75, 0}},
				rowsOf(next.Liste.giveMatrix("A").getmat()));
		assertArrayEquals(new double[][] {{5, 6}, {7, 8}}, rowsOf(next.Liste.giveMatrix("B").getmat()));
	}

	@Test
	public void exitWithFullStoreWarnsAndKeepsRunning() throws Exception {
		build("A", A);
		((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
			public int getSizeAvailable(RecordStoreImpl store) {
				return 0;
			}
		});
		press("Exit");
		assertEquals("Saving failed!", dismiss());
		assertEquals("Main Menu", current().getTitle());
		assertArrayEquals(new String[] {"A"}, midlet.Liste.giveAll());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		press("Exit");
		// Once the MIDlet has ended it has no context, and the host's current MIDlet is a
		// different one.
		assertEquals(null, MIDletBridge.getMIDletContext(midlet));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
