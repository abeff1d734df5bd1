package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A licence as the licence check reads it: its identity fields and its hdd, app and module
 * entries.
 */
public interface License {

    /**
     * Returns false when the file is missing or is not a licence.
     */
    boolean loadFrom(String path) throws IOException;

    /**
     * These are the values as read from the file; nothing here checks them.
     */
    String getName();

    /**
     * Null when missing or not a number.
     */
    Integer getMajorVersion();

    /**
     * The sequence is kept as text, unlike getMajorVersion.
     */
    String getSequence();

    String getChecksum();

    String getGenerationDate();

    Vector<ExpiryEntry> getHddEntries();

    Vector<ExpiryEntry> getAppExpiry();

    Vector<ExpiryEntry> getModuleExpiry();
}
