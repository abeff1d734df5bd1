/*
 * Checks at startup that the installed JSON license matches this machine and the settings
 * database, and installs, downloads or requests a new license when it does not. verifyLicense is
 * the main path. It reads the disk id and loads the license, then compares its checksum, sequence
 * and disk id with values kept in AppSettings. It also checks the generation date and major
 * versions, sorts each app and module by expiry, and hands the licensed names to
 * LicensingPanelsRO. Failures go to reloadLicense, which tries a license file in the data folder,
 * then a download for a stored request id, then a user-chosen file, and finally requestLicense.
 * installLicenseFile and storeSequence copy an accepted license's sequence, checksum and disk id
 * into AppSettings so the next cross-check passes.
 */
package unnamed;


import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import ro.ixsanix.utils.licensing.LicensingPanelsRO;
import ro.ixsanix.xmllauncher.XmlLauncher;
import ro.prinezo.utils.noarch.DateUtilsNoarch;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * Used as one shared controller from getInstance; dialog titles such as eroare and atentie are
 * read both unqualified and through Messages, which this class extends.
 */
public final class LicenseController extends Messages {

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot build
     * separate controllers.
     */
    private static LicenseController instance = null;

    /**
     * Public and static, so every caller shares one list; loadPanels passes it to
     * LicensingPanelsRO.loadAllForApp along with the other vectors.
     */
    public static Vector<String> loadedApps = new Vector<>();
    /**
     * Consulted by isAppLicensed; in this class it is only handed to
     * LicensingPanelsRO.loadAllForApp, so its contents are whatever that call leaves there.
     */
    private static Vector<String> allowedApps = new Vector<>();
    /**
     * Name-to-date table filled by checkExpiry for every app and module whose date passes the
     * format check, shared through verifyLicense's appDates alias.
     */
    public static Hashtable<String, String> expiryDates = new Hashtable<>();

    /**
     * Instance fields, but getInstance keeps a single controller, so isModuleLicensed sees the
     * vector that loadPanels handed to the panel loader.
     */
    private Vector<String> allowedModules = new Vector<>();
    private Vector<String> loadedModules = new Vector<>();

    /**
     * Location of the active license; installLicenseFile replaces this file, loadLicense reads it
     * and verifyLicense checks that it exists.
     */
    public static final String licenseFilePath = XmlLauncher.dataDir + File.separator + "license.json";

    /**
     * Set by verifyLicense when the license's generation stamp parses with DATE_AND_TIME_FORMAT.
     */
    private static Date generationDate;

    private LicenseController() {}

    public static synchronized LicenseController getInstance() {
        if (instance == null) {
            instance = new LicenseController();
        }
        return instance;
    }

    /**
     * Builds the AppSettings key for the stored sequence, one per install name: for "abc" it is
     * licensingjson_sequence_abc, and a name rejected by Validators.correctString leaves the bare
     * key. hddKey and checksumKey follow the same pattern, so changing one scheme without the
     * others would orphan stored values.
     */
    private static String sequenceKey(String installName) {
        String key = "licensingjson_sequence";

        if (Validators.correctString(installName))
            key += ("_" + installName);

        return key;
    }

    /**
     * Key for the disk serial that storeSequence copies from the license and verifyLicense
     * compares.
     */
    private static String hddKey(String installName) {
        String key = "licensingjson_hdd";

        if (Validators.correctString(installName))
            key += ("_" + installName);

        return key;
    }

    /**
     * Key for the license checksum that storeSequence saves and verifyLicense compares with the
     * loaded license.
     */
    private static String checksumKey(String installName) {
        String key = "licensingjson_checksum";

        if (Validators.correctString(installName))
            key += ("_" + installName);

        return key;
    }

    /**
     * Unlike the other key builders it always appends the name; string concatenation turns a null
     * MoneyFormat.installName into the text null instead of throwing.
     */
    private static String requestKey() {
        final String installName = MoneyFormat.installName;

        String value = "licensingjson_request_" + installName;
        return value;
    }

    /**
     * Returns the stored checksum, creating the key with an empty value on first use; that empty
     * value never equals a non-empty license checksum, so verifyLicense sends a fresh install to
     * reloadLicense.
     */
    private static String getChecksum(String installName) throws SQLException {
        String value;
        String key = checksumKey(installName);
        if ((value = AppSettings.getInstance().get(key, null)) == null) {
            AppSettings.getInstance().set(key, "", false);
            value = "";
        }

        return value;
    }

    // reads the license file and updates its hdd id if needed; without a file, a new bean is requested
    private LicenseBean loadLicense() {
        // Builds the bean that requestLicense pre-fills: the current disk id goes into a
        // one-element vector, which is also handed to HddRetryListener.
        String licenseContents = null, hddRead = null;
        final Vector<String> hdds = new Vector<>();

        try {
            hddRead = HddIdProvider.read();
            hdds.add(hddRead);
        }
        catch (IOException ioe) {
            // Without a readable disk id the user is told and AppExit.exit is called.
            Dialogs.errorDialog(MainWindow.frame, "Dispozitiv fara hdd id! Programul se va inchide", Messages.eroare);
            AppExit.exit();
        }

        LicenseBean licenseBean = null;
        File lic = new File(licenseFilePath);

        // A file that is missing or whose contents fail Validators.correctString leaves
        // licenseBean null and falls through to requestBean below.
        if (Validators.correctString(licenseContents = LicenseUtils.readFile(lic))) {
            licenseBean = LicenseUtils.parseLicense(licenseContents);
            String hddJson = LicenseUtils.getValue(licenseBean, LicenseSection.Licenta_App.name(), LicenseField.hdd_id.name());
            // The hdd_id in the Licenta_App section is replaced when it differs from this
            // machine's id, so a request built from an older file carries the current disk.
            hddRead = hdds.get(0);
            if (!hddRead.equals(hddJson)) {
                if (!LicenseUtils.setValue(licenseBean,
                        LicenseSection.Licenta_App.name(), LicenseField.hdd_id.name(), hddRead)) {
                    Dialogs.errorDialog(MainWindow.frame, "Nu pot actualiza LicenseBean. Consultati suportul tehnic!", eroare);
                    AppExit.exit();
                }
            }
        }
        // With no usable file, LicenseUtils.requestBean builds the bean, given listeners for
        // disk-id retries and errors.
        if (licenseBean == null) {
            licenseBean = LicenseUtils.requestBean(new HddRetryListener(this, hdds), new LicenseErrorListener());
        }

        return licenseBean;
    }

    /**
     * Reads the last accepted sequence for an install; a missing or non-integer value is reset to
     * "0" in AppSettings and 0 is returned, so storeSequence accepts any first license with
     * sequence 1 or higher.
     */
    static int getSequence(String installName) throws SQLException {
        String seq;
        String key = sequenceKey(installName);

        if (!Validators.correctInteger(seq = AppSettings.getInstance().get(key, null))) {
            seq = "0";
            AppSettings.getInstance().set(key, seq, false);
            return 0;
        }

        return Integer.parseInt(seq);
    }

    /**
     * Same first-use pattern as getChecksum: an absent key is stored as empty and the empty string
     * is returned.
     */
    private static String getHddId(String installName) throws SQLException {
        String value;
        String key = hddKey(installName);

        if ((value = AppSettings.getInstance().get(key, null)) == null) {
            value = "";
            AppSettings.getInstance().set(key, value, false);
        }

        return value;
    }

    /**
     * Writes one audit line per entry under warningName; an entry whose value fails
     * DATE_AND_TIME_FORMAT is instead logged under errors and skipped.
     */
    private static void logDates(Vector<ExpiryEntry> dates, String section, String warningName) {
        for (ExpiryEntry ee : dates) {
            String name, date;
            name = ee.name;
            date = ee.value;

            if (!Validators.correctDate(date, Formatters.DATE_AND_TIME_FORMAT)) {
                AuditLog.getInstance().log("errors", name + " : " + date + " not a date" , section);
                continue;
            }

            String content = name + " " + date;

            AuditLog.getInstance().log(warningName, content, section);
        }
    }

    /**
     * For every SettingKey whose stored value is empty, asks for a value through an input dialog
     * until the answer contains no spaces, stores it with put, then refreshes
     * MoneyFormat.installName, which every settings key builder depends on. SQLException is only
     * printed.
     */
    @Deprecated
    private static void promptForSettings() {
        try {
            String typingNoSpacesMsg = "Textul introdus nu trebuie sa contina spatii!";

            for (SettingKey k : SettingKey.values()) {
                if (AppSettings.getInstance().get(k.name(), "").isEmpty()) {
                    // Seeded with a space so the loop body runs at least once.
                    String value = " ";

                    while (value.contains(" ")) {
                        value = JOptionPane.showInputDialog(MainWindow.frame,
                                k.message, "");
                        if (value.contains(" ")) {
                            Dialogs.errorDialog(MainWindow.frame, typingNoSpacesMsg, "Atentie!");
                        }
                    }

                    AppSettings.getInstance().put(k.name(), value);
                }
            }
            MoneyFormat.installName = AppSettings.getInstance().get(SettingKey.installName.name(), "");
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the request dialog for a new license and submits the bean it returns. The bean from
     * loadLicense pre-fills the dialog, and two list addresses plus a ResellerListener are handed
     * to it.
     */
    public final void requestLicense() {
        final LicenseRequestListener listener = new LicenseRequestListener(this);
        final LicenseBean bean = loadLicense();
        final LicenseType type = LicenseType.newLicense;

        boolean modal = true;

        final String lic =  "http://files.example/apps_ro.txt";
        final String lmc = "http://files.example/modules_ro.txt";
        LicenseRequestDialog dialog = new LicenseRequestDialog(bean, lic, lmc, new ResellerListener());

        LicenseState state;
        // Marks a request as open on the shared LicenseState when one exists.
        if ((state = LicenseState.getInstance()) != null) {
            state.requestOpen = true;
        }

        // The wrapping JDialog is stored back into the request dialog's dialog field before being
        // centred and shown.
        final JDialog d = Dialogs.getJDialog(dialog, null, "Cerere licenta", 1.2);

        dialog.dialog = d;

        d.setLocationRelativeTo(null);
        d.setVisible(modal);

        // load reseller key
        final String f = "reseller_key.json", dateFormat = "MMM d, yyyy hh:mm:ss aaa";
        // Loaded after the dialog is shown and passed with the bean to submitRequest.
        final ResellerKey resellerKey = Dialogs.getResellerKeyFromFile(f, dateFormat);

        // Null when the dialog produced no license, in which case nothing is submitted.
        LicenseBean newBean = dialog.resultLicense;

        if (newBean != null) {
            // For a trial request the bean gets sequence 0 and an expiry 30 days after today in
            // DATE_FORMAT; other types are submitted as filled in.
            switch (type) {
                case trial:
                    LicenseUtils.setValue(newBean, LicenseSection.Licenta_App.name(), LicenseField.sequence.name(), "0");
                    final Date start = new Date();
                    final Date end = DateUtilsNoarch.addDaysToDate(start, 30);
                    final String endDate = Formatters.DATE_FORMAT.format(end);
                    LicenseUtils.setValue(newBean, LicenseSection.Licenta_App.name(), LicenseField.data_expirare.name(), endDate);
                    break;
                default:
                    break;
            }

            LicenseUtils.getInstance();

            LicenseUtils.submitRequest(newBean, listener, resellerKey, type);
        }
    }

    /**
     * Returns the stored request id, or -1 when the value fails Validators.correctBigInteger or
     * the read throws SQLException, which also shows an error dialog. reloadLicense treats only
     * ids above zero as a pending request.
     */
    private static long getRequestId() {
        long requestId = -1;

        final String key = requestKey();
        try {
            String reqIdValue = AppSettings.getInstance().get(key, "");

            if (Validators.correctBigInteger(reqIdValue)) {
                return Long.parseLong(reqIdValue);
            }
        }
        catch (SQLException e) {
            Dialogs.errorDialog(MainWindow.frame, e.getMessage(), Messages.eroare);
            e.printStackTrace();
        }

        return requestId;
    }

    /**
     * Compares a license's major version with the database's. A null database version is audited,
     * logged and shown, and AppExit.exit is called. A differing version is only logged and shown
     * as a warning, and the method returns true in that case too.
     */
    private boolean checkDbMajorVersion(int licenceMajorVersion) {
        String msg;
        Integer dbMajorVersion;

        if ((dbMajorVersion = ConnectionFactory.getInstance().getMajorVersion()) == null) {
            AuditLog.getInstance().log("major_version", "db=null", LogCategory.general);
            msg = "DB Major Version is null!! Contactati suportul tehnic!!";
            Logger.logError(LicenseController.this, msg);
            System.out.println(msg);
            Dialogs.errorDialog(null,
                    msg, Messages.nuPotContinua);

            AppExit.exit();
        }

        if (licenceMajorVersion != dbMajorVersion) {
            msg = "DB Major Version differs from JSON FILE Major Version!!";
            Logger.logError(LicenseController.this, msg);
            System.out.println(msg);
            Dialogs.errorDialog(null, msg, Messages.atentie);
        }

        return true;
    }

    /**
     * Validates a license file and makes it the active license.json, in this order: file checks,
     * checksum list, load and name match, major version, disk match, sequence store, request id
     * clear, then the move. isConsole sends messages to standard output or error instead of
     * dialogs. Returns true only when every step passes and the rename succeeds.
     */
    private boolean installLicenseFile(final String filePath,
                                       final boolean isConsole,
                                       final String localInstallName) {

        String msg;
        File f = new File(filePath);

        if (f.exists() && f.isFile()) {
            Vector<String> fileCheckSum;
            // FileChecksums.check returns a list of problems; any entry rejects the file after
            // each problem is logged.
            if ((fileCheckSum = FileChecksums.check(f)).size() > 0) {
                for (String s : fileCheckSum) {
                    Logger.logError(LicenseController.this, s);
                }

                msg = "Checksum incorect. Contactati distribuitorul!";
                if (isConsole)
                    System.out.println(msg);
                else
                    Dialogs.errorDialog(MainWindow.frame, msg, "Eroare fatala!");

                return false;
            }

            // load the license
            final License jl = new ExecutorTask(new JsonLicenseSource());

            try {
                if (jl.loadFrom(filePath)) {
                    // The license must name this install exactly, because equals is
                    // case-sensitive.
                    if (jl.getName().equals(localInstallName)) {
                        int majorVersion = jl.getMajorVersion();

                        checkDbMajorVersion(majorVersion);

                        // The disk must appear under hdd1SerNumber before anything is stored, so a
                        // license for another machine leaves the settings untouched.
                        if (!checkHddMatch(jl.getHddEntries())) {
                            msg = "Licenta data nu corespunde sistemului ( cod hdd diferit ) !! Eroare fatala!";
                            if (isConsole) {
                                System.err.println(msg);
                            }
                            else {
                                Dialogs.errorDialog(MainWindow.frame, msg, "Contactati distribuitorul!");
                            }

                            return false;
                        }

                        // Runs before the file move: storeSequence commits the values
                        // verifyLicense compares on the next start, and a failure returns before
                        // license.json is touched.
                        if (!storeSequence(isConsole, localInstallName, jl))
                            return false;

                        // Clears the pending request id now that a license has been accepted.
                        String requestId = requestKey();
                        AppSettings.getInstance().put(requestId, "");

                        // overwrite json file in data folder

                        try {
                            // The current license is deleted first because File.renameTo may fail
                            // when the target already exists on some platforms; a failed delete
                            // only shows up as a failed rename below.
                            File old = new File(licenseFilePath);
                            old.delete();
                        }
                        catch (Exception e) {
                            if (isConsole) {
                                e.printStackTrace();
                            }
                            else {
                                Logger.logException(LicenseController.this, e);
                            }
                        }

                        File ff = new File(filePath);
                        // On failure renameTo leaves the source where it is, so the user is asked
                        // to move it by hand; the values committed by storeSequence stay stored.
                        if (!ff.renameTo(new File(licenseFilePath))) {
                            final String warningMsg = "Nu am putut muta fisierul \"" + filePath + "\" in fisierul " + licenseFilePath + " . Trebuie sa faceti asta manual.";

                            if (isConsole)
                                System.out.println(warningMsg);
                            else
                                Dialogs.errorDialog(MainWindow.frame, warningMsg, atentie);

                            return false;
                        }
                    }
                    else {
                        msg = "Licenta data nu corespunde sistemului ( name diferit ) !! Eroare fatala!";
                        if (isConsole) {
                            System.err.println(msg);
                        }
                        else {
                            Dialogs.errorDialog(MainWindow.frame, msg, "Contactati distribuitorul!");
                            return false;
                        }

                        return false;
                    }
                }
                else
                    return false;
            }
            catch (IOException e) {
                Logger.logException(LicenseController.this, e);
                return false;
            }
        }
        else {
            // Paths that do not exist or are not regular files end here.
            if (isConsole)
                System.out.println("FISIER INCORECT !!");
            else
                Dialogs.errorDialog(MainWindow.frame, "Fisier incorect", "Eroare fatala!");

            return false;
        }

        return true;
    }

    /**
     * Accepts the license's sequence only when it is strictly greater than the stored one, then
     * saves the sequence, the checksum and the license's hdd1SerNumber value, and commits. For
     * example, stored 3 and license 4 is accepted; installing that same license again compares 4
     * with 4, so it is rejected with a message and rolled back.
     */
    private boolean storeSequence(final boolean isConsole, final String localInstallName, final License jl) {
        boolean commit = false;

        try {
            // A non-numeric sequence throws NumberFormatException, which the catch below turns
            // into a rollback and false.
            int sequence = Integer.parseInt(jl.getSequence());

            if (getSequence(localInstallName) < sequence) {
                String key = sequenceKey(localInstallName),
                        value = String.valueOf(sequence);
                AppSettings.getInstance().setValue(key, value);

                key = checksumKey(localInstallName);
                String oldValue = getChecksum(localInstallName);

                AppSettings.getInstance().setValue(key, jl.getChecksum());

                String dbHdd = hddKey(localInstallName);
                String licHdd = getHddId(localInstallName);

                // The stored disk id comes from the license's hdd1SerNumber entry, which
                // installLicenseFile has already matched against this machine.
                licHdd = findValue(jl.getHddEntries(), "hdd1SerNumber");

                AppSettings.getInstance().setValue(dbHdd, licHdd);

                commit = true;
            }
            else {
                String msg = "Secventa deja folosita. Contactati distribuitorul!";
                if (isConsole)
                    System.out.println(msg);
                else
                    Dialogs.errorDialog(MainWindow.frame, msg, "Eroare fatala!");
            }

            // On the normal path exactly one of commit or rollback runs, and the finally block
            // releases the pool connection on every path, including exceptions.
            if (commit) {
                ConnectionPool.getInstance().commit();
                Logger.logDebug(this, "COMMIT");
                if (isConsole)
                    System.out.println("COMMIT");
            }
            else {
                ConnectionPool.getInstance().rollback();
                Logger.logDebug(this, "ROLLBACK");
                if (isConsole)
                    System.out.println("ROLLBACK");
            }
        }
        catch (Exception e) {
            // Any exception, such as a parse or SQL error, rolls back and returns false; a failing
            // rollback is only logged.
            Logger.logException(this, e);
            try {
                ConnectionPool.getInstance().rollback();
            }
            catch (Exception sqle) {
                Logger.logException(this, sqle);
            }

            return false;
        }
        finally {
            ConnectionPool.getInstance().releaseConnection();
        }

        return commit;
    }

    /**
     * True only for class names left in allowedApps by loadPanels' calls to LicensingPanelsRO;
     * until then it is false for every name.
     */
    public static boolean isAppLicensed(String className) {
        if (allowedApps != null && allowedApps.contains(className))
            return true;

        return false;
    }

    /**
     * Same lookup for module names, on the single controller's allowedModules.
     */
    public final boolean isModuleLicensed(String name) {
        return allowedModules.contains(name);
    }

    /**
     * Classifies one expiry date against now and records it in the given table. Codes: 0 valid, 1
     * expired past the 7-day grace, 2 expired within grace, 3 expiring within 10 days, 4 bad
     * format after an error dialog. Example: expired 3 days ago puts grace end 4 days ahead, so 2;
     * expired 8 days ago puts it 1 day back, so 1; expiring in 5 days puts the warning start 5
     * days back, so 3; in 15 days gives 0.
     */
    private int checkExpiry(final String name, Hashtable expiryDates, final String date, Vector<String> messages) {
        final Date today = new Date();
        String result;

        if (!Validators.correctDate(date, Formatters.DATE_FORMAT)) {
            result = name + " : Format data incorect. Contactati distribuitorul!";
            Dialogs.errorDialog(MainWindow.frame, result, "Eroare fatala!");

            return 4;
        }
        else {
            try {
                // Stored before parsing, so a date that passes correctDate but fails to parse is
                // still in the table.
                expiryDates.put(name, date);

                final Date expiryDate = Formatters.DATE_FORMAT.parse(date);

                // Both bounds derive from the parsed expiry; checking expiry first means the grace
                // codes win over the ten-day warning.
                final Date tenDayInAdvance = DateUtilsNoarch.addDaysToDate(expiryDate, -10);
                final Date takeItEasyDay = DateUtilsNoarch.addDaysToDate(expiryDate, 7);

                if (expiryDate.before(today)) { // expired
                    if (takeItEasyDay.before(today)) {
                        result = name + " : perioada de gratie expirata!";
                        messages.add(result);
                        return 1;
                    }

                    result = name + " : sunteti in perioada de gratie!";
                    messages.add(result);
                    return 2;
                }

                if (tenDayInAdvance.before(today)) { // expires within ten days - notify
                    result = name + " : licenta va expira curand!";
                    messages.add(result);
                    return 3;
                }
            }
            catch (ParseException pe) {
                Logger.logException(this, pe);
                result = name + " : Format data incorect. Contactati distribuitorul!";
                Dialogs.errorDialog(MainWindow.frame, result, "Eroare fatala!");

                return 4;
            }
        }

        return 0;
    }

    /**
     * Recovery path used when verification fails. It tries, in order, a license file already in
     * the data folder, a download for a stored request id, a file the user picks, and finally a
     * new request. forceRestart makes the last route end with AppExit.exit. currentHdd is only
     * shown to the user.
     */
    private void reloadLicense(String currentHdd, boolean forceRestart) {
        String customMessage = "";

        // try loading the license from file
        File f = new File(XmlLauncher.dataDir);
        String[] files;
        final boolean autoload;

        // Only the first name accepted by LicenseFileFilter is tried, and File.list does not
        // guarantee any order.
        if ((files = f.list(new LicenseFileFilter())) != null && files.length > 0) {
            String filePath = XmlLauncher.dataDir + File.separator + files[0];

            // Installed in console mode, so messages go to standard output rather than dialogs.
            boolean shouldLog = installLicenseFile(filePath, true, MoneyFormat.installName);
            if (shouldLog) {
                System.out.println("LICENTA INCARCATA : " + filePath + ". Reporniti programul !!");

                f = new File(filePath);
                // A source that still exists and cannot be deleted now is scheduled for deletion
                // at JVM exit, and the user is asked to remove it.
                if (f.exists() && !f.delete()) {
                    f.deleteOnExit();
                    String str = "Stergeti manual fisierul " + f.getAbsolutePath() + " !!!";
                    System.out.println(str);
                }
            }

            autoload = true;
        }
        else
            autoload = false;

        // A found file leads to AppExit.exit whether or not it was installed, so the steps below
        // run only when the data folder held no matching file.
        if (autoload)
            AppExit.exit();

        // end - try loading the license file from file
        final long requestId = getRequestId();

        if (requestId > 0) { // only download if a request id is stored

            boolean abort = false;
            String str;

            // The download goes to a fixed file name in the data folder.
            String filePath = XmlLauncher.dataDir + File.separator + "autoload_license.json";
            String installName = MoneyFormat.installName;

            File autoloadFile = new File(filePath);

            // Three outcomes: no network aborts; a successful download asks for a restart and
            // aborts; a failed download asks whether to continue, and only a yes falls through to
            // the file chooser below.
            if (!LicenseUtils.getInstance().isNetworkAvailable()) {
                str = "Nu ma pot conecta la Memshare pentru a descarca licenta ! Verificati conexiunea la Internet sau contactati adminul. Apoi reporniti programul ";
                Dialogs.errorDialog(MainWindow.frame, str, eroare);

                abort = true;
            }
            else if (!LicenseUtils.getInstance().downloadLicense(installName, requestId, autoloadFile)) {
                customMessage = " " +
                        "Nu am putut descarca automat fisierul de licenta pentru aceasta cerere. Vrei sa creezi o cerere noua ";

                if (!Dialogs.confirmDialog(MainWindow.frame,
                        "Exista deja o cerere de licenta cu id-ul " + requestId + "." + customMessage, confirmare)) {
                    String err = "Incercati mai tarziu dupa generarea licentei. Programul se va inchide";
                    Dialogs.okDialog(MainWindow.frame, err, Messages.atentie);

                    abort = true;
                }
            }
            else {
                String doneStr = "Fisier de licenta descarcat. Reporniti programul ";
                Dialogs.okDialog(MainWindow.frame, doneStr, Messages.succes);

                abort = true;
            }

            if (abort)
                AppExit.exit();

            // Starts from forceRestart and is also set by a successful manual install.
            boolean restart = forceRestart;

            String msgStr;
            String stdStr;

            msgStr = "Alegeti fisierul de licenta. Cod HDD \"" + currentHdd + "\" , InstallName=\"" + MoneyFormat.installName + "\"";
            stdStr = "Incarcare licenta !";

            Dialogs.okDialog(MainWindow.frame,
                    msgStr, stdStr);

            String locationStr;

            // The chained assignments reuse stdStr; only licFileStr and defaultExt are passed to
            // the chooser.
            String licFileStr = stdStr = "Selectati fisierul licenta";

            String defaultExt = stdStr = "json";

            String filePathLic = locationStr = Dialogs.getLoadDialogLocation(null, licFileStr, defaultExt);

            // A null path means the chooser returned no file.
            if (filePathLic != null) {
                boolean licInstalled = installLicenseFile(filePathLic, false, MoneyFormat.installName);
                if (licInstalled) {
                    defaultExt = "Licenta va fi folosita la urmatoarea pornire";
                    Dialogs.okDialog(MainWindow.frame, defaultExt, "Reporniti programul");

                    restart = true;
                }
                else
                    Dialogs.errorDialog(MainWindow.frame, "Licenta invalida", "Programul se va inchide");
            }
            else { // no license chosen
                Dialogs.errorDialog(MainWindow.frame, "Fisier incorect", "Eroare fatala!");
            }

            if (restart)
                AppExit.exit();

            // With a stored request id the method returns here and never reaches requestLicense.
            return;
        }

        // No pending request id, so the request dialog is opened.
        getInstance().requestLicense();

        if (forceRestart) {
            String str2 = "Programul se va inchide, trebuie repornit manual !!";
            Dialogs.okDialog(MainWindow.frame, str2, atentie);
            AppExit.exit();
        }
    }

    /**
     * Saves the id of a submitted request under requestKey, where getRequestId and reloadLicense
     * later read it. When the current value cannot be read or fails Validators.correctString, the
     * key is first initialized to empty, then the id is written with put.
     */
    public static void storeRequestId(long requestId) {
        final long reqId = requestId;
        final String reqIdKey = requestKey();

        String requestIdValue = null;
        try {
            requestIdValue = AppSettings.getInstance().get(reqIdKey, "");
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        if (!Validators.correctString(requestIdValue)) {
            AppSettings.getInstance().initialize(reqIdKey, "");
        }

        AppSettings.getInstance().put(reqIdKey, String.valueOf(reqId));
    }

    /**
     * Startup check of licenseName against this machine and the settings database, ending in
     * loadPanels for the licensed apps and modules. Each failed check calls reloadLicense, and
     * several do not return afterwards, so later checks still run if reloadLicense comes back. An
     * exception reaching the outer catch is logged, shown and audited without calling
     * AppExit.exit.
     */
    public final void verifyLicense(final String licenseName, final License jsonLicense) {
        // Runs first so MoneyFormat.installName is set before any settings key is built.
        promptForSettings();

        // get current hdd
        String hddId = null;

        try {
            hddId = HddIdProvider.read();
        }
        catch (IOException ioe) {
            Logger.logException(LicenseController.this, ioe);
            AppExit.exit();
        }

        // audit and log
        AuditLog.getInstance().log("hddid", hddId, LogCategory.general);

        final File licenseFile = new File(licenseFilePath);

        // A missing license.json triggers recovery, but verification then continues with loadFrom.
        if (!licenseFile.exists()) {
            reloadLicense(hddId, true);
        }

        try {
            if (!jsonLicense.loadFrom(licenseName)) {
                reloadLicense(hddId, true);
            }
            else {
                AuditLog.getInstance().log("license_name", jsonLicense.getName(), LogCategory.general);
                AuditLog.getInstance().log("license_sequence", jsonLicense.getSequence(), LogCategory.general);
                AuditLog.getInstance().log("license_checksum", jsonLicense.getChecksum(), LogCategory.general);

                Vector<ExpiryEntry> apps = jsonLicense.getAppExpiry();
                Vector<ExpiryEntry> modules = jsonLicense.getModuleExpiry();

                Vector<ExpiryEntry> hddIds = jsonLicense.getHddEntries();

                // from the database check serial, checksum and hdd id against JSON
                String dbChecksum = getChecksum(MoneyFormat.installName);
                String jsonChecksum = jsonLicense.getChecksum();

                String dbSequence = String.valueOf(getSequence(MoneyFormat.installName));
                String jsonSequence = jsonLicense.getSequence();

                String dbHddId = getHddId(MoneyFormat.installName);
                String jsonHddId = findValue(jsonLicense.getHddEntries(), "hdd1SerNumber");

                // All five must agree: the stored checksum and sequence equal the license's, and
                // the stored, license and current disk ids are the same. For example, after
                // storeSequence saved 4, a license with sequence 4 passes, while an older file
                // with 3 fails the sequence comparison and goes to reloadLicense.
                if (
                        !dbChecksum.equals(jsonChecksum) ||
                                !dbSequence.equals(jsonSequence) ||
                                !dbHddId.equals(jsonHddId) ||
                                !dbHddId.equals(hddId) ||
                                !jsonHddId.equals(hddId)) {
                    AuditLog.getInstance().log("db_sequence", dbSequence, LogCategory.general);
                    AuditLog.getInstance().log("db_checksum", dbChecksum, LogCategory.general);
                    AuditLog.getInstance().log("db_hddid", dbHddId, LogCategory.general);

                    reloadLicense(hddId, true);
                    return;
                }

                try {
                    String generatedOn;
                    // A license with no generation stamp goes to reloadLicense; a stamp equal to
                    // or later than the current time is audited and AppExit.exit is called, since
                    // only a strictly earlier time passes before.
                    if ((generatedOn = jsonLicense.getGenerationDate()) != null) {

                        generationDate = Formatters.DATE_AND_TIME_FORMAT.parse(generatedOn);
                        Date now = new Date();

                        if (!generationDate.before(now)) {
                            String now2 = Formatters.DATE_AND_TIME_FORMAT.format(now);
                            String err = "Data curenta [" + now2 + "] < data generare [" + generatedOn + "]";
                            System.out.println(err);
                            Logger.logError(this, err);
                            AuditLog.getInstance().log("theft", err, LogCategory.general);

                            AppExit.exit();
                        }
                    }
                    else {
                        reloadLicense(hddId, true);
                    }
                }
                catch(ParseException ppe) {
                    // An unparseable stamp is reported as an old license and AppExit.exit is
                    // called.
                    Logger.logException(this, ppe);
                    String errMsg = "Data generare incorecta, Actualizati LICENTA ( Licenta veche ) !!";

                    System.out.println(errMsg);

                    Logger.logError(this, errMsg);
                    AuditLog.getInstance().log("errors", errMsg, LogCategory.general);
                    AppExit.exit();
                }

                // The database version must be non-null and equal to the fixed value 2016,
                // otherwise AppExit.exit is called. After that, the license version must be
                // non-null and equal the database's, otherwise reloadLicense runs.
                Integer dbMajorVersion = ConnectionFactory.getInstance().getMajorVersion();

                if ( dbMajorVersion == null) {
                    AuditLog.getInstance().log("major_version", "db=null", LogCategory.general);
                    String msg = "DB Major Version is null !! Contactati suportul tehnic !!";
                    Logger.logError(this, msg);
                    System.out.println(msg);
                    Dialogs.errorDialog(null,
                            msg, Messages.nuPotContinua);

                    AppExit.exit();
                }

                AuditLog.getInstance().log("major_version", "db=" + dbMajorVersion, LogCategory.general);

                if (!dbMajorVersion.equals(2016)) {
                    String msg = "DB Major Version differs from LIBRARIES Major Version !! Contactati suportul tehnic !!";
                    Logger.logError(this, msg);
                    System.out.println(msg);
                    Dialogs.errorDialog(null,
                            msg, Messages.atentie);
                    AppExit.exit();
                }

                Integer licenseVersion = jsonLicense.getMajorVersion();

                if(licenseVersion == null) {
                    AuditLog.getInstance().log("major_version", "json=null", LogCategory.general);
                    String msg = "License Major Version is null !! ";
                    Logger.logError(this, msg);
                    System.out.println(msg);
                    Dialogs.errorDialog(null,
                            msg, Messages.atentie);

                    reloadLicense(hddId, true);
                }

                AuditLog.getInstance().log("major_version", "json=" + licenseVersion, LogCategory.general);

                if (!dbMajorVersion.equals(licenseVersion)) {
                    String msg = "DB Major Version differs from License Major Version !!";
                    Logger.logError(this, msg);
                    System.out.println(msg);
                    Dialogs.errorDialog(null,
                            msg, Messages.atentie);

                    reloadLicense(hddId, true);
                }

                // Dates are only audited here; the expiry decision is made in the loops below.
                logDates(apps, LogCategory.general, "license_expiry_app");
                logDates(modules, LogCategory.general, "license_expiry_module");

                // Repeats the disk check against the current machine, using the license's
                // hdd1SerNumber entries.
                boolean compClusterMatch = checkHddMatch(hddIds);
                if (!compClusterMatch) {
                    String msg = "Licenta nu corespunde sistemului !! Eroare fatala!";
                    AuditLog.getInstance().log("theft",msg, LogCategory.general);
                    Dialogs.errorDialog(MainWindow.frame, msg, "Contactati distribuitorul!");
                    reloadLicense(hddId, true);
                }

                boolean ignoreApps = false, ignoreModules = false;
                boolean noAppLicense = false;
                boolean graceApp = false;
                boolean warningApp = false;

                // Alias of the static expiryDates, so checkExpiry fills the shared table for apps
                // and modules alike.
                Hashtable<String, String> appDates = expiryDates;

                Vector<String> appLicensed = new Vector<>(),
                        moduleLicensed = new Vector<>(),
                        drivers = new Vector<>(),
                        messages = new Vector<>();

                ExpiryEntry temp;
                String tempDate;
                int code;

                // Codes from checkExpiry set the flags: 0, 2 and 3 count the app as licensed; 2
                // and 3 also mark grace or warning; 1 marks no license; 4 marks the list unusable.
                for (int i = 0; i < apps.size(); i++) {
                    temp =  apps.elementAt(i);
                    tempDate = temp.value;

                    if (!Validators.correctDate(tempDate, Formatters.DATE_FORMAT)) {
                        Dialogs.errorDialog(MainWindow.frame, "Licenta invalida !! Eroare fatala!", "Contactati distribuitorul!");
                        ignoreApps = true;
                        continue;
                    }

                    code = checkExpiry(temp.name, appDates, tempDate, messages);

                    switch (code) {
                        case 0: { // all good
                            appLicensed.add(temp.name);
                            break;
                        }
                        case 1: // expired no panels
                            noAppLicense = true;
                            break;
                        case 2: // expired but in grace period
                            graceApp = true;
                            appLicensed.add(temp.name);
                            break;
                        case 3: // about to expire - warn
                            warningApp = true;
                            appLicensed.add(temp.name);
                            break;
                        case 4:
                            ignoreApps = true;
                            break;
                    }
                }

                // Modules follow the same rules, and an expired module also sets noAppLicense.
                for (int i = 0; i < modules.size(); i++) {
                    temp = modules.elementAt(i);
                    tempDate = temp.value;

                    if (!Validators.correctDate(tempDate, Formatters.DATE_FORMAT)) {
                        Dialogs.errorDialog(MainWindow.frame, "Licenta invalida !! Eroare fatala!", "Contactati distribuitorul!");
                        ignoreModules = true;
                        continue;
                    }

                    code = checkExpiry(temp.name, appDates, tempDate, messages);

                    switch (code) {
                        case 0: // all good
                            moduleLicensed.add(temp.name);
                            break;
                        case 1: // expired
                            noAppLicense = true;
                            break;
                        case 2: // expired but in grace period
                            graceApp = true;
                            moduleLicensed.add(temp.name);
                            break;
                        case 3: // about to expire
                            warningApp = true;
                            moduleLicensed.add(temp.name);
                            break;
                        case 4:
                            ignoreModules = true;
                            break;
                    }
                }

                // Bad data or any expiry past grace runs recovery with a forced restart; grace or
                // warning runs it without forcing a restart, so loading can go on to loadPanels
                // when reloadLicense returns.
                if (ignoreApps || ignoreModules) {
                    reloadLicense(hddId, true);
                }
                else {
                    if (noAppLicense) {
                        reloadLicense(hddId, true);
                    }
                    else if (graceApp || warningApp) {
                        reloadLicense(hddId, false);
                    }
                }

                // Panels load only when at least one app survived; licensed modules alone are not
                // enough.
                if (appLicensed.size() > 0) {
                    loadPanels(appLicensed, moduleLicensed);
                }
                else {
                    Dialogs.errorDialog(MainWindow.frame, "Nici o aplicatie licentiata !! ", "Contactati distribuitorul!");
                    AppExit.exit();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            Logger.logException(this, e);

            final String errMsg = "Fisier licenta corupt. Eroare fatala!";
            Dialogs.errorDialog(MainWindow.frame,
                    errMsg, "Contactati distribuitorul!");
            AuditLog.getInstance().log("errors", errMsg, LogCategory.general);
        }
    }

    /**
     * Hands each licensed app name, then each module name, to LicensingPanelsRO.loadAllForApp,
     * together with the shared vectors that isAppLicensed and isModuleLicensed read. Reflection
     * exceptions propagate to verifyLicense's outer catch.
     */
    private void loadPanels(Vector<String> appLicensed, Vector<String> modules)
            throws IllegalAccessException, InvocationTargetException {
        for (int i = 0; i < appLicensed.size(); i++) {
            LicensingPanelsRO.loadAllForApp(appLicensed.elementAt(i), this.allowedModules, loadedApps, allowedApps, loadedModules);
        }

        for (int i = 0; i < modules.size(); i++) {
            LicensingPanelsRO.loadAllForApp(modules.elementAt(i), this.allowedModules, loadedApps, allowedApps, loadedModules);
        }
    }

    /**
     * True when some entry named hdd1SerNumber, ignoring case, has exactly the current disk id as
     * its value. A null id is replaced with fixed text so equals can be called. An IOException
     * shows an error, calls AppExit.exit and returns false.
     */
    private boolean checkHddMatch(Vector<ExpiryEntry> hddIds) {
        try {
            boolean checked = false;

            String serial2 = HddIdProvider.read();
            if (serial2 == null)
                serial2 = "bloody sdcard drive";

            // Stops at the first match; entries with other names are skipped.
            for (int j = 0; j < hddIds.size() && !checked; j++) {
                ExpiryEntry drivee = hddIds.elementAt(j);
                String drivename = drivee.name;
                if (!drivename.equalsIgnoreCase("hdd1SerNumber")) {
                    continue;
                }

                String driverno = drivee.value;
                if (!serial2.equals(driverno)) {
                    continue;
                }

                checked = true;
            }

            return checked;
        }
        catch (IOException ioe) {
            Logger.logException(this, ioe);
            Dialogs.errorDialog(MainWindow.frame, "Configuratie sistem incorecta! Eroare fatala!", "Contactati distribuitorul!");
            AppExit.exit();
        }

        return false;
    }

    /**
     * Returns the value of the first entry whose name matches fieldName ignoring case, or null
     * when none does; verifyLicense and storeSequence use it for hdd1SerNumber.
     */
    private static String findValue(Vector<ExpiryEntry> hddIds, String fieldName) {
        for (int j = 0; j < hddIds.size(); j++) {
            ExpiryEntry drivee = hddIds.elementAt(j);
            String drivername = drivee.name;
            if (drivername.equalsIgnoreCase(fieldName)) {
                String driverno = drivee.value;
                return driverno;
            }
        }

        return null;
    }

    /**
     * Public entry to the settings prompt, which also refreshes MoneyFormat.installName.
     */
    public static void initSettings() {
        promptForSettings();
    }
}
