/*
 * Starts the application from command-line flags. The constructor reads each flag through
 * MoneyFormat lookups and turns on logging. It then moves old log files into a timestamped backup
 * folder and initialises the database lock for this -name. Next it builds the connection factory
 * and pool, loads settings and verifies the license. It then calls the subclass's start2, starts
 * the optional backup thread and wires the notification icon label. Order matters: the logger is
 * set up before archiving, parameters are read before the pool is created, and start2 runs only
 * after settings are applied. loadModules is a separate helper that instantiates modules by
 * reflection into the modules vector.
 */
package unnamed;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

import ro.ixsanix.notifications.NotificationLogic;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public abstract class AppBootstrap {

    public static final Vector<String> registry = new Vector<String>();

    // modulele instalate
	public Vector<Module> modules = new Vector<Module>();
	// logo-ul aplicatiei
	public ImageLoader logo;

    /**
     * Jar location computed once at class load; it is passed as the source of every AuditLog entry
     * written here.
     */
    public static String source = MoneyFormat.decodePath(MoneyFormat.getJarPath());

    // momentul pornirii aplicatiei
    private static Date startDate = new Date();

    // backup-ul fisierelor de log vechi
    private static boolean archiveLogs(String bkFolder, String bkName) {

        // Only files in the current directory that pass LogFileFilter are archived: startup.log,
        // launcher.log and dever_*.log.
        File dir = FileUtils.getCurrentDirAsFile();

        File[] files = dir.listFiles(new LogFileFilter());

        boolean ok = true;

        // The millisecond timestamp gives each run its own folder, e.g. bkFolder "logs" and bkName
        // "x" give logs/x/<timestamp>.
        SimpleDateFormat bkFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

        String newDirName = bkFolder + File.separator + bkName + File.separator + bkFormat.format(new Date());

        File newDirAsFile = new File(newDirName);
        // The mkdirs result is ignored; the existence and directory checks below decide whether
        // archiving goes on.
        newDirAsFile.mkdirs();

        if (newDirAsFile.exists()) {

            if (newDirAsFile.isDirectory()) {

                for (File file : files) {
                    String newName = newDirName + File.separator + file.getName();

                    // move stays false when renameTo throws, so an exception counts as a failed
                    // move; ok turns false but the remaining files are still tried.
                    boolean move = false;
                    try {
                        move = file.renameTo(new File(newName));
                        System.out.println("Log file " + file.getAbsolutePath() + " MOVED to " + newName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!move) {
                        ok = false;
                        System.err.println("Log file " + file.getAbsolutePath() + " could not be moved to " + newName);
                    }
                }
            } else {
                System.err.println("Directory " + newDirName + " is not a directory !!!!! ");
                ok = false;
            }
        } else {
            System.err.println("Directory " + newDirName + " could not be created !!!!! ");
            ok = false;
        }
        // True only if the folder is usable and every file moved; the constructor does not look at
        // the result.
        return ok;
    }

	/**
	 * The whole startup runs inside this constructor; subclasses add their own steps through
	 * start2.
	 */
	public AppBootstrap(String args[]) {

        // -name is mandatory and is reused as the lock name suffix, the log backup subfolder and
        // MoneyFormat.appName; an invalid value shows an error and exits.
        String bkName = MoneyFormat.lookup("-name", args);
        if (!Validators.correctString(bkName)) {
            Dialogs.errorDialog(null, "Completati \"-name\" in mod unic !!!!", Messages.nuPotContinua);
            AppControl.exit();
        }

        String bkFolder = MoneyFormat.lookupOrDefault("-bkfolder", args, "logs");

        String graboutput = MoneyFormat.lookupOrDefault("-graboutput", args, "false");

        // On Windows output grabbing is forced on, whatever -graboutput says.
        if (MoneyFormat.osName().toLowerCase().contains("windows")) {
            graboutput = "true";
        }

        Logger.grabOutput = Boolean.parseBoolean(graboutput);

        // grabOutput must be set before bootStrap so the logger starts in the requested mode.
        Logger.bootStrap();

        archiveLogs(bkFolder, bkName);

		// Dumps every environment variable and three views of the default charset at debug level,
		// for diagnosing encoding problems.
		Map env = System.getenv();
		for (Iterator i = env.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = (String) env.get(key);
			Logger.logDebug(this, key + "=" + value);
		}

		Logger.logDebug(this, "default charset property:"
				+ System.getProperty("file.encoding"));
		Logger.logDebug(this, "default charset 1.4 :"
				+ new OutputStreamWriter(new java.io.ByteArrayOutputStream())
						.getEncoding());
		Logger.logDebug(this, "default charset property:"
				+ Charset.defaultCharset().name());

        // construim folderul temporar
        FileUtils.buildTempDir();

        // Only "db" (any case) selects the db section; the default "fo" builds the JFrame and
        // logo, adds the console log listener and skips KeepAliveTask.
        String section = MoneyFormat.lookupOrDefault("-section", args, "fo");

		// The logo file name is "logo" + prefix + ".jpg", e.g. -logo _x gives logo_x.jpg and the
		// empty default gives logo.jpg.
		String logoPrefix = MoneyFormat.lookupOrDefault("-logo", args, "");

		MainWindow.dbSection = section.equalsIgnoreCase("db");

        if (!MainWindow.dbSection) {

            MainWindow.frame = new JFrame();

			logo = ImageLoader.load(MoneyFormat
					.resolvePath("logo" + logoPrefix + ".jpg"));
        }

        String dbHost = MoneyFormat.lookup("-host", args);
        String jdbcPort = MoneyFormat.lookupOrDefault("-port", args, "1527");
        // A non-numeric -port throws NumberFormatException out of the constructor; the default is
        // 1527.
        int jdbcPortNr = Integer.parseInt(jdbcPort);
        // The default is the pool's current size, so without -maxConnections poolSize keeps its
        // value.
        ConnectionPool.poolSize = Integer.parseInt(MoneyFormat.lookupOrDefault("-maxConnections", args, new StringBuilder().append(ConnectionPool.poolSize).toString()));

        // Logging goes to startup.log at level 5 until the level from settings is known.
        Logger.getInstance(5, "startup.log");

        // backupMinutes is a fixed string here, not read from args; it is still validated and
        // parsed into BackupScheduler.backupMinutes and recorded in the audit log.
        String backupMinutes = "-1";
        String defaultDbName = "dever";

        boolean disablePidCheck = Boolean.parseBoolean(MoneyFormat.lookupOrDefault("-disablepidcheck", args, "false"));

        try {
            // The lock name is "dever_" + bkName; -disablepidcheck is passed through
            // PidCheckConfig, and an IOException exits the application.
            DatabaseInitializer.initialize("dever_" + bkName, new PidCheckConfig(disablePidCheck));
        } catch (IOException e) {
            Logger.logError(AppBootstrap.class.getName(), e);
            AppControl.exit();
        }

        String dbName = MoneyFormat.lookupOrDefault("-dbName", args, defaultDbName);

        if (!Validators.correctInteger(backupMinutes)) {
            Logger.logError(this, "parametru -backupminutes nu reprezinta un numar intreg");
            AppControl.exit();
        }
        BackupScheduler.backupMinutes = Integer.parseInt(backupMinutes);

        if (!MainWindow.dbSection) {
            Logger.addListener(new ConsoleLogListener());
        }

        MoneyFormat.appName = bkName;

		// The factory is built once here and reused later by BackupThread.
		ConnectionFactory cf = ConnectionFactory.create(jdbcPortNr, dbHost, dbName, MainWindow.dbSection);

		// Records the start time and database parameters in the audit log.
		AuditLog.getInstance().log("app_start_date", Formatters.FULL_TIMESTAMP.format(startDate), source);

		AuditLog.getInstance().log("db_kind", "postgres", source);
		AuditLog.getInstance().log("db_host", dbHost, source);
		AuditLog.getInstance().log("db_port", String.valueOf(jdbcPortNr), source);
		AuditLog.getInstance().log("db_name", dbName, source);
		AuditLog.getInstance().log("db_backup_minutes", backupMinutes, source);

        Logger.addListener(new FileLogListener());

        // ne pregatim conexiunile
        // trebuie initializat DUPA citirea parametrilor !!!!
        try {

            // A SQLException is only logged, so startup continues without a pool.
            ConnectionPool.createInstance();

        } catch (SQLException e) {
            Logger.logException(this, e);
        }

        // Settings are loaded and applied before the license check and before start2 sees them.
        AppSettings settings = AppSettings.load();
        AppSettings3.apply(settings);
        LicenseController.getInstance().verifyLicense(LicenseController.licenseFilePath, new ExecutorTask(new JsonLicenseSource()));

        LoggerSetup.configure();

        // parcurgem setarile saved
        ModuleInfo moduleInfo = new ModuleInfo(settings);
        // moduleInfo, read from settings, supplies the update channel and the startBackup flag
        // used below.
        moduleInfo.init();

        int logLevel = settings.getInt("logLevel");

        SimpleDateFormat logFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        // Switches logging to the level from settings and a new dever_<timestamp>.log file, which
        // LogFileFilter picks up for archiving on the next start.
        Logger.getInstance(logLevel, "dever_" + logFormat.format(new Date()) + ".log");

		MoneyFormat.lookupOrDefault(
				"-updateURL",
				args,
				moduleInfo.updateUrl);

        String updateType = MoneyFormat.lookupOrDefault("-updateType", args, "1");
        // The parse only checks that the value is an integer; a bad value throws
        // NumberFormatException out of the constructor.
        Integer.parseInt(updateType);

        String stability = MoneyFormat.lookupOrDefault("-stability", args, "3");
        Integer.parseInt(stability);

        MainWindow.updateChannel = moduleInfo.updateChannel;

        MoneyFormat.lookupOrDefault("-launchCommand", args, null);

        // Defaults to true, so the dot is the decimal point unless the flag says false.
        AppControl.dotAsDecimal = Boolean.valueOf(MoneyFormat.lookupOrDefault("-forceDotAsDecimalPoint", args, "true"));

		// Subclass-specific startup, run after settings are applied and before the backup thread
		// and notifications start.
		start2(args, settings);

		if (moduleInfo.startBackup) {
			BackupThread bkThread = new BackupThread(cf);
			bkThread.start();
		}

        // Second call to buildTempDir; here a failure only logs a warning.
        if (!FileUtils.buildTempDir()) {
            Logger.logWarning(this, "Could not build temp dir");
        }

        // asa pornim pana la urma NotificationCenterul
        NotificationLogic.getInstance().keepNotifyingListeners();

        JLabel labelIcon = new JLabel();

        labelIcon.addMouseListener(new ClickHandler());

        MainWindow.attachLabel(MainWindow.frame, labelIcon);

        // On each notification refresh the listener posts an icon update for labelIcon to the
        // event thread.
        NotificationLogic.getInstance().addListener(new LabelRefreshListener(labelIcon), 1001);

        if (MainWindow.dbSection) {
            // In the db section this thread loops forever in KeepAliveTask.
            new Thread(new KeepAliveTask()).start();
        }
    }

	// modulele din -modules, separate prin virgula
	public final void loadModules(String[] args, String definitionPackage,
			String defaultModules, Hashtable mapping) {

		// defaultModules is used only when -modules is absent.
		String modulesStr = MoneyFormat.lookupOrDefault("-modules", args,
				defaultModules);

		// Collects the names of modules that initialised, each followed by a comma, e.g. "a,b,".
		String initalModules = "";

		// in modulesStr avem modulele specificate pe linie de comanda
        AppSettings.load();

		// le punem intr-un vector
        Vector<String> mods = new Vector<String>();

		// StringTokenizer skips empty tokens, so "a,,b" yields a and b.
		StringTokenizer st = new StringTokenizer(modulesStr, ",");
		while (st.hasMoreTokens()) {
            mods.add(st.nextToken());
		}

		Iterator<String> modsIt = mods.iterator();
		while (modsIt.hasNext()) {
			String shortName = (String) modsIt.next();

			if (Validators.correctString(shortName)) {

				// e.g. definitionPackage "x.mods." and "sales" give "x.mods.sales.Module";
				// definitionPackage must end with a dot.
				String fullName = definitionPackage + shortName + ".Module";

				try {

					Logger.logDebug(this, "Instantiem : " + fullName);

					// instantiem modulul
					Class moduleClass = Class.forName(fullName);
					// newInstance needs an accessible no-argument constructor; otherwise the
					// failure is caught below and logged.
					Module module = (Module) moduleClass.newInstance();
					module.init(args, mapping);

					// adaugam la lista de module
					modules.add(module);

					initalModules += shortName + ",";

					Logger.logDebug(this, "Instantiere reusita");

				} catch (ModuleException e) {
					Logger.logException(this, e);
				} catch (InstantiationException e) {
					Logger.logException(this, e);
				} catch (IllegalAccessException e) {
					Logger.logException(this, e);
				} catch (ClassNotFoundException e) {
					// pur si simplu e posibil sa nu fi implementat clasa
					// Module.
				}
			}
		}

		// Audit entry lists only the modules that loaded, e.g. "a,b,".
		AuditLog.getInstance().log("module", initalModules, source);
	}

    // pornire specifica mainframe-ului
    public abstract void start2(String args[], AppSettings settings);

}
