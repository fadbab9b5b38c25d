/*
 * Checks Matrix directly: determinant signs under pivoting, the size checks that raise
 * DimensionException, and that the inverse agrees with solving for unit vectors.
 */
package lorratra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * The rules of Matrix that the calculations rest on. Values are given as [column][row].
 */
public class MatrixTest {

	static Matrix m(double[][] mat) {
		return new Matrix(mat, "m");
	}

	@Test
	public void detSignFollowsRowSwapsAndStaysOnSecondCall() throws DimensionException {
		// Columns (1,3) and (2,4) are the rows (1,2) and (3,4), so det is -2, and a repeat call
		// must give the same value.
		Matrix oneSwap = m(new double[][] {{1, 3}, {2, 4}});
		assertEquals(-2, oneSwap.det(), 1e-12);
		assertEquals(-2, oneSwap.det(), 1e-12);
		// These columns are the rows (0,1,0), (0,0,1), (1,0,0), an even permutation with det 1,
		// reached through two row swaps whose signs cancel.
		Matrix cycle = m(new double[][] {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}});
		assertEquals(1, cycle.det(), 1e-12);
		assertEquals(6, m(new double[][] {{2, 0}, {0, 3}}).det(), 1e-12);
		assertEquals(0, m(new double[][] {{1, 2}, {2, 4}}).det(), 0);
	}

	@Test
	public void unfitSizesThrowDimensionException() {
		Matrix square = m(new double[][] {{1, 3}, {2, 4}});
		Matrix wide = m(new double[][] {{1, 2}, {2, 4}, {3, 6}});
		assertThrows(DimensionException.class, () -> square.matadd(wide));
		assertThrows(DimensionException.class, () -> wide.matmul(square));
		// A right side of three columns is refused even though its two rows match.
		assertThrows(DimensionException.class, () -> square.LUSolve(wide));
		assertThrows(DimensionException.class, () -> wide.det());
		// A 1x1 matrix is refused as well.
		assertThrows(DimensionException.class, () -> m(new double[][] {{5}}).det());
		assertThrows(DimensionException.class, () -> wide.inv());
	}

	@Test
	public void inverseAgreesWithLUSolve() throws DimensionException {
		Matrix a = m(new double[][] {{2, 4, -2}, {1, -6, 7}, {1, 0, 2}});
		Matrix inv = a.inv();
		for (int i = 0; i < 3; i++) {
			double[][] unit = new double[1][3];
			unit[0][i] = 1;
			// getmat()[i] is column i, which must equal the solution for the unit vector e_i.
			assertArrayEquals(inv.getmat()[i], a.LUSolve(m(unit)).getmat()[0], 1e-12);
		}
	}
}
