package unnamed;

import java.io.Serializable;

/**
 * A port name and speed to try; the one that worked is stored for the next detection.
 */
public final class PortCandidate implements Serializable {

    /**
     * Fixed, so that stored candidates still read back; changing the fields breaks that.
     */
    private static final long serialVersionUID = 1L;

    public final String name;
    public final int speed;

    public PortCandidate(String name, int speed) {
        this.name = name;
        this.speed = speed;
    }

    @Override
    public final boolean equals(Object o) {
        // Equal on name and speed, so a stored candidate is found among freshly built ones. The
        // name must not be null.
        return o instanceof PortCandidate && ((PortCandidate) o).name.equals(name) && ((PortCandidate) o).speed == speed;
    }

    @Override
    public final int hashCode() {
        // Built from the same two fields as equals.
        return name.hashCode() * 31 + speed;
    }

    @Override
    public final String toString() {
        // E.g. name COM1 and speed 9600 give "COM1=9600".
        return name + "=" + speed;
    }
}
