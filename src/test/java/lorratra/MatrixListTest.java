/*
 * Checks the order and naming rules of MatrixList directly, without the host: removal at the head,
 * middle and tail, removal of an unknown name, appending after removal, and refusal of empty and
 * taken names.
 */
package lorratra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * The rules of MatrixList: removal at every place, and the names it refuses.
 */
public class MatrixListTest {

	/**
	 * Each matrix is the 1x1 value 1, so only the names matter.
	 */
	static void add(MatrixList list, String name) throws NameConflictException {
		list.addMatrix(new Matrix(new double[][] {{1}}, name));
	}

	@Test
	public void removesHeadMiddleAndTailThenAddsAgain() throws NameConflictException {
		MatrixList list = new MatrixList();
		add(list, "A");
		add(list, "B");
		add(list, "C");
		add(list, "D");
		list.remMatrix("A");
		list.remMatrix("C");
		// Removing a name that is not in the list changes nothing.
		list.remMatrix("X");
		assertArrayEquals(new String[] {"B", "D"}, list.giveAll());
		list.remMatrix("D");
		add(list, "E");
		assertArrayEquals(new String[] {"B", "E"}, list.giveAll());
		list.remMatrix("B");
		list.remMatrix("E");
		// After the list has been emptied, adding must still work.
		add(list, "F");
		assertArrayEquals(new String[] {"F"}, list.giveAll());
	}

	@Test
	public void refusesEmptyAndTakenNames() throws NameConflictException {
		MatrixList list = new MatrixList();
		add(list, "A");
		assertThrows(NameConflictException.class, () -> add(list, ""));
		assertThrows(NameConflictException.class, () -> add(list, "A"));
		assertArrayEquals(new String[] {"A"}, list.giveAll());
	}
}
