/*
 * Checked exception type with no state or members of its own.
 */
package unnamed;

public final class OrderException extends Exception {
}
