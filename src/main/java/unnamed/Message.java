/*
 * Base type for serializable messages, each with a package-visible sequence number.
 */
package unnamed;

import java.io.Serializable;

/**
 *         Clasa abstracta pentru mesaje.
 */
public abstract class Message implements Serializable {

	int seqNo;
	
	private static final long serialVersionUID = 8156285257426067368L;

}
