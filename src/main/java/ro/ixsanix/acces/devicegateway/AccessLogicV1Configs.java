package ro.ixsanix.acces.devicegateway;

import java.util.List;
import java.util.Map;

/**
 * One access point as configured (JSON in the setting accessControlConfigs): its locations, the
 * entry and exit readers and the relay board ("manager.deviceName"), the relays to close each way,
 * the access hours of employees and of clients (day rule to "start" and "stop"), the product
 * charged per entry for each card promotion code, whether the entry is charged, the seconds in
 * which a card is charged once, the balance below which entry is refused, and the user who sells.
 */
public final class AccessLogicV1Configs {

    /**
     * The getters return these lists and maps themselves, not copies, so a caller that changes one
     * changes this configuration for every later reader.
     */
    private List<String> locations;
    private String inReaderDevice;
    private String outReaderDevice;
    private String relayDevice;
    private List<Integer> openRelayInwardsCodes;
    private List<Integer> openRelayOutwardsCodes;
    /**
     * The outer key is the day rule and the inner map holds "start" and "stop". Employees and
     * clients have separate schedules.
     */
    private Map<String, Map<String, String>> employeesAccessSchedule;
    private Map<String, Map<String, String>> clientsAccessSchedule;
    /**
     * Keyed by card promotion code. The value is the product id charged for one entry.
     */
    private Map<String, Integer> productIdsForPromotions;
    private boolean scadeValoareContInwards;
    /**
     * Within this many seconds a card is charged only once.
     */
    private int secondsForUniquePay;
    /**
     * Compared with the card's balance. A balance below it refuses entry.
     */
    private double refuseAccesInBelowThreshold;
    private int idUser;

    public List<String> getLocations() {
        return locations;
    }

    public String getInReaderDevice() {
        return inReaderDevice;
    }

    public String getOutReaderDevice() {
        return outReaderDevice;
    }

    public String getRelayDevice() {
        return relayDevice;
    }

    public List<Integer> getOpenRelayInwardsCodes() {
        return openRelayInwardsCodes;
    }

    public List<Integer> getOpenRelayOutwardsCodes() {
        return openRelayOutwardsCodes;
    }

    public Map<String, Map<String, String>> getEmployeesAccessSchedule() {
        return employeesAccessSchedule;
    }

    public Map<String, Map<String, String>> getClientsAccessSchedule() {
        return clientsAccessSchedule;
    }

    public Map<String, Integer> getProductIdsForPromotions() {
        return productIdsForPromotions;
    }

    public boolean isScadeValoareContInwards() {
        return scadeValoareContInwards;
    }

    public int getSecondsForUniquePay() {
        return secondsForUniquePay;
    }

    public double getRefuseAccesInBelowThreshold() {
        return refuseAccesInBelowThreshold;
    }

    public int getIdUser() {
        return idUser;
    }
}
