/*
 * Polling loop that fetches readings newer than the saved cursor about every 100 ms and skips
 * uuids already processed. For each new reading it runs every checker registered for the reading's
 * source device. A match on the in reader calls allowInwards and a match on the out reader calls
 * allowOutwards; an allowed card queues a relay-open command with the matching relay codes. Each
 * new reading is then saved as the cursor before it is marked processed.
 */
package unnamed;

import java.util.SortedSet;
import java.util.Vector;

import ro.prinezo.devices.DataFromDevice;
import ro.prinezo.devices.DeviceCommand;
import ro.prinezo.utils.noarch.Logger;

final class DeviceGatewayReaderThread extends Thread {
	
	private DeviceGateway manager;

	DeviceGatewayReaderThread(DeviceGateway manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void run() {
		while(true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				// Stays idle until startFromSettings has created the client.
				if(manager.gatewayClient == null) {
					continue;
				}
				SortedSet<DataFromDevice> datas = manager.gatewayClient.readNewDatasFromGateway(this.manager.lastData);
				if(datas != null && datas.size() > 0) {
					for(DataFromDevice data:datas) {
						//procesam toate datele
						String id = data.getUuid();
						if(!manager.processedData.containsKey(id)) {
							// Must equal a reader name from the configs, in the form
							// manager.device, for any checker to be found.
							String sourceDevice = data.getSourceManager()+"."+data.getSourceDeviceName();
							Vector<CardAccessChecker> checks = manager.readerChecks.get(sourceDevice);
							if(checks != null) {
								for(CardAccessChecker ch:checks) {
									// The in reader is tested first, so a config naming the same
									// device for both readers only runs entry checks.
									if(sourceDevice.equals(ch.configs.getInReaderDevice())) {
										// The payload is cast to String and used as the card code.
										String payload = (String)data.getPayload();
										data.getDataTimestamp(); 
										boolean allow = ch.allowInwards(payload,data.getUuid());
										Logger.logDebug(ch, "Rezultat verificare card " + payload + " IN_WARDS: " + allow);
										if(allow) {
											//queue un deschis . 
											DeviceCommand cmd = CardAccessChecker.buildOpenRelayCommand(ch.configs.getRelayDevice(),ch.configs.getOpenRelayInwardsCodes());
											DeviceGateway.getInstance().queueCommand(cmd);
										}
									} else if(sourceDevice.equals(ch.configs.getOutReaderDevice())) {
										// deschidere iesire.
										String payload = (String)data.getPayload();
										data.getDataTimestamp(); 
										boolean allow = ch.allowOutwards(payload);
										Logger.logDebug(ch, "Rezultat verificare card " + payload + " OUT_WARDS: " + allow);
										if(allow) {
											//queue un deschis . 
											DeviceCommand cmd = CardAccessChecker.buildOpenRelayCommand(ch.configs.getRelayDevice(),ch.configs.getOpenRelayOutwardsCodes());
											DeviceGateway.getInstance().queueCommand(cmd);
										}
									}
								} 
							}
							
							
							//recorditzualizam cursorul
							if(DeviceGateway.saveLastProcessed(data)) {
								manager.processedData.put(id, data);
								manager.lastData = data;
							} else {
								//TODO : out of disk space sau alta eroare
								AppErrorHandler.appError();
							}
						}
					}
				} 
			} catch (Throwable e) {
				// Catching Throwable keeps the loop alive after any failure within a pass.
				e.printStackTrace();
			}
		}
	}

}
