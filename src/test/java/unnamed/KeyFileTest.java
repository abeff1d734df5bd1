/*
 * Generates a key into a fresh temp directory and checks that it is 20 characters long and comes
 * with a readme. The stored file must not contain the key as plain text, reading it back must give
 * the same key, and a file name that does not exist must read as null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class KeyFileTest {

    @Test
    public void theGeneratedKeyIsStoredEncryptedAndReadBack() throws Exception {
        File dir = Files.createTempDirectory("dbkey").toFile();
        String key = KeyFileUtils.generateKeyFile(dir.getPath(), false);
        assertEquals(20, key.length());
        assertTrue(new File(dir, "README_key_crypto.txt").exists());
        assertTrue(!new String(Files.readAllBytes(new File(dir, "key").toPath())).contains(key));
        assertEquals(key, KeyFileUtils.readKeyFile(dir.getPath(), false, "key"));
        assertEquals(null, KeyFileUtils.readKeyFile(dir.getPath(), false, "nokey"));
    }
}
