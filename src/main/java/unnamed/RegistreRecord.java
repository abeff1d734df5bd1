/*
 * Holds a register row's database id, which the numbering service fills in after selecting the
 * row.
 */
package unnamed;

public final class RegistreRecord {
	int id;

}
