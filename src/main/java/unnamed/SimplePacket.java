package unnamed;

/**
 * Packet without additional behaviour.
 *
 */
public final class SimplePacket extends Packet {
}
