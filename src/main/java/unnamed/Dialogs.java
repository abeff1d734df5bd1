package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import ro.prinezo.utils.noarch.Logger;

/**
 * Dialogurile aplicatiei (eroare, informare, confirmare, ferestre modale, alegere de fisier) si
 * cateva ajutoare de fisier.
 */
public final class Dialogs {

	// cine primeste alertele de acces pe care le arata monitorul (RestLogic, din modulul monitorizare)
	public static ro.ixsanix.acces.AccessAlertInterface actionsImpl;

	private Dialogs() {
	}

	// mesajul poate contine HTML simplu (de ex. <br>)
	private static String html(String message) {
		// The html wrapper lets JOptionPane honour tags, so a < or & in plain text is read as
		// markup.
		return "<html>" + message + "</html>";
	}

	public static void errorDialog(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, html(message), title, JOptionPane.ERROR_MESSAGE);
	}

	public static void okDialog(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, html(message), title, JOptionPane.INFORMATION_MESSAGE);
	}

	// true doar la "Yes"
	public static boolean confirmDialog(Component parent, String message, String title) {
		// Closing the window counts as No.
		return JOptionPane.showConfirmDialog(parent, html(message), title,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * A modal dialog holding the panel, sized to the panel's preferred size times sizeFactor.
	 * The caller shows it.
	 */
	public static JDialog getJDialog(JComponent panel, Window owner, String title, double sizeFactor) {
		// APPLICATION_MODAL: once shown, it blocks the caller and every other window until it
		// closes.
		JDialog dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
		dialog.getContentPane().add(panel);
		Dimension size = panel.getPreferredSize();
		// A factor of 1.5 on a 400x300 panel gives 600x450; the cast truncates fractions.
		dialog.setSize((int) (size.width * sizeFactor), (int) (size.height * sizeFactor));
		dialog.setLocationRelativeTo(owner);
		return dialog;
	}

	// the same dialog; resizable says if the user may resize it
	public static JDialog getJDialog(JComponent panel, Window owner, String title, double sizeFactor, boolean resizable) {
		JDialog dialog = getJDialog(panel, owner, title, sizeFactor);
		dialog.setResizable(resizable);
		return dialog;
	}

	/**
	 * Open dialog showing the files with the given extension. Returns the chosen path, or null if
	 * the user cancels. A text ending in ".extension" is offered as the file name.
	 */
	public static String getLoadDialogLocation(Component parent, String fileNameOrDescription, String extension) {
		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		chooser.setDialogTitle(fileNameOrDescription);
		chooser.setFileFilter(new FileNameExtensionFilter(fileNameOrDescription + " (*." + extension + ")", extension));
		// Case is ignored: "stoc.DBF" with extension "dbf" is offered as the file name.
		if (fileNameOrDescription.toLowerCase().endsWith("." + extension.toLowerCase())) {
			chooser.setSelectedFile(new File(fileNameOrDescription));
		}
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}

	// cheia de revanzator din fisierul JSON, sau null daca fisierul lipseste ori nu se poate citi
	public static ResellerKey getResellerKeyFromFile(String file, String dateFormat) {
		if (!new File(file).isFile()) {
			return null;
		}
		// Dates in the file must be written in dateFormat.
		Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
		try (Reader reader = new FileReader(file)) {
			// Gson answers null for an empty file.
			return gson.fromJson(reader, ResellerKey.class);
		} catch (IOException | JsonParseException e) {
			Logger.logException(Dialogs.class, e);
			return null;
		}
	}

	// cheia bazei de date din fisierul "key" scris de KeyFileUtils.generateKeyFile, sau null
	public static String getKeyDecrypted(File keyFile) {
		try {
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES");
			c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(unnamed.RandomStrings.aesKey, "AES"));
			// The decrypted bytes become text in the platform's default charset.
			return new String(c.doFinal(java.nio.file.Files.readAllBytes(keyFile.toPath())));
		} catch (IOException | java.security.GeneralSecurityException e) {
			Logger.logException(Dialogs.class, e);
			return null;
		}
	}

	// text nenul si negol
	public static boolean correctString(String s) {
		return ro.prinezo.utils.noarch.Validators.correctString(s);
	}

	// text care se citeste ca numar real
	public static boolean correctFloat(String s) {
		return ro.prinezo.utils.noarch.Validators.correctDouble(s);
	}

	// octetii in hexa, "C0 01 AA" cu spaced, altfel "C001AA"
	public static String getHexString(byte[] bytes, boolean spaced) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			if (spaced && sb.length() > 0) {
				sb.append(' ');
			}
			// The & 0xFF keeps negative bytes at two digits, so -1 prints as FF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	// valoarea cu decimals zecimale ca intreg: convertToLong(12.5, 2) da 1250
	public static long convertToLong(double value, int decimals) {
		// The result rounds to the nearest whole number: 0.125 with 2 decimals is 12.5, which
		// gives 13.
		return Math.round(value * Math.pow(10, decimals));
	}

	// textul adus la exact size caractere: taiat, sau completat cu pad la stanga (left) ori la dreapta
	public static String getStringMaxSize(int size, String value, char pad, boolean left) {
		String s = value == null ? "" : value;
		if (s.length() >= size) {
			// A text that is too long keeps its last size characters when left is set, otherwise
			// its first: "12345" cut to 3 gives "345" or "123". A null value counts as "".
			return left ? s.substring(s.length() - size) : s.substring(0, size);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < size; i++) {
			sb.append(pad);
		}
		return left ? sb + s : s + sb;
	}

	// obiectul serializat in fisier, sau null daca lipseste ori nu se poate citi
	public static Object readObjectFrom(String file) {
		// Only the file's existence is checked before reading.
		return new File(file).exists() ? ro.prinezo.utils.noarch.FileUtils.readObjectFrom(file, file) : null;
	}

	public static void writeObjectTo(Object object, String file) {
		ro.prinezo.utils.noarch.FileUtils.writeObjectTo(object, file, file);
	}

	// iconita /icons/<nume in litere mici>.png; daca lipseste, eticheta ramane neschimbata
	public static void fetchIconByType(NotificationIcon icon, JLabel label) {
		// The path comes from the constant's name: a constant X gives /icons/x.png.
		URL url = Dialogs.class.getResource("/icons/" + icon.name().toLowerCase() + ".png");
		if (url != null) {
			label.setIcon(new ImageIcon(url));
		}
	}

	// true cand e ales un element anume: nu nimic si nici primul element, cel pentru "toate"
	public static boolean anythingButAllSelected(javax.swing.JComboBox combo) {
		// Index 0 is the ALL entry put in by replaceItemsForCombo, and -1 means nothing is
		// selected.
		return combo.getSelectedIndex() > 0;
	}

	// alegere dintr-o lista, ca butoane mari pe "columns" coloane; null la renuntare
	public static Object getItemChooserDialog(java.util.Vector items, int columns, boolean undecorated) {
		// A one-slot array, so the button lambdas can store the choice.
		final Object[] chosen = new Object[1];
		// The dialog is modal with no owner, so setVisible below blocks until a button disposes
		// it.
		final JDialog dialog = new JDialog((java.awt.Frame) null, "Alegeti", true);
		dialog.setUndecorated(undecorated);
		// Zero rows lets the grid grow as needed; columns below 1 count as 1.
		javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(0, Math.max(1, columns), 4, 4));
		for (final Object item : items) {
			javax.swing.JButton b = new javax.swing.JButton(String.valueOf(item));
			b.addActionListener(e -> {
				chosen[0] = item;
				dialog.dispose();
			});
			panel.add(b);
		}
		javax.swing.JButton cancel = new javax.swing.JButton("Renunta");
		cancel.addActionListener(e -> dialog.dispose());
		panel.add(cancel);
		dialog.getContentPane().add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// Still null after Renunta or after closing the window.
		return chosen[0];
	}

	/**
	 * Save dialog for files with the given extension; the chosen path, with the extension added
	 * when missing, or null if the user cancels.
	 */
	public static String getSaveDialogLocation(Component parent, String title, String extension) {
		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		chooser.setDialogTitle(title);
		chooser.setFileFilter(new FileNameExtensionFilter(title + " (*." + extension + ")", extension));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		String path = chooser.getSelectedFile().getAbsolutePath();
		// The extension is added only when missing, ignoring case: "raport.XLS" stays as it is,
		// "raport" becomes "raport.xls".
		return path.toLowerCase().endsWith("." + extension.toLowerCase()) ? path : path + "." + extension;
	}

	// alegerea mai multor fisiere cu extensia data; null la renuntare
	public static File[] getLoadDialogLocationMultipleFiles(Component parent, String title, String extension) {
		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new FileNameExtensionFilter(title + " (*." + extension + ")", extension));
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFiles();
	}

	/**
	 * Writes the rows into a new Excel file, one sheet named by the writer: the parameters (name,
	 * value) first, then the headers, then one row per object.
	 */
	public static void writeExcel(File file, java.util.Vector rows, unnamed.SheetRowWriter writer,
			java.util.Hashtable<String, String> params) throws IOException, jxl.write.WriteException {
		jxl.write.WritableWorkbook workbook = jxl.Workbook.createWorkbook(file);
		jxl.write.WritableSheet sheet = workbook.createSheet(String.valueOf(writer.getName()), 0);
		// The writer decides the row where the parameter lines begin.
		int infoBeginsAt = writer.getStartRow(sheet);
		int row = infoBeginsAt;
		// Hashtable order is not insertion order, so the parameter rows may come out in any order.
		for (java.util.Map.Entry<String, String> param : params.entrySet()) {
			sheet.addCell(new jxl.write.Label(0, row, param.getKey()));
			sheet.addCell(new jxl.write.Label(1, row++, param.getValue()));
		}
		int titlesAt = row;
		String[] headers = writer.getHeaders();
		for (int c = 0; c < headers.length; c++) {
			sheet.addCell(new jxl.write.Label(c, titlesAt, headers[c]));
		}
		// Data starts right below the headers: with two parameters from row 0, the headers sit on
		// row 2 and the data begins on row 3.
		row++;
		for (Object data : rows) {
			writer.writeRow(data, sheet, row++);
		}
		// At this point row is one past the last data row.
		writer.onSheetWritten(sheet, infoBeginsAt, row, titlesAt);
		// The workbook is written before it is closed.
		workbook.write();
		workbook.close();
	}

	// inlocuieste elementele combo-ului; withAll pune intai "Toate" (fara filtru)
	public static void replaceItemsForCombo(javax.swing.JComboBox combo, java.util.Collection items, boolean withAll) {
		combo.removeAllItems();
		if (withAll) {
			// ALL takes index 0, which anythingButAllSelected treats as no filter.
			combo.addItem(ALL);
		}
		for (Object item : items) {
			combo.addItem(item);
		}
	}

	// elementul "fara filtru" al combo-urilor
	public static final String ALL = "Toate";

	// fereastra modala cu panoul si un buton OK care o inchide
	public static JDialog getJDialogOKButton(JComponent panel, Window owner, String title, double sizeFactor) {
		javax.swing.JPanel content = new javax.swing.JPanel(new java.awt.BorderLayout());
		content.add(panel, java.awt.BorderLayout.CENTER);
		javax.swing.JButton ok = new javax.swing.JButton("OK");
		content.add(ok, java.awt.BorderLayout.SOUTH);
		JDialog dialog = getJDialog(content, owner, title, sizeFactor);
		// OK only disposes the dialog; the caller still has to show it.
		ok.addActionListener(e -> dialog.dispose());
		return dialog;
	}

	// o valoare ceruta utilizatorului, cu valoarea de inceput data; null la renuntare
	public static String virtualKeypadInputDialog(java.awt.Component parent, String title, boolean password, Object initial, boolean decimals) {
		// A null initial shows an empty field; Cancel returns null.
		return javax.swing.JOptionPane.showInputDialog(parent, title, initial == null ? "" : String.valueOf(initial));
	}

	// aceeasi cerere, fara rand cu valoarea de inceput
	public static String virtualKeypadInputDialogNoValueLine(java.awt.Component parent, String title, boolean password, Double initial) {
		return virtualKeypadInputDialog(parent, title, password, initial, true);
	}

	// un mesaj cu OK peste fereastra principala, care ia focusul (cititorul de carduri nu mai scrie in ecran)
	public static void okFocusEaterDialog(String message, String title) {
		okDialog(unnamed.MainWindow.frame, message, title);
	}

	/**
	 * Asks the period of an accounting export: from (the first of the month) and to (today), as
	 * dd-MM-yyyy. Null when the user cancels or a date can not be read.
	 */
	public static unnamed.DateRange exportDateConta(Component parent) {
		java.text.SimpleDateFormat f = ro.prinezo.utils.noarch.Formatters.DATE_FORMAT_RO;
		java.util.Calendar first = java.util.Calendar.getInstance();
		// The fields open at the first of the current month and today.
		first.set(java.util.Calendar.DAY_OF_MONTH, 1);
		javax.swing.JTextField from = new javax.swing.JTextField(f.format(first.getTime()), 10);
		javax.swing.JTextField to = new javax.swing.JTextField(f.format(new java.util.Date()), 10);
		javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(2, 2, 4, 4));
		panel.add(new JLabel("De la"));
		panel.add(from);
		panel.add(new JLabel("Pana la"));
		panel.add(to);
		if (JOptionPane.showConfirmDialog(parent, panel, "Perioada exportului", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		try {
			// A date typed in any other form fails to parse and gives null.
			return new unnamed.DateRange(f.parse(from.getText().trim()), f.parse(to.getText().trim()));
		} catch (java.text.ParseException e) {
			Logger.logException(Dialogs.class, e);
			return null;
		}
	}

	// da fiecare rand al primei foi din fisierul Excel, fara randul de titluri, handler-ului
	public static void readExcel(File file, unnamed.ExcelRowHandler handler) throws IOException, jxl.read.biff.BiffException {
		jxl.Workbook workbook = jxl.Workbook.getWorkbook(file);
		try {
			jxl.Sheet sheet = workbook.getSheet(0);
			// Row 0 holds the titles and is skipped.
			for (int row = 1; row < sheet.getRows(); row++) {
				handler.handleRow(sheet.getRow(row));
			}
		} finally {
			// The workbook is closed even when the handler throws.
			workbook.close();
		}
	}
}
