/*
 * Message carrying a public table id and user id, whose text form includes both values.
 */
package unnamed;

public final class NoteMessage extends Message {

	private static final long serialVersionUID = -8136932922506454756L;

	// ----- instance fields
	public int idTable;
	public int idUser;

	public final String toString() {
		return "Nota " + "idUser = " + idUser + " idTable = "
				+ idTable;
	}

}
