/*
 * Wraps the raw bytes of a reply and hands them straight to Response's constructor.
 */
package unnamed;

public final class InitResponse extends Response {

    public InitResponse(byte[] b) {
        super(b);
    }
}
