package lorratra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;
import org.junit.Test;

/**
 * One test a job of the MIDlet, driven through the running host.
 */
public class JobsTest extends MidletDriver {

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
	public void buildStoresTypedMatrix() throws Exception {
		build("A", new String[][] {{"1", "2"}, {"3", "4"}});
		assertEquals("Main Menu", current().getTitle());
		assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, rowsOf("A"));
	}
}
