/*
 * Decides whether a card read at an access point may open the door. Entry checks go through
 * allowInwards. A card that AuthManager knows as staff passes within the staff schedule, and its
 * presence uuid is updated. Another card passes within the client schedule if a mapped promotion
 * has account entries whose sum reaches the threshold; it may then sell the mapped product and
 * charge the account, guarded by the device uuid and by a per-code time window kept in
 * lastPaymentTimes. Exit checks go through allowOutwards, and database steps end with commit or
 * rollback followed by releaseConnection on the shared pool.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.acces.devicegateway.AccessLogicV1Configs;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.plati.db.TipPlataDao;
import ro.prinezo.devices.DeviceCommand;
import ro.prinezo.devices.relay.RELAY_STATE;
import ro.prinezo.utils.noarch.Logger;

public final class CardAccessChecker {

	/**
	 * Shared pool whose commit, rollback and releaseConnection calls close each checked database
	 * step.
	 */
	private ConnectionPool reader;
	/**
	 * Locations named in the configs, resolved once here and passed to getDeviceGroup when a sale
	 * is made.
	 */
	private Vector<Location2> locationDevices = new Vector<>();

	public AccessLogicV1Configs configs;
	/**
	 * Per card code, the times of accepted client entries; a new charge is skipped while any
	 * stored time lies within getSecondsForUniquePay seconds of now. The shown code only adds
	 * entries, never removes them.
	 */
	private Map<String, Vector<Date>> lastPaymentTimes = new Hashtable<>();

	public CardAccessChecker(AccessLogicV1Configs configs) {
		reader = ConnectionPool.getInstance();
		this.configs = configs;
		for (String name : configs.getLocations()) {
			Location2 loc = RestLogic.getInstance().findLocation(name);
			locationDevices.add(loc);
		}
	}

	/**
	 * Checks a card read by the exit reader.
	 *
	 * @return true if the exit may be opened
	 */
	public final boolean allowOutwards(String code) {
		Logger.logDebug(this, "receptionat card OUT_WARDS:" + code);
		Waiter ao = AuthManager.getInstance().findContext(code);
		boolean allowed = false;
		try {

			// A staff card always passes here, and its presence row is deleted by account id.
			if (ao != null) {
				// inseamna ca avem un angajat
				PresenceDao.getInstance().delete(ao.accountId);
				allowed = true;
			} else {
				// For other cards only the first match counts, and a balance of zero or more
				// passes. For example, a balance of exactly 0.0 exits, while -0.01 is refused.
				Vector<CardRecord> cards = PromotionManager.getInstance().findCardsByCode(code, false);
				if (cards.size() > 0) {
					CardRecord cr = cards.get(0);
					double sold = AccountService.getInstance().getBalance(cr.clientId);
					if (sold >= 0) {
						allowed = true;
					}
				}
			}
			// Commit runs for both branches; if commit itself throws, allowed may already be true
			// and is still returned after the rollback attempt.
			reader.commit();
		} catch (SQLException e) {
			try {
				reader.rollback();
			} catch (Exception e1) {
				Logger.logException(this, e);
			}
		} finally {
			reader.releaseConnection();
		}
		return allowed;
	}

	/**
	 * Returns true when now falls inside any rule of the schedule, where each rule is keyed by day
	 * and holds "start" and "stop" times. A null schedule means no restriction, while an empty one
	 * yields false.
	 */
	private boolean isWithinSchedule(Map<String, Map<String, String>> schedule) {
		if (schedule == null) {
			Logger.logDebugVerbose(this, "Access Schedule is null , allowing access .");
			return true;
		}
		boolean result = false;
		for (String day : schedule.keySet()) {
			Date now = new Date();
			// TimeUtils.isWithinRule decides whether the day key applies to now; keys that don't
			// apply are skipped.
			boolean ok = TimeUtils.isWithinRule(day, now.getTime());
			if (ok) {
				Map<String, String> actions = schedule.get(day);
				String start = actions.get("start");
				String stop = actions.get("stop");
				Date startDateTime = TimeUtils.parseTimeOn(new Date(), start);
				Date stopDateTime = TimeUtils.parseTimeOn(new Date(), stop);
				// The stop bound is shifted by offsetDate(stop, 1) before comparing, and both
				// comparisons are strict, so a time exactly equal to start is refused.
				stopDateTime = TimeUtils.offsetDate(stopDateTime, 1);
				if (now.after(startDateTime)) {
					if (now.before(stopDateTime)) {
						Logger.logDebugVerbose(this, "Current date (" + now + ") within start (" + startDateTime + ") and stop (" + stopDateTime + " )");
						result = true;
						// The first matching window wins, and the remaining day keys are not
						// checked.
						break;
					} else {
						Logger.logDebugVerbose(this, "Current date (" + now + ") higher that rule stop (" + stopDateTime + ")");
					}
				} else {
					Logger.logDebugVerbose(this, "Current date (" + now + ") lower that rule start (" + startDateTime + ")");
				}
			}
		}
		return result;
	}

	/**
	 * Checks a card read by the entry reader.
	 *
	 * @param uuid id of the data received from the device
	 * @return true if the entry may be opened
	 */
	public final boolean allowInwards(String code, String uuid) {
		Logger.logDebug(this, "receptionat card IN_WARDS:" + code + " UUID : " + uuid);
		Waiter ao = AuthManager.getInstance().findContext(code);
		boolean allowed = false;

		// For staff, only the employee schedule applies and the presence uuid is set to an empty
		// string; for clients, being outside the client schedule refuses the card before any card
		// lookup.
		if (ao != null) {
			Logger.logDebug(this, "Gasit utilizator: " + ao.name);
			// acceseaza in fucntie de schedulle
			if(!isWithinSchedule(configs.getEmployeesAccessSchedule())) {
				return allowed;
			}
			try {
				// inseamna ca avem un angajat
				PresenceDao.getInstance();
				PresenceDao.getInstance().updateUuid(ao.accountId, "");
				reader.commit();
				allowed = true;
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					reader.rollback();
				} catch (Exception e1) {
					Logger.logException(this, e1);
				}
			} finally {
				reader.releaseConnection();
			}
		} else {
			// clienti .
			if(!isWithinSchedule(configs.getClientsAccessSchedule())) {
				return allowed;
			}
			Vector<CardRecord> cards = PromotionManager.getInstance().findCardsByCode(code, false);
			// Cards are tried in order. A card is skipped if its promotion id has no product in
			// getProductIdsForPromotions, or if that product is missing. The first card that has
			// account entries decides the result through the return below.
			for (CardRecord cr : cards) {
				Integer productId = configs.getProductIdsForPromotions().get(String.valueOf(cr.promotionId));
				if (productId != null) {
					try {
						Product prod = ProductCatalog.getInstance().getProduct(productId);

						if (prod == null) {
							Logger.logError(this, "Product " + productId + " returns null");
							continue;
						}

						int accountId = cr.clientId;
						Vector<AccountEntry2> entries = AccountService.getInstance().findEntries(accountId, -1, true);
						// A card with no account entries is logged and the loop moves on to the
						// next card.
						if (entries.size() > 0) {
							//verificam sa fie ceva cont
							allowed = true;
							boolean deductFromBalance = configs.isScadeValoareContInwards();
							
							//verificam sa nu fi fost trecut pre curand acest id
							Vector<Date> timestamps = lastPaymentTimes.get(code);
							// The time window is keyed by card code, not by account or uuid.
							if(timestamps == null) {
								timestamps = new Vector<>();
								lastPaymentTimes.put(code, timestamps);
							}  
							Date now = new Date();
							boolean pastTime = false;
							for(Date d:timestamps) {
								// Example: with getSecondsForUniquePay 30 and a time stored 10 s
								// ago, stored+30000 ms is later than now, so pastTime is true. The
								// threshold and sale steps are then skipped, and allowed stays
								// true from above, so entry is granted without a charge.
								if((d.getTime() + (configs.getSecondsForUniquePay()*1000)) > now.getTime()) {
									pastTime = true;
								}
							}
							if(!pastTime) {
								//calculam soldul
								double total = 0;
								// The balance is the plain sum of every entry amount returned by
								// findEntries.
								for (AccountEntry2 entry : entries) {
									total += entry.amount;
								}
								//verificam soldul fata de pragul minim .
								if(total < configs.getRefuseAccesInBelowThreshold()) {
									// Example: with a threshold of 5, entries of 10 and -6 sum to
									// 4, so entry is refused.
									allowed = false;
								} else {
										//verificam sa nu mai fi fost executata ca aceasta comanda
									if(RestLogic.getInstance().countCommandsByUuid(uuid) <= 0) {//comanda nu a mai fost executata
										Logger.logDebugVerbose(this, "Command " + uuid + " has not been processed ! Going through with it !");
										// The payment type is looked up from the account reference
										// of the first entry, by id through the dao's prepared
										// selectById; if no row is found the type is null.
										AccountEntry2 aet = entries.get(0);
										double price = RestLogic.getInstance().getProductPrice(productId);
										AccountRef ref = aet.accountRef;
										TipPlataService service = TipPlataService.getInstance();
										int refId = ref.id;
										TipPlataDao dao = service.getDao();
										new Vector<>();
										dao.selectById.setInt(1, refId);
										ResultSet set;
										PaymentType found;
										if ((set = dao.selectById.executeQuery()).next()) {
											found = TipPlataDao.readPaymentType(set);
										} else {
											set.close();
											found = null;
										}
										PaymentType type = found;
										// plata
										DeviceGroup group = RestLogic.getInstance().getDeviceGroup(locationDevices);
										int transId = -1;
										// With deductFromBalance off, access is granted and the
										// time is recorded, but no sale is made.
										if (deductFromBalance) {
											// The sale is priced by getProductPrice and booked on
											// the location group and the configured user; its
											// transaction id then carries the device uuid.
											transId = RestLogic.getInstance().sellProduct(productId, price, group, configs.getIdUser(), accountId, type, -1);
											RestLogic.getInstance().attachCommandUuid(transId, uuid);
											
											// When skipPosting is set the sale exists but the
											// account balance is not reduced; otherwise the price
											// is posted as a negative amount against the reference
											// and account.
											if (!AppSettings3.getInstance().skipPosting) {
												// scadem si din soldul contului principal
												AccountService.getInstance().recordPayment(ref.id, accountId, -price, prod.getName(), transId);
											}
										}
										// The time is stored whether or not a sale was made, which
										// opens the window for this code.
										timestamps.add(now);
										allowed = true;
									} else {
										Logger.logDebugVerbose(this, "Command " + uuid + " has already been processed. Do not reexecute !");
										allowed = false;
									}
								}
							}
							// Commit and return happen for the first card that has entries,
							// whatever the outcome; the finally block then releases the
							// connection.
							reader.commit();
							return allowed;
						} else {
							Logger.logError(this, "Nici un cont asociat acestui card ");
						}

					} catch (SQLException e) {
						// An SQLException rolls back and moves on to the next card instead of
						// refusing outright.
						Logger.logException(this, e);
						try {
							reader.rollback();
						} catch (Exception e1) {
							Logger.logException(this, e1);
						}
					} finally {
						reader.releaseConnection();
					}
				}
			}
			// Reached when no card had a mapped product with entries, or when every attempt failed
			// with an SQLException.
			return false;
		}
		return allowed;
	}

	/**
	 * Builds a command that sets each listed relay number of the named device to ON__CLOSED__SET,
	 * stamped with now. Duplicate ids collapse into one key, and an empty list gives an empty
	 * payload.
	 */
	public static DeviceCommand buildOpenRelayCommand(String deviceName, List<Integer> ids) {
		Map<Object, Object> payload = new Hashtable<Object, Object>();
		for (Integer n : ids) {
			payload.put(n, RELAY_STATE.ON__CLOSED__SET);
		}
		DeviceCommand command = new DeviceCommand();
		command.setDeviceName(deviceName);
		command.setCommandTimestamp(new Date());
		command.setPayload(payload);
		return command;
	}

}
