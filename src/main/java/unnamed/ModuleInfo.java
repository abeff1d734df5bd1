/*
 * Copies the update address, the update channel and the backup-at-start flag from AppSettings into
 * public fields, which stay null and false until init() runs.
 */
package unnamed;

/**
 * The start-up settings about updates and backups.
 */
public final class ModuleInfo {

    private final AppSettings settings;

    public String updateUrl;
    public String updateChannel;
    public boolean startBackup;

    public ModuleInfo(AppSettings settings) {
        this.settings = settings;
    }

    public void init() {
        updateUrl = settings.getString("updateUrl", "");
        updateChannel = settings.getString("updateChannel", "");
        startBackup = settings.getBoolean("startBackup");
    }
}
