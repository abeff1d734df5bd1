/*
 * Holds a printer port's serial settings: the name and speed as public fields, and the data bits,
 * stop bits and parity behind getters and setters that store values with no checks.
 */
package unnamed;

/**
 * Serial line parameters of a printer port.
 */
public final class SerialConfig {

    public String portName;
    public int speed;
    private int dataBits;
    private int stopBits;
    private int parity;

    public final int getDataBits() {
        return dataBits;
    }

    public final void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public final int getStopBits() {
        return stopBits;
    }

    public final void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public final int getParity() {
        return parity;
    }

    public final void setParity(int parity) {
        this.parity = parity;
    }
}
