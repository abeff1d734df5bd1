package unnamed;

/**
 * What a frame reader's state machine found.
 */
public enum FrameEvent {
    /**
     * These are the values the state machine hands to FrameReader.handleEvent.
     */
    ACK_READ, NACK_READ, MESSAGE_OK, MESSAGE_ERROR
}
