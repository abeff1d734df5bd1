package unnamed;

/**
 * Owner of a frame reader.
 */
public interface FrameListener {
}
