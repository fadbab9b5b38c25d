package lorratra;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts LinalgoMIDlet in MicroEmulator's headless host and drives it as the host does: commands on
 * the current screen and key presses, each run on the host's event thread.
 */
public abstract class MidletDriver {

	LinalgoMIDlet midlet;
	Display display;
	DisplayAccess access;

	@Before
	public void startHost() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"lorratra.LinalgoMIDlet"});
		midlet = (LinalgoMIDlet) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		onHost(null);
	}

	/** Ends the MIDlet, so that it saves nothing into the next test's host. */
	@After
	public void endMidlet() throws Exception {
		if (MIDletBridge.getMIDletContext(midlet) != null) {
			onHost(() -> midlet.destroyApp(true));
		}
	}

	/** Runs r on the host's event thread, then waits until the screens it set are shown. */
	void onHost(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(() -> {
			try {
				if (r != null) {
					r.run();
				}
			}
			finally {
				done.countDown();
			}
		});
		assertTrue("host event thread did not answer", done.await(10, TimeUnit.SECONDS));
		// once the MIDlet has ended, its display takes no more calls
		if (r != null && MIDletBridge.getMIDletContext(midlet) != null) {
			onHost(null);
		}
	}

	Displayable current() {
		return display.getCurrent();
	}

	/** Presses the command with this label on the current screen. */
	void press(String label) throws Exception {
		Displayable d = current();
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				onHost(() -> access.commandAction(c, d));
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d.getTitle());
	}

	/** Picks the entry with this text on the current list. */
	void select(String entry) throws Exception {
		List l = (List) current();
		for (int i = 0; i < l.size(); i++) {
			if (l.getString(i).equals(entry)) {
				l.setSelectedIndex(i, true);
				onHost(() -> access.commandAction(List.SELECT_COMMAND, l));
				return;
			}
		}
		throw new AssertionError("no entry " + entry + " on " + l.getTitle());
	}

	/** Dismisses the current alert and gives its title. */
	String dismiss() throws Exception {
		Alert a = (Alert) current();
		onHost(() -> access.commandAction(Alert.DISMISS_COMMAND, a));
		return a.getTitle();
	}

	/** Types text into the current text box and presses the command. */
	void enter(String text, String label) throws Exception {
		((TextBox) current()).setString(text);
		press(label);
	}

	/** Sends key presses to the current screen. */
	void keys(int... codes) throws Exception {
		onHost(() -> {
			for (int code : codes) {
				access.keyPressed(code);
			}
		});
	}

	/** Types the rows on the grid, cell by cell: '.' is star, '/' star twice, '-' pound. */
	void typeGrid(String[][] rows) throws Exception {
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				String cell = rows[r][c];
				for (int i = 0; i < cell.length(); i++) {
					char ch = cell.charAt(i);
					if (ch == '-') {
						keys('#');
					}
					else if (ch == '.') {
						keys('*');
					}
					else if (ch == '/') {
						keys('*', '*');
					}
					else {
						keys(ch);
					}
				}
				keys(-4);
			}
			keys(-2);
		}
	}

	/** Main Menu > Build Matrix with the rows typed on the grid, then the name. */
	void build(String name, String[][] rows) throws Exception {
		select("Build Matrix");
		enter(String.valueOf(rows[0].length), "OK");
		enter(String.valueOf(rows.length), "OK");
		typeGrid(rows);
		press("Finished");
		enter(name, "Build");
	}

	/** Calculation Menu > entry: the explanation, the picks, then the result names. */
	void calc(String entry, String[] picks, String... names) throws Exception {
		select("Calculation Menu");
		select(entry);
		dismiss();
		int first = 0;
		if (entry.equals("Scalar multiplication")) {
			typeGrid(new String[][] {{picks[first++]}});
			press("OK");
		}
		for (int i = first; i < picks.length; i++) {
			select(picks[i]);
		}
		for (int i = 0; i < names.length; i++) {
			enter(names[i], "OK");
		}
	}

	/** The result on the current read-only grid, as rows; OK then moves on. */
	double[][] shown() throws Exception {
		String[][] s = ((ImmutableCanvas) current()).getStringArr();
		double[][] d = new double[s.length][s[0].length];
		for (int c = 0; c < s.length; c++) {
			for (int r = 0; r < s[0].length; r++) {
				d[c][r] = Double.parseDouble(s[c][r]);
			}
		}
		press("OK");
		return rowsOf(d);
	}

	/** The values of the stored matrix, turned to rows. */
	double[][] rowsOf(String name) {
		return rowsOf(midlet.Liste.giveMatrix(name).getmat());
	}

	static double[][] rowsOf(double[][] mat) {
		double[][] rows = new double[mat[0].length][mat.length];
		for (int c = 0; c < mat.length; c++) {
			for (int r = 0; r < mat[0].length; r++) {
				rows[r][c] = mat[c][r];
			}
		}
		return rows;
	}
}
