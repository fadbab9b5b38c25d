/*
 * Runs a linear-algebra app on a phone. Every screen reports to commandAction, which compares the
 * command (and, for list selections, the screen) against the fields and then builds the next
 * screen with one of the start helpers. Matrices are entered through two numeric text boxes and an
 * editable canvas, named in a text box and kept in the shared MatrixList Liste, while calculations
 * are handed to CalculationRuntime. The constructor reads the options store first and reads the
 * matrix store only when saving is enabled; destroyApp writes the matrices back as alternating
 * name and value records.
 */
package lorratra;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Hauptprogramm für Linalgo
 */
public class LinalgoMIDlet
		extends MIDlet
		implements CommandListener {

	/**
	 * Screen fields are replaced each time their screen is rebuilt; commandAction tells list
	 * selections apart by comparing the reporting Displayable with these references, so a list
	 * must stay in its field while it is shown.
	 */
	List MainMenu;
	CalculationRuntime calculations;
	List CalMenu;
	Form OptMenu;
	List DelList;
	TextBox DimBox;
	TextBox NameBox;
	MutableCanvas MatMake;
	MutableCanvas MatRec;
	List RecList;
	ChoiceGroup FontChoice;
	ChoiceGroup SaveChoice;

	Command matReced;
	Command matAndNameReady;
	Command backToMat;
	Command matReady;
	Command toBuildMat;
	Command toRecMat;

	//Commands eines Commandlistener
	Command toRecList;
	Command toMainMenu;
	Command backToMainMenu;
	Command mainMenuCommand;
	Command toCalMenu;
	Command backToCalMenu;
	Command toDelList;
	Command matDelete;
	Command exit;
	Command toHorDimBox;
	Command toVerDimBox;
	Command deleteMat;
	Command toOptMenu;
	Command saveOpts;

	Font font = Font.getFont(Font.FACE_SYSTEM,
							 Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * cols is read from the horizontal box and rows from the vertical box, and the grid is indexed
	 * [cols][rows], matching the [column][row] layout Matrix uses.
	 */
	int rows;
	int cols;
	boolean save = true;

	//Liste an Matrizen
	MatrixList Liste;
	/**
	 * Matrices and options live in separate record stores, so savestore and saveOpts can each
	 * delete and rebuild their own store without touching the other.
	 */
	String storeName = "matrixstore2";
	String optStoreName = "matrixstore3";

	public void commandAction(Command c, Displayable d) {

		if (c == toBuildMat) {
			Command[] com = new Command[2];
			com[0] = backToMainMenu;
			com[1] = matReady;

			// The vertical box is current here; on an invalid entry readDim has already shown the
			// alert, and returning keeps the box up for another try.
			rows = readDim();
			if (rows < 1) {
				return;
			}

			DimBox = null;
			// With horizontal 3 and vertical 2, cols is 3 and rows is 2, giving a String[3][2]
			// grid of three columns of two cells.
			String[][] cells = new String[cols][rows];
			MatMake = startCanvas(cells, com);

		}
		else if (c == toHorDimBox) {
			Command[] com = new Command[1];
			com[0] = toVerDimBox;
			DimBox = startTextBox("Give horizontal dimension!", com,
								  TextField.NUMERIC);
		}
		else if (c == toVerDimBox) {
			Command[] com = new Command[1];
			com[0] = toBuildMat;

			// DimBox still holds the horizontal box here, so this reads the horizontal dimension
			// before the field is overwritten by the vertical box below.
			cols = readDim();
			if (cols < 1) {
				return;
			}

			DimBox = startTextBox("Give vertical dimension!", com,
								  TextField.NUMERIC);
		}
		else if (c == toMainMenu || c == backToMainMenu) {
			Command[] com = new Command[1];
			String[] elems = new String[5];
			com[0] = exit;
			elems[0] = "Build Matrix";
			// Slots are filled out of order, but the list reads Build, Reconfigure, Delete,
			// Calculation, Options, which is the index order the MainMenu selection branch routes
			// on.
			elems[3] = "Calculation Menu";
			elems[2] = "Delete Matrix";
			elems[1] = "Reconfigure Matrix";
			elems[4] = "Options";
			MainMenu = startMenuList("Main Menu", elems, com);
			//Löschen von nicht gebrauchten Referenzen.
			MatRec = null;
			RecList = null;
			MatMake = null;
			NameBox = null;
			DimBox = null;
			OptMenu = null;
		}
		else if (c == exit) {
			destroyApp(false);
		}
		else if (c == matAndNameReady) {
			// The canvas stays in MatMake because backToMat can return to it from the name box; on
			// a name conflict the add throws before anything is cleared, and the alert returns to
			// the name box.
			double[][] doubl = MatMake.getDoublArr();

			try {
				Liste.addMatrix(new Matrix(doubl, NameBox.getString()));
				commandAction(backToMainMenu, null);
				NameBox = null;
				MatMake = null;
				DimBox = null;
			}
			catch (NameConflictException e) {
				fireNameAlert();
			}
		}
		else if (c == matReady) {
			Command[] com = new Command[3];
			com[0] = matAndNameReady;
			com[1] = backToMainMenu;
			com[2] = backToMat;
			NameBox = startTextBox("Enter unique name!", com,
								   TextField.ANY);
		}
		else if (c == toRecList) {
			Command[] com = new Command[1];
			com[0] = backToMainMenu;
			String[] mats = Liste.giveAll();
			RecList = startList("Choose Matrix to reconfigure", mats, com);
		}
		else if (List.SELECT_COMMAND == c & d == MainMenu) {

			// Index 0 starts the dimension dialog, 1 reconfigure, 2 delete, 3 calculations, 4
			// options; the calls pass a null screen because those branches test only the command.
			if (MainMenu.getSelectedIndex() == 0) {
				commandAction(toHorDimBox, null);
			}
			else if (MainMenu.getSelectedIndex() == 1) {
				commandAction(toRecList, null);
			}
			else if (MainMenu.getSelectedIndex() == 2) {
				commandAction(toDelList, null);
			}
			else if (MainMenu.getSelectedIndex() == 3) {
				commandAction(toCalMenu, null);
			}
			else if (MainMenu.getSelectedIndex() == 4) {
				commandAction(toOptMenu, null);
			}

		}
		else if (c == List.SELECT_COMMAND & d == RecList) {
			if (RecList.getSelectedIndex() != -1) {
				double[][] doubl = Liste.giveMatrix(RecList.getString(RecList.
						getSelectedIndex())).getmat();
				// The stored array keeps its [column][row] shape in the canvas cells, each value
				// shown as its String.valueOf text; doubl[0] needs the matrix to have at least one
				// column.
				String[][] cells = new String[doubl.length][doubl[0].length];
				for (int i = 0; i < cells.length; i++) {
					for (int j = 0; j < cells[0].length; j++) {
						cells[i][j] = String.valueOf(doubl[i][j]);
					}
				}
				Command[] com = new Command[2];
				com[0] = backToMainMenu;
				com[1] = matReced;
				MatMake = startCanvas(cells, com);
				Display.getDisplay(this).setCurrent(MatMake);
			}
		}
		else if (c == matReced) {
			double[][] doubl = MatMake.getDoublArr();
			try {
				// The old entry is removed before the add so its name is free again for the edited
				// values, which reuse the name still selected in RecList.
				Liste.remMatrix(RecList.getString(RecList.getSelectedIndex()));
				Liste.addMatrix(new Matrix(doubl, RecList.getString(RecList.
						getSelectedIndex())));
				commandAction(backToMainMenu, null);
				RecList = null;
				MatRec = null;
			}
			catch (NameConflictException e) {
				fireNameAlert();
			}
		}
		else if (c == toDelList) {
			Command[] com = new Command[1];
			com[0] = toMainMenu;

			String[] mats = Liste.giveAll();
			DelList = startList("Choose Matrix to delete", mats, com);
		}
		else if (c == List.SELECT_COMMAND & d == DelList) {
			if (DelList.getSelectedIndex() != -1) {
				Liste.remMatrix(DelList.getString(DelList.getSelectedIndex()));
			}
			DelList = null;
			// Rebuilding through toDelList shows the remaining names at once, so several matrices
			// can be deleted in a row before toMainMenu leaves.
			commandAction(toDelList, null);
		}
		else if (c == backToMat) {
			Display.getDisplay(this).setCurrent(MatMake);
		}
		else if (c == toCalMenu) {
			Command[] com = new Command[1];
			com[0] = backToMainMenu;
			String[] elems = new String[10];
			elems[0] = "Determinant";
			elems[1] = "Rank";
			elems[2] = "Matrix addition";
			elems[3] = "Matrix multiplication";
			elems[4] = "Scalar multiplication";
			elems[5] = "Solve system";
			elems[6] = "Inverse matrix";
			elems[7] = "Transpose matrix";
			elems[8] = "LU-Decomposition";
			elems[9] = "Eigenvalues";

			CalMenu = startMenuList("Calculation Menu", elems, com);

		}
		else if (List.SELECT_COMMAND == c & d == CalMenu) {

			// The selected index 0 to 9 follows the order of elems in the toCalMenu branch; the
			// runtime gets this MIDlet, the shared list and the menu.
			calculations = new CalculationRuntime(CalMenu.getSelectedIndex(), this,
												  Liste, CalMenu);

		}
		else if (c == toOptMenu) {
			OptMenu = new Form("Options");
			OptMenu.addCommand(saveOpts);
			FontChoice = new ChoiceGroup("Fontsize?", Choice.EXCLUSIVE, new
										 String[] {"1", "2", "3"}, null);
			// The choice is preselected from the current font, so saving unchanged writes back the
			// same index; the font applies to canvases built afterwards through startCanvas.
			switch (font.getSize()) {
				case Font.SIZE_LARGE:
					FontChoice.setSelectedIndex(2, true);
					break;
				case Font.SIZE_MEDIUM:
					FontChoice.setSelectedIndex(1, true);
					break;
				case Font.SIZE_SMALL:
					FontChoice.setSelectedIndex(0, true);
					break;
			}

			SaveChoice = new ChoiceGroup("Save matrices?", Choice.EXCLUSIVE,
										 new String[] {"Yes", "No"}, null);
			SaveChoice.setSelectedIndex(save ? 0 : 1, true);

			OptMenu.append(FontChoice);
			OptMenu.append(SaveChoice);
			OptMenu.setCommandListener(this);
			Display.getDisplay(this).setCurrent(OptMenu);
		}
		else if (c == saveOpts) {
			// Options are written first and then read back through getOpts, so font and save
			// change only as far as the store accepted them.
			saveOpts();
			getOpts();
			commandAction(backToMainMenu, null);
		}

	}

	public LinalgoMIDlet() {
		// Liste must exist before getstore fills it.
		Liste = new MatrixList();
		getOpts();
		if (save) {
			getstore();
		}
		matReced = new Command("Finished", Command.OK, 0);
		//Commands eines Commandlistener
		matReady = new Command("Finished", Command.OK, 0);
		toBuildMat = new Command("OK", Command.OK, 0);
		exit = new Command("Exit", Command.EXIT, 0);
		backToMat = new Command("Back", Command.BACK, 1);
		backToCalMenu = new Command("Cancel", Command.CANCEL, 2);
		toMainMenu = new Command("Main menu", Command.BACK, 1);
		backToMainMenu = new Command("Cancel", Command.CANCEL, 2);
		toCalMenu = new Command("Calculations menu", Command.SCREEN, 2);
		toDelList = new Command("Delete matrix", Command.SCREEN, 1);
		toHorDimBox = new Command("Build matrix", Command.SCREEN, 1);
		toVerDimBox = new Command("OK", Command.OK, 0);
		matAndNameReady = new Command("Build", Command.OK, 0);
		saveOpts = new Command("Save", Command.OK, 0);
		toOptMenu = new Command("", Command.OK, 0);

	}

	public void destroyApp(boolean unconditional) {
		// When the matrices could not be saved on the user's Exit, the MIDlet keeps running with
		// them and says so.
		if (save && !savestore() && !unconditional) {
			fireSaveAlert();
			return;
		}
		// When unconditional is true the MIDlet ends even if saving failed, and with saving turned
		// off nothing is written.
		notifyDestroyed();
	}

	public void pauseApp() {
	}

	public void startApp() {
		// The toMainMenu branch ignores the screen argument, so passing DimBox, null at start-up,
		// has no effect.
		commandAction(toMainMenu, DimBox);
	}

	/**
	 * Liest die Dimension aus DimBox. Ein leeres Feld oder eine Zahl unter 1 bringt die
	 * Dimensionswarnung; DimBox bleibt dann angezeigt.
	 */
	private int readDim() {
		int dim = 0;
		try {
			// Parsing an empty or non-numeric text throws, leaving dim at 0, so it takes the same
			// alert path as an entry of 0.
			dim = Integer.parseInt(DimBox.getString());
		}
		catch (NumberFormatException e) {
		}
		if (dim < 1) {
			fireDimAlert();
		}
		return dim;
	}

	private TextBox startTextBox(String title, Command[] commands,
								 int constraint) {
		// Null initial text and a limit of 200 characters; each start helper registers this
		// listener, makes the screen current and returns it for the identity checks in
		// commandAction.
		TextBox tb = new TextBox(title, null, 200, constraint);
		for (int i = 0; i < commands.length; i++) {
			tb.addCommand(commands[i]);
		}
		tb.setCommandListener(this);
		Display.getDisplay(this).setCurrent(tb);
		return tb;
	}

	private List startMenuList(String title, String[] elems,
							   Command[] commands) {
		List menuList = new List(title, Choice.IMPLICIT, elems, null);

		for (int i = 0; i < commands.length; i++) {
			menuList.addCommand(commands[i]);
		}
		menuList.setCommandListener(this);
		Display.getDisplay(this).setCurrent(menuList);
		return menuList;
	}

	private List startList(String title, String[] elements, Command[] commands) {
		List menuList = new List(title, Choice.IMPLICIT, elements, null);
		for (int i = 0; i < commands.length; i++) {
			menuList.addCommand(commands[i]);
		}
		menuList.setCommandListener(this);
		Display.getDisplay(this).setCurrent(menuList);
		return menuList;
	}

	private MutableCanvas startCanvas(String[][] cells, Command[] commands) {
		MutableCanvas can = new MutableCanvas(cells);
		can.setFont(font);
		for (int i = 0; i < commands.length; i++) {
			can.addCommand(commands[i]);
		}

		can.setCommandListener(this);
		Display.getDisplay(this).setCurrent(can);
		return can;
	}

	/**
	 * Holt Datensatz aus RecordStore
	 */
	public void getstore() {

		RecordStore rs = null;

		try {
			// With false the store is not created, so when none exists this throws, nothing is
			// loaded and rs stays null, which the finally block absorbs.
			rs = RecordStore.openRecordStore(storeName, false);
			double[][] values;
			int records = rs.getNumRecords();
			String name = "";
			// Ungerade Datensätze enthalten den Namen, gerade die Werte
			for (int i = 1; i <= records; i++) {

				// Record ids start at 1, so records 1 and 2 hold the first name and values, 3 and
				// 4 the next; name carries the odd record's text until its values arrive, and a
				// trailing name without values is dropped.
				if (i % 2 == 0) {
					values = Persistency.toBigDouble(rs.getRecord(i));

					try {
						// A matrix whose add raises a name conflict is skipped silently and
						// loading goes on with the next pair.
						Liste.addMatrix(new Matrix(values, name));
					}
					catch (NameConflictException e) {
					}
				}
				else {
					name = Persistency.toBigString(rs.getRecord(i));
				}

			}

		}
		catch (RecordStoreException e) {
		}
		finally {
			try {
				rs.closeRecordStore();
			}
			catch (RecordStoreException e) {
			}
			catch (NullPointerException npe) {
			}

		}

	}

	/**
	 * Speichert Matrixliste ab. Gibt false zurück, wenn sie nicht geschrieben werden konnte.
	 */
	public boolean savestore() {

		RecordStore rs = null;
		try {
			// Deleting first means the reopened store numbers its records from 1 again, the layout
			// getstore reads; a missing store on the first save is ignored.
			RecordStore.deleteRecordStore(storeName);
		}
		catch (RecordStoreException e) {
		}
		try {

			rs = RecordStore.openRecordStore(storeName, true);
			// For matrices A and B this writes name A, values A, name B, values B; an empty list
			// leaves an empty store and still returns true.
			for (int i = 0; i < Liste.giveAll().length; i++) {
				double[][] values = Liste.giveMatrix(Liste.giveAll()[i]).getmat();
				String name = Liste.giveAll()[i];
				byte[] a = name.getBytes();
				byte[] b = Persistency.toBigByte(values);
				rs.addRecord(a, 0, a.length);
				rs.addRecord(b, 0, b.length);
			}

		}
		catch (RecordStoreException e) {
			return false;
		}
		finally {
			try {
				rs.closeRecordStore();
			}
			catch (RecordStoreException e) {
			}
			catch (NullPointerException npe) {
			}
		}
		return true;

	}

	/**
	 * Speichert Programmeinstellungen ab.
	 */
	public void saveOpts() {

		RecordStore rs = null;
		try {
			RecordStore.deleteRecordStore(optStoreName);
		}
		catch (RecordStoreException e) {
		}
		try {

			rs = RecordStore.openRecordStore(optStoreName, true);

			byte[] a = new byte[1];
			// Indices 0 to 2 fit in one byte; record 1 gets the font index and record 2 the save
			// index, 0 for Yes and 1 for No.
			a[0] = Byte.parseByte(String.valueOf(FontChoice.getSelectedIndex()));
			byte[] b = new byte[1];
			b[0] = Byte.parseByte(String.valueOf(SaveChoice.getSelectedIndex()));

			rs.addRecord(a, 0, a.length);
			rs.addRecord(b, 0, b.length);

		}
		catch (RecordStoreException e) {
			// Fehler unterdrückt
		}
		finally {
			try {
				rs.closeRecordStore();
			}
			catch (RecordStoreException e) {
			}
			catch (NullPointerException npe) {
			}
		}

	}

	/**
	 * Holt Programmeinstellungen aus RecordStore
	 */
	public void getOpts() {

		RecordStore rs = null;

		try {

			rs = RecordStore.openRecordStore(optStoreName, false);
			int records = rs.getNumRecords();
			// Any record count other than two leaves font and save as they are, at start-up the
			// medium font and saving on.
			if (records == 2) {

				// An index outside 0 to 2 matches no case and keeps the current font.
				switch (rs.getRecord(1)[0]) {
					case 0:
						font = Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_SMALL);
						break;

					case 1:
						font = Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
						break;
					case 2:
						font = Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_LARGE);
						break;

				}

				// Only the stored No index 1 turns saving off; every other byte turns it on.
				save = (rs.getRecord(2))[0] == 1 ? false : true;

			}

		}
		catch (RecordStoreException e) {
		}
		finally {

			try {
				rs.closeRecordStore();
			}
			catch (RecordStoreException e) {
			}
			catch (NullPointerException npe) {
			}

		}

	}

	/**
	 * Mittels Alertbox vor einem Namenskonflikt warnen.
	 */
	public void fireNameAlert() {
		Alert a = new Alert("Name Conflict!",
							"The Name you have entered is either already used or invalid!",
							null, null);
		a.setTimeout(Alert.FOREVER);
		// A FOREVER alert stays until dismissed and then returns to the screen that was current,
		// such as the name box for entering another name.
		Display.getDisplay(this).setCurrent(a, Display.getDisplay(this).
											getCurrent());
	}

	/**
	 * Mittels Alertbox melden, dass die Matrizen nicht gespeichert werden konnten.
	 */
	public void fireSaveAlert() {
		Alert a = new Alert("Saving failed!", "The matrices could not be saved!", null, null);
		a.setTimeout(Alert.FOREVER);
		// Called from destroyApp, so after dismissal the current screen returns and the app keeps
		// running.
		Display.getDisplay(this).setCurrent(a, Display.getDisplay(this).getCurrent());
	}

	/**
	 * Mittels Alertbox vor einem Dimensionskonflikt warnen.
	 */
	public void fireDimAlert() {
		Alert a = new Alert("Dimension Conflict!",
							"A Conflict occured using the Dimensions you have choosen!",
							null, null);
		a.setTimeout(Alert.FOREVER);
		// After dismissal the dimension box comes back, since readDim's caller returns without
		// changing screens.
		Display.getDisplay(this).setCurrent(a, Display.getDisplay(this).
											getCurrent());
	}
}
