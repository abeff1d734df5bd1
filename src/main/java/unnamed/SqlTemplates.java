package unnamed;

/**
 * SQL run with placeholders filled in by the caller: %%schema%% is the schema searched and
 * %%card%% the card code (bound as a parameter).
 */
public final class SqlTemplates {

	/**
	 * The client account of a card (the client's card in promotii_clienti): the client, the
	 * person, the person's name, the card and the sum of the client's account movements.
	 */
	public static final String accountQuery = "select clienti.id as ID_CLIENT__, persoane_fizice.id as ID_PF__, "
			+ QueryRunner.decryptedColumn("nume", "persoane_fizice", null, " || ' ' || ")
			+ QueryRunner.decryptedColumn("prenume", "persoane_fizice", "NUME_PERSOANA__", ", ")
			+ "promotii_clienti.card as COD_CAS__, "
			+ "(select coalesce(sum(valoare), 0) from %%schema%%.cont_client where cont_client.id_client = clienti.id) as VALOARE_CONT__ "
			+ "from %%schema%%.promotii_clienti inner join %%schema%%.clienti on promotii_clienti.id_client = clienti.id "
			+ "inner join %%schema%%.persoane_fizice on clienti.idpersfizica = persoane_fizice.id "
			+ "where promotii_clienti.card = '%%card%%'";

	private SqlTemplates() {
	}
}
