package ro.prinezo.utils.noarch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/**
 * Lucrul cu fisiere: directorul curent, directorul temporar "tmp", citire/scriere text si
 * obiecte serializate. Erorile de I/O sunt trecute in jurnal.
 */
public final class FileUtils {

	private FileUtils() {
	}

	public static String getCurrentDir() {
		// user.dir is the folder the JVM started in, so every path built from it depends on where
		// the program was launched.
		return System.getProperty("user.dir");
	}

	public static File getCurrentDirAsFile() {
		return new File(getCurrentDir());
	}

	// directorul temporar, "tmp" sub directorul curent
	public static String getTempDir() {
		return getCurrentDir() + File.separator + "tmp";
	}

	/**
	 * Creates the temp folder if missing; false if it does not exist afterwards.
	 */
	public static boolean buildTempDir() {
		File dir = new File(getTempDir());
		// This is also true when the folder already existed.
		return dir.isDirectory() || dir.mkdirs();
	}

	// numele fisierelor din director, sortate; gol daca directorul lipseste
	public static Vector<String> getItemsInFolder(String folder) {
		Vector<String> items = new Vector<String>();
		// list() gives null when the path is not a folder or cannot be read. The names include
		// subfolders.
		String[] names = new File(folder).list();
		if (names != null) {
			// Names are sorted in String order, so uppercase comes first: "B.txt" before "a.txt".
			Arrays.sort(names);
			items.addAll(Arrays.asList(names));
		}
		return items;
	}

	// continutul fisierului, sau null daca nu poate fi citit
	public static String readFileToString(String file) {
		return readFileToString(new File(file));
	}

	public static String readFileToString(File file) {
		try {
			// The text is decoded with the platform's default charset, unlike the UTF-8 JSON
			// files.
			return new String(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			Logger.logException(FileUtils.class, e);
			return null;
		}
	}

	// scrie textul in fisier, peste continutul vechi
	public static void writeTextToFile(String file, String text) {
		try {
			// This creates the file or truncates it, using the default charset. A missing parent
			// folder is an I/O error, and it is only logged.
			Files.write(new File(file).toPath(), text.getBytes());
		} catch (IOException e) {
			Logger.logException(FileUtils.class, e);
		}
	}

	// serializeaza obiectul in fisier; name apare doar in jurnal
	public static void writeObjectTo(Object object, String file, String name) {
		// The object graph must be Serializable. A failure is only logged and can leave the file
		// truncated or partial.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		} catch (IOException e) {
			Logger.logError(FileUtils.class, "Nu pot salva " + name + " in " + file);
			Logger.logException(FileUtils.class, e);
		}
	}

	// obiectul citit din fisier, sau null daca lipseste sau nu poate fi citit
	public static Object readObjectFrom(String file, String name) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// The caller casts the result; the classes must match those written, including their
			// serialVersionUID.
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			Logger.logError(FileUtils.class, "Nu pot citi " + name + " din " + file);
			Logger.logException(FileUtils.class, e);
			return null;
		}
	}
}
