package lorratra;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The record format that keeps matrices between runs.
 */
public class PersistencyTest {

	@Test
	public void bigByteRoundTripsTwoByThree() {
		double[][] mat = {{-1234.25, 0}, {0.75, 7}, {-0.125, 1.0E-5}};
		assertArrayEquals(mat, Persistency.toBigDouble(Persistency.toBigByte(mat)));
	}
}
