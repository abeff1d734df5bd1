/*
 * Receives progress as a number plus a message, or a plain message; RecordStore.addEntry passes
 * one to each TaskThread it starts.
 */
package unnamed;

public abstract interface TextCallback {
	public abstract void reportProgress(int progress, String message);
	
	public abstract void reportMessage(String message);
}
