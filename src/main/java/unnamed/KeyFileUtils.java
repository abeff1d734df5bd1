/*
 * Creates and reads the key file in a database directory. generateKeyFile stops if that file
 * already exists. Otherwise it creates the directory, draws RandomStrings.randomString(20),
 * encrypts it with AES using the key bytes in RandomStrings.aesKey, writes it, adds a warning text
 * file beside it and returns the plain key. readKeyFile returns the key decrypted by
 * Dialogs.getKeyDecrypted, or null when the file is absent, and key write failures go through
 * keyFileFailed, which logs and calls AppControl.exit.
 */
package unnamed;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;

public class KeyFileUtils {
	/**
	 * Returns the plain key, or null when a key file already exists or cannot be written, in which
	 * case the process is shut down first.
	 */
	public static String generateKeyFile(String databaseBaseDir, boolean verbose) {
		// verify if exists
		String keyPath = databaseBaseDir+File.separator+"key";
		// Only the key file is checked; an existing directory without a key file is fine.
		if (new File(keyPath).exists()) {
			String message = "file "+keyPath+" already exists !! Refusing to overwrite !! Will now exit !";
			Logger.logError(KeyFileUtils.class.getName(), message);

			AppControl.exit();
			return null;
		}

		File basedir = new File(databaseBaseDir);
		// If the directories cannot be made, the FileOutputStream below throws and keyFileFailed
		// handles it.
		File keyFile = new File(keyPath);
		
		// creeaza structura de directoare
		basedir.mkdirs();
		
		// genereaza si salveaza cheia
		String key = RandomStrings.randomString(20);
		// Printed only in verbose mode, and before encryption.
		if (verbose) {
			System.out.println("unencripted key is \""+key+"\"");
        }
		
		try {
			// writeTextToFile does not declare the IOException caught below
			if (false) {
				throw (IOException) null;
			}
			String keyValue = key;
			try {
	            // Cipher.getInstance("AES") uses the provider's default mode and padding. Whatever
	            // decrypts the file must use the same key and transformation.
	            SecretKeySpec k = new SecretKeySpec(RandomStrings.aesKey, "AES");
	            Cipher c = Cipher.getInstance("AES");
	
	            c.init(Cipher.ENCRYPT_MODE, k);
	            // getBytes uses the platform default charset.
	            byte[] encryptedData = c.doFinal(keyValue.getBytes());
	            FileOutputStream out = new FileOutputStream(keyFile);
	        	out.write(encryptedData);		            
	            out.close();
	            
	        } catch (IOException ex) {
	            // Every failure here makes generateKeyFile return null after exit is requested,
	            // and the warning file is not written.
	            return keyFileFailed(keyPath, ex);
	        } catch (NoSuchAlgorithmException ex) {
	            return keyFileFailed(keyPath, ex);
	        } catch (InvalidKeyException ex) {
	            return keyFileFailed(keyPath, ex);
	        } catch (NoSuchPaddingException ex) {
	            return keyFileFailed(keyPath, ex);
	        } catch (BadPaddingException ex) {
	            return keyFileFailed(keyPath, ex);
	        } catch (IllegalBlockSizeException ex) {
	            return keyFileFailed(keyPath, ex);
	        }

			// add a warning file
			FileUtils.writeTextToFile(databaseBaseDir+File.separator+"README_key_crypto.txt",
					"Nu umbla in fisierul key!\nExista posibilitatea busirii bazei de date, IREVERSIBIL!\nO SA PLANGI!\n\nDon't mess with key file!\nExist the chance that you can break the database, FOREVER!\nYOU'LL CRY!");
		} catch (IOException ex) {
			// Only the warning-file write can land here. The key file is already written and the
			// key is still returned.
			ex.printStackTrace();
		}

		return key;
	}

	/**
	 * keyFilename is joined to databaseBaseDir as given. Returns null when that file is missing,
	 * otherwise whatever Dialogs.getKeyDecrypted yields.
	 */
	public static String readKeyFile(String databaseBaseDir, boolean verbose, String keyFilename) {
		// verify if exists
		File keyFile = new File(databaseBaseDir+File.separator+keyFilename);
		if (!keyFile.exists()) {
			return null;
		}

		// citeste si decodifica cheia
		String key = Dialogs.getKeyDecrypted(keyFile);
		if (verbose) {
			System.out.println("unencripted key is \""+key+"\"");
        }
		
		return key;
	}

	/**
	 * Prints the trace, logs, asks AppControl to exit and returns null, so callers can return its
	 * result directly.
	 */
	private static String keyFileFailed(String keyPath, Exception ex) {
		ex.printStackTrace();
		Logger.logError(KeyFileUtils.class.getName(), "could not write key file "+keyPath+" !! Will now exit !");
		AppControl.exit();
		return null;
	}
}
