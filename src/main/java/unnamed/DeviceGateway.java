/*
 * Singleton hub between the device gateway client and the card checkers. Creating the instance
 * restores the last processed reading from a JSON file in the temp dir, then starts one reader
 * thread and one sender thread. startFromSettings registers a CardAccessChecker for each access
 * config under its reader names and creates the client. Both threads share pendingCommands,
 * processedData, lastData and readerChecks through package access, and the reader does nothing
 * until gatewayClient is set.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.acces.devicegateway.AccessLogicV1Configs;
import ro.prinezo.devices.DataFromDevice;
import ro.prinezo.devices.DeviceCommand;
import ro.prinezo.devices.devicegateway.DeviceGatewayGsonClient;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;

public final class DeviceGateway {
	private static DeviceGateway instance;
	
	/**
	 * Filled by queueCommand and drained from index 0 by the sender thread, so commands go out in
	 * queue order.
	 */
	Vector<DeviceCommand> pendingCommands = new Vector<>();
	/**
	 * Uuids of readings already handled, so a reading that is returned twice is skipped; it holds
	 * the readings of this run plus the one restored from disk.
	 */
	Map<String,DataFromDevice> processedData = new Hashtable<>(); 
	
	/**
	 * Cursor passed to readNewDatasFromGateway; it advances only after the reading has been saved
	 * to disk.
	 */
	DataFromDevice lastData = null;
	public DeviceGatewayGsonClient gatewayClient;
	/**
	 * Maps a reader name, given as source manager and device name joined by a dot, to the checkers
	 * to run for it.
	 */
	Map<String,Vector<CardAccessChecker>> readerChecks = new Hashtable<>();
	
	private DeviceGateway() {
		super();
		
		//citeste lastdata de pe disc
		lastData = loadLastProcessed();
		// Putting the restored uuid into processedData keeps the first poll after a restart from
		// handling that reading again.
		if(lastData != null) {
			processedData.put(lastData.getUuid(), lastData);
		}
		
		//porneste threadurile aferente.
		Thread reader = new DeviceGatewayReaderThread(this);
		reader.setName("DeviceGatewayReaderThread");
		reader.start();
		
		Thread commandSender = new DeviceCommandSenderThread(this);
		commandSender.setName("DeviceGatewayCommandsThread");
		commandSender.start();
	}

	/**
	 * Synchronized so that concurrent first calls create one instance and start the threads once.
	 */
	public static synchronized DeviceGateway getInstance() {
		if(instance == null) {
			instance = new DeviceGateway();
		}
		return instance;
	}

	/**
	 * At start-up: the link to the gateway of the setting deviceGatewayUrl (none when it is empty),
	 * with a checker on the readers of each access point of the setting accessControlConfigs.
	 */
	public static void startFromSettings() {
		AppSettings s = AppSettings.getInstance();
		// Without a URL the instance is never created, so no threads start.
		String url = s.getString("deviceGatewayUrl", "");
		if (url.isEmpty()) {
			return;
		}
		DeviceGateway gateway = getInstance();
		// One checker serves both readers of a config, and a config without an out reader
		// registers only its in reader. A missing accessControlConfigs setting parses as an empty
		// array.
		for (AccessLogicV1Configs c : new Gson().fromJson(s.getString("accessControlConfigs", "[]"), AccessLogicV1Configs[].class)) {
			CardAccessChecker checker = new CardAccessChecker(c);
			gateway.registerChecker(c.getInReaderDevice(), checker);
			if (c.getOutReaderDevice() != null) {
				gateway.registerChecker(c.getOutReaderDevice(), checker);
			}
		}
		// Checkers are registered before the client exists, so the reader thread keeps skipping
		// until this assignment. If construction throws, the client stays null and no data is
		// read.
		try {
			gateway.gatewayClient = new DeviceGatewayGsonClient(url, s.getString("deviceGatewayService", "devicegateway"),
					s.getString("deviceGatewayClientName", "restaurant"), s.getString("deviceGatewayUser", ""), s.getString("deviceGatewayPassword", ""));
		} catch (Exception e) {
			Logger.logException(DeviceGateway.class, e);
		}
	}

	public final void registerChecker(String name, CardAccessChecker checker) {
		// Several checkers may share one reader name; they are kept and later run in registration
		// order.
		Vector<CardAccessChecker> checks = readerChecks.get(name);
		if(checks==null){
			checks = new Vector<>();
			readerChecks.put(name, checks); 
		}
		checks.add(checker);
	}

	public final void queueCommand(DeviceCommand buildOpenRelayCommand) {
		// The timestamp is reset to the time of queuing, replacing any set by the builder.
		buildOpenRelayCommand.setCommandTimestamp(new Date());
		this.pendingCommands.add(buildOpenRelayCommand);
	}
	 
	/**
	 * Overwrites the single cursor file with pretty-printed JSON, returning false on any write
	 * error.
	 */
	static boolean saveLastProcessed(DataFromDevice lastProcess) {
		//salveaza ultima data procesata in fisier json
		String fileLoc = FileUtils.getTempDir()+File.separator+"deviceGateway_lastProcessed.json";

		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String json = gson.toJson(lastProcess);
		try {
			FileUtils.writeTextToFile(fileLoc, json);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null when the file is missing, as on a first start.
	 */
	private static DataFromDevice loadLastProcessed() {
		Gson gson;
		try {
			String fileLoc = FileUtils.getTempDir()+File.separator+"deviceGateway_lastProcessed.json";
			gson = new GsonBuilder().setPrettyPrinting().create();
			return gson.fromJson(new FileReader(fileLoc) , DataFromDevice.class);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
