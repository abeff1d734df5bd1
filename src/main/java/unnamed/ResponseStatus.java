/*
 * Outcome of sendAndCheck: reply accepted, no reply, or error reply.
 */
package unnamed;

enum ResponseStatus {
	OK, TIMEOUT, ERROR
}
