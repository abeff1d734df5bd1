package com.j256.ormlite.logger;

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
import unnamed.NotificationIcon;
import unnamed.ResellerKey;

/**
 * Dialogurile aplicatiei (eroare, informare, confirmare, ferestre modale, alegere de fisier) si
 * cateva ajutoare de fisier. Nu tine de ORMLite, doar numele e in pachetul lui.
 */
public final class LoggerFactory$1 {

	private LoggerFactory$1() {
	}

	// mesajul poate contine HTML simplu (de ex. <br>)
	private static String html(String message) {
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
		return JOptionPane.showConfirmDialog(parent, html(message), title,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * A modal dialog holding the panel, sized to the panel's preferred size times sizeFactor.
	 * The caller shows it.
	 */
	public static JDialog getJDialog(JComponent panel, Window owner, String title, double sizeFactor) {
		JDialog dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
		dialog.getContentPane().add(panel);
		Dimension size = panel.getPreferredSize();
		dialog.setSize((int) (size.width * sizeFactor), (int) (size.height * sizeFactor));
		dialog.setLocationRelativeTo(owner);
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
		Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
		try (Reader reader = new FileReader(file)) {
			return gson.fromJson(reader, ResellerKey.class);
		} catch (IOException | JsonParseException e) {
			Logger.logException(LoggerFactory$1.class, e);
			return null;
		}
	}

	// cheia bazei de date din fisierul "key" scris de KeyFileUtils.generateKeyFile, sau null
	public static String getKeyDecrypted(File keyFile) {
		try {
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES");
			c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(unnamed.RandomStrings.aesKey, "AES"));
			return new String(c.doFinal(java.nio.file.Files.readAllBytes(keyFile.toPath())));
		} catch (IOException | java.security.GeneralSecurityException e) {
			Logger.logException(LoggerFactory$1.class, e);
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
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	// valoarea cu decimals zecimale ca intreg: convertToLong(12.5, 2) da 1250
	public static long convertToLong(double value, int decimals) {
		return Math.round(value * Math.pow(10, decimals));
	}

	// textul adus la exact size caractere: taiat, sau completat cu pad la stanga (left) ori la dreapta
	public static String getStringMaxSize(int size, String value, char pad, boolean left) {
		String s = value == null ? "" : value;
		if (s.length() >= size) {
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
		return new File(file).exists() ? ro.prinezo.utils.noarch.FileUtils.readObjectFrom(file, file) : null;
	}

	public static void writeObjectTo(Object object, String file) {
		ro.prinezo.utils.noarch.FileUtils.writeObjectTo(object, file, file);
	}

	// iconita /icons/<nume in litere mici>.png; daca lipseste, eticheta ramane neschimbata
	public static void fetchIconByType(NotificationIcon icon, JLabel label) {
		URL url = LoggerFactory$1.class.getResource("/icons/" + icon.name().toLowerCase() + ".png");
		if (url != null) {
			label.setIcon(new ImageIcon(url));
		}
	}
}
