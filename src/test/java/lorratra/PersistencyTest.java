/*
 * Round-trips matrices exactly through the byte form of Persistency and back.
 */
package lorratra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The record format that keeps matrices between runs.
 */
public class PersistencyTest {

	@Test
	public void bigByteRoundTripsTwoByThree() {
		double[][] mat = {{-1234.25, 0}, {0.75, 7}, {-0.125, 1.0E-5}};
		// This 2x3 matrix encodes to exactly 50 bytes.
		assertEquals(50, Persistency.toBigByte(mat).length);
		assertArrayEquals(mat, Persistency.toBigDouble(Persistency.toBigByte(mat)));
	}

	@Test
	public void longTextAndSizesOver127RoundTrip() {
		// 130 columns is more than 127, the largest signed byte, and both values have long decimal
		// forms.
		double[][] mat = new double[130][1];
		mat[0][0] = 1.0 / 3;
		mat[129][0] = -1.2345678E-10;
		assertArrayEquals(mat, Persistency.toBigDouble(Persistency.toBigByte(mat)));
	}
}
