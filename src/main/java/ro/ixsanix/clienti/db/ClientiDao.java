/*
 * Reads and writes client data over one JDBC connection. The data covers physical persons with
 * their identity cards and passports, legal entities, the client rows that link them, client
 * account movements, groups, locations, follow-ups, SMS queue rows and tombola tickets. The
 * constructor stores the connection and prepares the statements once; the methods then bind
 * parameters on those shared statements, execute them and turn rows into model objects through the
 * static read helpers. Personal text fields are written through the encrypt expression held in
 * cryptClause and read back through no_crypt_value or QueryRunner.decryptedColumn. Many queries
 * use the pattern (column = ? or ? = -1), so binding -1 twice turns that filter off.
 */
package ro.ixsanix.clienti.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.TombolaTicket;
import unnamed.SmsMessage;
import unnamed.ClientFollowUp;
import unnamed.FollowUpEntry;
import unnamed.AccountService;
import unnamed.ClientLocation;
import unnamed.SmsStatus;
import unnamed.AccountRef;
import unnamed.StatementSet;
import unnamed.QueryRunner;
import unnamed.AccountEntry;
import unnamed.ClientGroup;
import unnamed.CryptoConfig;
import unnamed.AccountRecord;

/**
 * Implements StatementSet through buildPreparedStatements. Each method rebinds parameters on a
 * statement shared by the whole instance before executing it, so calls on one instance must not
 * overlap; otherwise a second caller's parameters can replace the first caller's before execution.
 */
public class ClientiDao implements StatementSet {

    /**
     * Used by the statements prepared in buildPreparedStatements and by the ad hoc queries in
     * exportAccountMovements and isUniquePersFizica, so it must be open when the constructor runs.
     * Assigning a new connection later does not re-prepare anything: the prepared statements stay
     * bound to the connection they were created on.
     */
    public Connection connection;
    /**
     * SQL fragment that encrypts one bound parameter with the configured key using the aes option
     * and casts the result to text. Each copy spliced into a statement adds exactly one ?
     * placeholder, so the parameter counts of the inserts and updates include one index per copy.
     * As a field initializer it is built before the constructor body runs, which is why
     * buildPreparedStatements can already use it; the key is inlined into the SQL text at prepare
     * time.
     */
    private String cryptClause = new StringBuilder(" encrypt(? ::bytea, '").append(CryptoConfig.key).append("', 'aes')::text ")
                    .toString();
    public PreparedStatement clientLocationsByClient;
    /**
     * These three share the selLocations select, whose id_locatie column maps a NULL location to
     * -1, the shape readClientLocation expects.
     */
    public PreparedStatement clientLocationsByCodSync;
    public PreparedStatement clientLocationsByLocation;
    public PreparedStatement clientLocationById;
    public PreparedStatement insertClientLocation;
    public PreparedStatement insertClientLocationWithSync;
    public PreparedStatement updateClientLocationSync;
    public PreparedStatement deleteClientLocationByCodSync;
    public PreparedStatement insertFollowUp;
    private PreparedStatement followUpsByRange;
    public PreparedStatement insertPersFizica;
    private PreparedStatement persFizicaAll;
    private PreparedStatement persFizicaByGroup;
    public PreparedStatement persFizicaById;
    private PreparedStatement persFizicaByPersJuridica;
    /**
     * The deactivate statements set status 2, while the active-only lookups filter on status 1.
     */
    public PreparedStatement deactivatePersFizica;
    public PreparedStatement deactivateClient;
    private PreparedStatement insertBuletin;
    private PreparedStatement buletinById;
    public PreparedStatement deactivateBuletin;
    private PreparedStatement updateBuletinCodSyncStmt;
    private PreparedStatement updatePasaportCodSyncStmt;
    private PreparedStatement insertPasaport;
    private PreparedStatement pasaportById;
    public PreparedStatement deactivatePasaport;
    public PreparedStatement updatePasaport;
    public PreparedStatement updatePasaportByCodSync;
    public PreparedStatement updatePersFizica;
    public PreparedStatement updateBuletin;
    private PreparedStatement persFizicaByPhone;
    private PreparedStatement persFizicaByNume;
    private PreparedStatement insertPersJuridica;
    public PreparedStatement persJuridicaActive;
    private PreparedStatement persJuridicaByGroup;
    public PreparedStatement persJuridicaById;
    private PreparedStatement persJuridicaByPhone;
    public PreparedStatement deactivatePersJuridica;
    private PreparedStatement updatePersJuridicaStmt;
    public PreparedStatement persJuridicaByCui;
    public PreparedStatement persJuridicaByName;
    /**
     * Both return -1 instead of NULL when the client has no person of that kind, through coalesce.
     */
    public PreparedStatement clientPersFizicaIdByClient;
    public PreparedStatement clientPersJuridicaIdByClient;
    private PreparedStatement insertClient;
    private PreparedStatement contSumsByClient;
    private PreparedStatement contNegativeSums;
    private PreparedStatement contPositiveSums;
    private PreparedStatement contLoadCounts;
    private PreparedStatement insertContAccount;
    /**
     * Account-type lookups built from one select that is limited to language 1 and active types;
     * readAccountType maps their rows.
     */
    public PreparedStatement contAccountTypeById;
    public PreparedStatement contAccountTypes;
    public PreparedStatement contAccountTypeByLabel;
    private PreparedStatement contAccountsByClient;
    /**
     * Statements on single cont_client rows, addressed either by numeric id or by cod_sync.
     */
    public PreparedStatement updateContClientSync;
    public PreparedStatement contClientById;
    public PreparedStatement contClientByCodSync;
    public PreparedStatement deleteContClientByCodSync;
    public PreparedStatement insertContClient;
    public PreparedStatement deleteContClient;
    private PreparedStatement insertPersFizicaPicture;
    private PreparedStatement deletePersFizicaPicture;
    public PreparedStatement persFizicaPictureByPers;
    private PreparedStatement groupsByLangStmt;
    /**
     * Group membership statements on clients_groups; clientGroupsByClient returns rows in the
     * shape readClientGroup reads.
     */
    public PreparedStatement insertClientGroup;
    public PreparedStatement deleteClientGroups;
    public PreparedStatement clientGroupsByClient;
    public PreparedStatement persJuridicaGroupById;
    private PreparedStatement groupIdByKeyLabel;
    /**
     * Touches clienti.last_updated with the database clock; updatePersJuridica calls it after each
     * legal-entity update.
     */
    public PreparedStatement updateClientLastUpdated;
    public PreparedStatement insertClientAttachedFile;
    public PreparedStatement clientAttachedFiles;
    /**
     * Returns a single row holding the largest external_id, which is NULL when persoane_fizice is
     * empty.
     */
    public PreparedStatement maxExternalId;
    public PreparedStatement updatePersFizicaExternalId;

    public PreparedStatement persFizicaIdByPrenume;

    /**
     * Stores the connection before building statements because buildPreparedStatements prepares on
     * it. A SQLException while preparing propagates, and no instance is returned.
     */
    public ClientiDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Lists active groups (status 1) with their names in language langId. A group whose key has no
     * message in that language is omitted, because the join to messages is inner.
     */
    public final Vector<ClientGroup> getGroupsByLang(int langId) throws SQLException {
        Vector<ClientGroup> groups = new Vector<>();
        groupsByLangStmt.setInt(1, langId);
        ResultSet rs = groupsByLangStmt.executeQuery();
        while (rs.next()) {
            groups.add(readClientGroup(rs));
        }
        rs.close();
        return groups;
    }

    /**
     * Maps a row carrying the aliases id_grup, nume_grup and keyname, which groupsByLangStmt,
     * clientGroupsByClient and persJuridicaGroupById all produce. nume_grup is the translated
     * message label and keyname is the key label.
     */
    public static ClientGroup readClientGroup(ResultSet rs) throws SQLException {
        ClientGroup cg = new ClientGroup();
        cg.id = rs.getInt("id_grup");
        cg.name = rs.getString("nume_grup");
        cg.key = rs.getString("keyname");
        return cg;
    }

    /**
     * Maps a row of the account-type select (id, label, produs), where produs is the product
     * column coalesced to -1 when NULL. The same id fills id, accountId and accountTypeId, and
     * produs and label are copied into productId and accountName, so readers of either field set
     * see the same values.
     */
    public static AccountRef readAccountType(ResultSet rs) throws SQLException {
        AccountRef accountRef = new AccountRef();
        accountRef.id = rs.getInt("id");
        accountRef.label = rs.getString("label");
        accountRef.produs = rs.getInt("produs");
        accountRef.accountId = accountRef.accountTypeId = accountRef.id;
        accountRef.productId = accountRef.produs;
        accountRef.accountName = accountRef.label;
        return accountRef;
    }

    /**
     * Sums all movements of account type contId strictly before timestamp, keyed by client id.
     * clientId is bound twice for the -1 wildcard, so -1 yields one sum per client. A client with
     * no earlier movement is absent from the map rather than mapped to 0. Example: movements +100
     * and -30 before timestamp and +50 after give {clientId: 70.0}.
     */
    public final Hashtable<Integer, Double> sumsByClient(int clientId, int contId, Timestamp timestamp) throws SQLException {
        Hashtable<Integer, Double> h = new Hashtable<Integer, Double>();
        contSumsByClient.setInt(1, clientId);
        contSumsByClient.setInt(2, clientId);
        contSumsByClient.setInt(3, contId);
        contSumsByClient.setTimestamp(4, timestamp);
        ResultSet rs = contSumsByClient.executeQuery();
        while (rs.next()) {
            double d = rs.getDouble("valoare_cont");
            h.put(rs.getInt("id_client"), d);
        }
        rs.close();
        return h;
    }

    /**
     * Inserts one movement and returns its generated id, or null if the driver returns no key. The
     * argument order (contId, clientId) differs from the bind order: clientId goes to id_client at
     * position 1 and contId to tip_cont at position 2. The data column is not bound, so its value
     * comes from the table definition. A positive valoare is read as credit and a negative one as
     * debit by accountHistory.
     */
    public final Integer addContAccount(int contId, int clientId, double valoare, String detalii, int idOrdine) throws SQLException {
        Integer id = null;
        insertContAccount.setInt(1, clientId);
        insertContAccount.setInt(2, contId);
        insertContAccount.setDouble(3, valoare);
        insertContAccount.setString(4, detalii);
        // An idOrdine of zero or less is stored as NULL in id_order rather than as that number.
        if (idOrdine > 0) {
            insertContAccount.setInt(5, idOrdine);
        } else {
            insertContAccount.setNull(5, Types.INTEGER);

        }
        insertContAccount.execute();

        // Keys are available only because insertContAccount was prepared with
        // RETURN_GENERATED_KEYS.
        ResultSet rs = insertContAccount.getGeneratedKeys();
        if (rs.next()) {
            id = rs.getInt(1);
        }
        rs.close();
        return id;
    }

    /**
     * Binding -1 twice drops the client filter, so every client with credits of type contId in
     * [beginDate, endDate) gets a total; the end bound is exclusive. Example: credits 20 and 30 in
     * range give 50.0, and a client with only debits in range is absent.
     */
    public final Hashtable<Integer, Double> positiveSums(int contId, Timestamp beginDate, Timestamp endDate) throws SQLException {
        Hashtable<Integer, Double> h = new Hashtable<Integer, Double>();
        contPositiveSums.setInt(1, -1);
        contPositiveSums.setInt(2, -1);
        contPositiveSums.setInt(3, contId);
        contPositiveSums.setTimestamp(4, beginDate);
        contPositiveSums.setTimestamp(5, endDate);
        ResultSet rs = contPositiveSums.executeQuery();
        while (rs.next()) {
            double d = rs.getDouble("valoare_cont");
            h.put(rs.getInt("id_client"), d);
        }
        rs.close();
        return h;
    }

    /**
     * Same shape as positiveSums but over negative values, so each total is negative. Example:
     * debits of 10 and 5 give -15.0, and clients without debits in range are absent.
     */
    public final Hashtable<Integer, Double> negativeSums(int contId, Timestamp beginDate, Timestamp endDate) throws SQLException {
        Hashtable<Integer, Double> h = new Hashtable<Integer, Double>();
        contNegativeSums.setInt(1, -1);
        contNegativeSums.setInt(2, -1);
        contNegativeSums.setInt(3, contId);
        contNegativeSums.setTimestamp(4, beginDate);
        contNegativeSums.setTimestamp(5, endDate);
        ResultSet rs = contNegativeSums.executeQuery();
        while (rs.next()) {
            double d = rs.getDouble("valoare_cont");
            h.put(rs.getInt("id_client"), d);
        }
        rs.close();
        return h;
    }

    /**
     * Counts per client the credits of type contId in [beginDate, endDate) whose value, rounded to
     * two decimals, is a multiple of produsId. Example with produsId 50: credits 100.00, 50.00 and
     * 75.00 give a count of 2, because mod(75.00, 50) is 25. Clients with no matching credit are
     * absent from the map.
     */
    public final Hashtable<Integer, Integer> loadCounts(int contId, Timestamp beginDate, Timestamp endDate, int produsId) throws SQLException {
        Hashtable<Integer, Integer> h = new Hashtable<Integer, Integer>();
        contLoadCounts.setInt(1, -1);
        contLoadCounts.setInt(2, -1);
        contLoadCounts.setInt(3, contId);
        contLoadCounts.setTimestamp(4, beginDate);
        contLoadCounts.setTimestamp(5, endDate);
        contLoadCounts.setInt(6, produsId);
        ResultSet rs = contLoadCounts.executeQuery();
        while (rs.next()) {
            int i = rs.getInt("nr_incarcari");
            h.put(rs.getInt("id_client"), i);
        }
        rs.close();
        return h;
    }

    /**
     * Builds a statement for one client and account type. The first row, labelled Anterior, holds
     * the opening balance: the sum of all movements before beginDate. It is followed by each
     * movement in [beginDate, endDate) in date order, with running balances. A missing sum means
     * an opening balance of 0.0.
     */
    public final Vector<AccountEntry> accountHistory(int clientId, int contId, Timestamp beginDate, Timestamp endDate) throws SQLException {
        Vector<AccountEntry> entries = new Vector<AccountEntry>();
        Hashtable<Integer, Double> h = sumsByClient(clientId, contId, beginDate);
        double sold = 0.0D;
        if (h.get(clientId) != null) {
            sold = h.get(clientId);
        }
        AccountEntry ae = new AccountEntry();
        ae.date = Formatters.DATE_AND_TIME_FORMAT.format(beginDate);
        ae.details = "Anterior";
        ae.balance = sold;
        entries.add(ae);
        // contId is bound at positions 2 and 3 for the (tip_cont = ? OR ? = -1) filter, followed
        // by the half-open date range.
        contAccountsByClient.setInt(1, clientId);
        contAccountsByClient.setInt(2, contId);
        contAccountsByClient.setInt(3, contId);
        contAccountsByClient.setTimestamp(4, beginDate);
        contAccountsByClient.setTimestamp(5, endDate);
        ResultSet rs = contAccountsByClient.executeQuery();
        while (rs.next()) {
            ae = new AccountEntry();
            ae.id = rs.getInt("id");
            ae.date = Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(rs.getTimestamp("data"));
            double value = rs.getDouble("valoare");
            // A positive value becomes credit, and a negative value becomes debit as a positive
            // amount; zero sets neither. Example: opening balance 70, then +50 gives credit 50 and
            // balance 120, then -20 gives debit 20 and balance 100.
            if (value > 0.0D)
                ae.credit = value;
            else if (value < 0.0D)
                ae.debit = -value;
            ae.details = rs.getString("detalii");
            // startBalance is the balance before this row and balance is the balance after it.
            // sold carries the balance to the next row, so rows must arrive in date order, which
            // the order by data of contAccountsByClient provides.
            ae.startBalance = sold;
            ae.balance = ae.startBalance + ae.credit - ae.debit;
            sold = ae.balance;
            entries.add(ae);
        }
        rs.close();
        return entries;
    }

    /**
     * Lists movements in [dataInceput, dataSfarsit) for clients that are physical persons, naming
     * each client by the decrypted nume and prenume joined with a space. Unlike the prepared
     * queries, this SQL is assembled as text: the timestamps are inlined through
     * Timestamp.toString, and the string arguments have single quotes doubled before being spliced
     * in.
     */
    public final Vector<AccountEntry> exportAccountMovements(Timestamp dataInceput, Timestamp dataSfarsit, String prefixCodSync,
                    Vector<String> idsProdusTicketSfarsit) throws SQLException {
        String sql = new StringBuilder(
                        "select cc.data, cc.detalii, cc.valoare, cc.cod_sync as cod_sync_cc, ")
                                        .append(QueryRunner.decryptedColumn("persoane_fizice.nume ", "persoane_fizice", null, ""))
                                        .append(" || ' ' || ").append(QueryRunner.decryptedColumn("persoane_fizice.prenume ", "persoane_fizice", null, ""))
                                        .append(" as numepf ")
                                        .append(" from cont_client cc inner join clienti on cc.id_client = clienti.id inner join persoane_fizice on clienti.idpersfizica = persoane_Fizice.id where  1=1 and data >= '")
                                        .append(dataInceput).append("' and data < '").append(dataSfarsit).append("'")
                                        .toString();
        // When prefixCodSync passes Validators.correctString, only rows whose lowercased cod_sync
        // matches the lowercased prefix followed by at least one more character are kept. In LIKE
        // the underscore is a one-character wildcard, so prefix ab keeps ab1 and abX9 but not ab
        // itself.
        if (Validators.correctString(prefixCodSync)) {
            sql += (" and lower(cod_sync) like '" + prefixCodSync.toLowerCase().replace("'", "''") + "_%'");
        }
        String excludeProds = "";
        // Each id excludes details that end in a space followed by the id in parentheses. Id 12
        // adds detalii not like '% (12)', which drops 'Bilet (12)' but keeps 'Bilet (123)'. An
        // empty vector adds no exclusion.
        for (String idProdus : idsProdusTicketSfarsit) {
            idProdus = "(" + String.valueOf(idProdus).replace("'", "''") + ")";
            excludeProds += (" and detalii not like '% " + idProdus + "'");
        }
        sql += excludeProds;
        // Details starting with alimentare cont, in any letter case, are left out of the export.
        sql += (" and lower(detalii) not like 'alimentare cont%'");
        Vector<AccountEntry> entries = new Vector<AccountEntry>();
        ResultSet rs = QueryRunner.executeQuery(sql, connection);
        while (rs.next()) {
            // Export entries carry no id, start balance or balance. Only details, client name,
            // sync code, credit or debit, and the formatted date are filled.
            AccountEntry ae = new AccountEntry();
            ae.details = rs.getString("detalii");
            ae.clientName = rs.getString("numepf");
            ae.codSync = rs.getString("cod_sync_cc");
            double valoare = rs.getDouble("valoare");
            if (valoare > 0.0D) {
                ae.credit = valoare;
            } else if (valoare < 0.0D) {
                ae.debit = -valoare;
            }
            ae.date = Formatters.DATE_AND_TIME_FORMAT.format(rs.getTimestamp("data"));
            entries.add(ae);
        }
        rs.close();
        return entries;
    }

    /**
     * Creates a client row with status 1, linked to a legal entity, a physical person or both. An
     * id of zero or less stores NULL for that link. Returns the generated client id, or null if no
     * key comes back.
     */
    public final Integer addClient(int idPersJuridica, int idPersFizica) throws SQLException {
        Integer id = null;
        if (idPersJuridica > 0) {
            insertClient.setInt(1, idPersJuridica);
        } else {
            insertClient.setNull(1, Types.INTEGER);
        }
        if (idPersFizica > 0) {
            insertClient.setInt(2, idPersFizica);
        } else {
            insertClient.setNull(2, Types.INTEGER);
        }
        insertClient.execute();
        ResultSet rs = insertClient.getGeneratedKeys();
        if (rs.next()) {
            id = Integer.valueOf(rs.getInt(1));
        }
        rs.close();
        return id;

    }

    /**
     * Lists active physical persons (status 1). The base select inner-joins clienti, so a person
     * without a client row is not returned.
     */
    public final Vector<ClientPersFizica> allPersFizica() throws SQLException {
        Vector<ClientPersFizica> pers = new Vector<ClientPersFizica>();
        ResultSet rs = persFizicaAll.executeQuery();
        while (rs.next()) {
            pers.add(readPersFizica(rs));
        }
        rs.close();
        return pers;
    }

    /**
     * Group and status are each bound twice, so -1 disables either filter. Because clients_groups
     * is inner-joined, clients in no group never appear, and with idGrup -1 a client in several
     * groups is returned once per group. SQLException escapes unchecked through sneakyThrow, so
     * callers are not forced to catch it.
     */
    public final Vector<ClientPersFizica> findPersFizicaByGroup(int idGrup, int statusClient) {
        try {
            Vector<ClientPersFizica> pers = new Vector<ClientPersFizica>();

            persFizicaByGroup.setInt(1, idGrup);
            persFizicaByGroup.setInt(2, idGrup);
            persFizicaByGroup.setInt(3, statusClient);
            persFizicaByGroup.setInt(4, statusClient);

            ResultSet rs = persFizicaByGroup.executeQuery();
            while (rs.next()) {
                ClientPersFizica pf = readPersFizica(rs);
                pers.add(pf);
            }
            rs.close();
            return pers;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the persons attached to the given legal entity regardless of status. The raw Vector
     * holds ClientPersFizica objects.
     */
    public final Vector findPersFizicaByPersJuridica(int idJuridica) throws SQLException {
        Vector pers = new Vector();
        persFizicaByPersJuridica.setInt(1, idJuridica);
        ResultSet rs = persFizicaByPersJuridica.executeQuery();
        while (rs.next()) {
            ClientPersFizica p = readPersFizica(rs);
            pers.add(p);
        }
        rs.close();
        return pers;
    }

    /**
     * Finds active persons whose mobile or fixed phone equals phone1 or phone2. Each argument is
     * bound twice, once per column, and passes through the same encrypt expression used when the
     * values were written. The comparison is therefore made against the stored encrypted text, not
     * against decrypted values.
     */
    public final Vector<ClientPersFizica> findPersFizicaByPhone(String phone1, String phone2) throws SQLException {
        Vector<ClientPersFizica> pers = new Vector<ClientPersFizica>();
        persFizicaByPhone.setString(1, phone1);
        persFizicaByPhone.setString(2, phone1);
        persFizicaByPhone.setString(3, phone2);
        persFizicaByPhone.setString(4, phone2);
        ResultSet rs = persFizicaByPhone.executeQuery();
        while (rs.next()) {
            pers.add(readPersFizica(rs));
        }
        rs.close();
        return pers;
    }

    /**
     * Decrypts the stored nume through no_crypt_value and compares it with the plain argument.
     * Returns the first active match, or null when there is none; without an order by, which of
     * several same-named persons comes back is up to the database.
     */
    public final ClientPersFizica findPersFizicaByNume(String nume) throws SQLException {
        ClientPersFizica pf = null;

        persFizicaByNume.setString(1, nume);
        ResultSet rs = persFizicaByNume.executeQuery();
        if (rs.next()) {
            pf = readPersFizica(rs);
        }
        rs.close();
        return pf;
    }

    /**
     * Legal-entity counterpart of findPersFizicaByPhone, with the same four bindings: phone1 for
     * the mobile and fixed columns, then phone2 for both.
     */
    public final Vector<ClientPersJuridica> findPersJuridicaByPhone(String phone1, String phone2) throws SQLException {
        Vector<ClientPersJuridica> pers = new Vector<ClientPersJuridica>();
        persJuridicaByPhone.setString(1, phone1);
        persJuridicaByPhone.setString(2, phone1);
        persJuridicaByPhone.setString(3, phone2);
        persJuridicaByPhone.setString(4, phone2);
        ResultSet rs = persJuridicaByPhone.executeQuery();
        while (rs.next()) {
            pers.add(readPersJuridica(rs));
        }
        rs.close();
        return pers;
    }

    /**
     * Maps a row of the findPersFizica select built in buildPreparedStatements, so every column
     * label read here must exist there. idPersJuridica arrives as -1 when the person has no legal
     * entity. data_nasterii and data_numelui are the decrypted text columns cast to date.
     */
    public static ClientPersFizica readPersFizica(ResultSet rs) throws SQLException {
        ClientPersFizica pf = new ClientPersFizica(rs.getInt("idClient"), rs.getInt("idPersFizica"), rs.getInt("idBuletin"),
                        rs.getInt("idPasaport"), rs.getString("prenume"), rs.getString("nume"), rs.getString("oras"), rs.getString("adresa"),
                        rs.getInt("idTara"), rs.getInt("idPersJuridica"), rs.getString("telefon_fix"), rs.getString("fax"),
                        rs.getString("telefon_mobil"), rs.getString("email"), rs.getString("pagina_web"), rs.getString("locul_nasterii"),
                        rs.getString("cetatenie"), rs.getString("nationalitate"), rs.getDate("data_nasterii"),
                        rs.getTimestamp("last_updated"));
        pf.setStatus(rs.getInt("status"));
        pf.setCodSyncPersFizica(rs.getString("cod_sync_pf"));
        pf.setCodSyncClient(rs.getString("cod_sync_client"));
        pf.setDataNumelui(rs.getDate("data_numelui"));
        pf.setObservatii(rs.getString("observatii"));
        return pf;
    }

    /**
     * Returns a fragment that passes a column, the row's crypt column and the configured key to
     * the database function no_crypt_value. A non-null alias appends "as alias", and after is
     * appended verbatim, usually a comma between select items. Example: noCryptField("cnp", "cnp",
     * ",") yields no_crypt_value( cnp, crypt, key) as cnp, with the configured key inlined.
     */
    private static String noCryptField(String decryptedField, String alias, String after) {
        StringBuilder sb = new StringBuilder(" no_crypt_value( ");
        sb.append(decryptedField).append(", crypt, '").append(CryptoConfig.key).append("') ");
        if (alias != null) {
            sb.append(" as ").append(alias);
        }
        sb.append(after);
        return sb.toString();
    }

    /**
     * Same as noCryptField but casts the function result to date, so the *_text date columns come
     * back as values that getDate can read.
     */
    private static String noCryptDateField(String decryptedField, String alias, String after) {
        StringBuilder sb = new StringBuilder(" no_crypt_value( ");
        sb.append(decryptedField).append(", crypt, '").append(CryptoConfig.key).append("')::date ");
        if (alias != null) {
            sb.append(" as ").append(alias);
        }
        sb.append(after);
        return sb.toString();
    }

    /**
     * Inserts an active passport (status 1). A null issue or expiry date is stored as NULL;
     * otherwise it is bound as a timestamp into the encrypt expression. Returns the generated id,
     * or -1 when no key comes back, whereas the Integer-returning inserts use null.
     */
    public final int addPasaport(String seriaNumar, Date eliberatLa, Date expiraLa, String tip) throws SQLException {
        insertPasaport.setString(1, seriaNumar);
        if (eliberatLa != null) {
            insertPasaport.setTimestamp(2, new Timestamp(eliberatLa.getTime()));
        } else {
            insertPasaport.setNull(2, Types.TIMESTAMP);
        }
        if (expiraLa != null) {
            insertPasaport.setTimestamp(3, new Timestamp(expiraLa.getTime()));
        } else {
            insertPasaport.setNull(3, Types.TIMESTAMP);
        }
        insertPasaport.setString(4, tip);
        insertPasaport.execute();

        int insertedId = -1;

        ResultSet rs = insertPasaport.getGeneratedKeys();
        if (rs.next()) {
            insertedId = rs.getInt(1);
        }
        rs.close();
        return insertedId;
    }

    /**
     * Inserts an active identity card. The bind order follows the column list cnp, seria, numarul,
     * sectia rather than the argument order, so cnp goes to position 1 and seriaNumar to position
     * 2. Null dates are stored as NULL. Returns the generated id, or -1.
     */
    public final int addBuletin(String seriaNumar, String cnp, String numar, String sectia, Date eliberatLa, Date expiraLa)
                    throws SQLException {
        insertBuletin.setString(1, cnp);
        insertBuletin.setString(2, seriaNumar);
        insertBuletin.setString(3, numar);
        insertBuletin.setString(4, sectia);

        if (eliberatLa != null) {
            insertBuletin.setTimestamp(5, new Timestamp(eliberatLa.getTime()));
        } else {
            insertBuletin.setNull(5, Types.TIMESTAMP);
        }
        if (expiraLa != null) {
            insertBuletin.setTimestamp(6, new Timestamp(expiraLa.getTime()));
        } else {
            insertBuletin.setNull(6, Types.TIMESTAMP);
        }
        insertBuletin.execute();
        int insertedId = -1;

        ResultSet rs = insertBuletin.getGeneratedKeys();
        if (rs.next()) {
            insertedId = rs.getInt(1);
        }
        rs.close();
        return insertedId;
    }

    /**
     * Returns the passport with the given id regardless of its status, or null when no row has
     * that id.
     */
    public final AltAct findPasaport(int id) throws SQLException {
        AltAct act = null;
        pasaportById.setInt(1, id);
        ResultSet rs = pasaportById.executeQuery();
        if (rs.next()) {
            act = readPasaport(rs);
        }
        rs.close();
        return act;
    }

    /**
     * Maps the columns of pasaportById or pasaportByCodSync. SQL dates are copied into
     * java.util.Date objects; a NULL date leaves the matching field of the AltAct untouched.
     */
    public static AltAct readPasaport(ResultSet rs) throws SQLException {
        AltAct act = new AltAct(rs.getInt("id"), rs.getString("seria"), rs.getString("tip_act"));
        java.sql.Date eliberatLa = rs.getDate("eliberat_la");
        if (eliberatLa != null) {
            act.setDataEliberarii(new Date(eliberatLa.getTime()));
        }
        java.sql.Date expiraLa = rs.getDate("expira_la");
        if (expiraLa != null) {
            act.setDataExpirarii(new Date(expiraLa.getTime()));
        }
        act.setCodSync(rs.getString("cod_sync"));
        return act;
    }

    /**
     * Returns the identity card with the given id regardless of status, or null; SQLException is
     * rethrown unchecked.
     */
    public final BiCi findBuletin(int id) {
        try {
            BiCi buletin = null;
            buletinById.setInt(1, id);
            ResultSet rs = buletinById.executeQuery();
            if (rs.next()) {
                buletin = readBuletin(rs);
            }
            rs.close();
            return buletin;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Maps the columns of buletinById or buletinByCodSync into a BiCi, handling NULL dates the
     * same way readPasaport does.
     */
    public static BiCi readBuletin(ResultSet rs) throws SQLException {
        BiCi buletin = new BiCi(rs.getInt("id"), rs.getString("seria"), rs.getString("cnp"), rs.getString("numarul"), rs.getString("sectia"));
        java.sql.Date eliberatLa = rs.getDate("eliberat_la");
        if (eliberatLa != null) {
            buletin.setDataEliberarii(new Date(eliberatLa.getTime()));
        }
        java.sql.Date expiraLa = rs.getDate("expira_la");
        if (expiraLa != null) {
            buletin.setDataExpirarii(new Date(expiraLa.getTime()));
        }
        buletin.setCodSync(rs.getString("cod_sync"));
        return buletin;
    }

    /**
     * Binds 26 parameters in the column order of insertPersJuridica. Text fields go through the
     * encrypt expression, while idTara (6), the legal representative (9), garantie (17), id_agent
     * (18) and positions 20 to 23 are stored plain. The row is inserted with status 1. Returns the
     * generated id, or null.
     */
    public final Integer addPersJuridica(ClientPersJuridica persJuridica) throws SQLException {
        Integer id = null;
        insertPersJuridica.setString(1, persJuridica.getCompanyName());
        insertPersJuridica.setString(2, persJuridica.getCui());
        insertPersJuridica.setString(3, persJuridica.getJ());
        insertPersJuridica.setString(4, persJuridica.getAddress1());
        insertPersJuridica.setString(5, persJuridica.getCity());
        insertPersJuridica.setInt(6, persJuridica.getIdCountry());
        insertPersJuridica.setString(7, persJuridica.getBank());
        insertPersJuridica.setString(8, persJuridica.getBankIban());
        insertPersJuridica.setInt(9, persJuridica.getLegalReprezentativeId());
        insertPersJuridica.setString(10, persJuridica.getPunctDeLucru());
        insertPersJuridica.setString(11, persJuridica.getTelefonFix());
        insertPersJuridica.setString(12, persJuridica.getFax());
        insertPersJuridica.setString(13, persJuridica.getTelefonMobil());
        insertPersJuridica.setString(14, persJuridica.getEmail());
        insertPersJuridica.setString(15, persJuridica.getPaginaWeb());
        insertPersJuridica.setString(16, persJuridica.getPersoanaContact());
        insertPersJuridica.setDouble(17, persJuridica.getGarantie());

        int idAgent = persJuridica.getIdAgent();
        // -1 means no agent and is stored as NULL. readPersJuridica coalesces NULL back to -1, so
        // the value survives a round trip.
        if (idAgent == -1) {
            insertPersJuridica.setNull(18, Types.INTEGER);
        } else {
            insertPersJuridica.setInt(18, idAgent);
        }

        insertPersJuridica.setString(19, persJuridica.getObservatii());
        insertPersJuridica.setInt(20, persJuridica.getNrZileScadenta());
        insertPersJuridica.setDouble(21, persJuridica.getCredit());
        insertPersJuridica.setString(22, persJuridica.getCodFurnizor());
        insertPersJuridica.setString(23, persJuridica.getCodClient());
        insertPersJuridica.setString(24, persJuridica.getAnaliticFurnizor());
        insertPersJuridica.setString(25, persJuridica.getAnaliticClient());
        insertPersJuridica.setString(26, persJuridica.getAlias());

        insertPersJuridica.execute();

        ResultSet rs = insertPersJuridica.getGeneratedKeys();
        if (rs.next()) {
            id = rs.getInt(1);
        }
        rs.close();
        return id;
    }

    /**
     * Same wildcard and join rules as findPersFizicaByGroup, applied to legal entities;
     * SQLException is rethrown unchecked.
     */
    public final Vector<ClientPersJuridica> findPersJuridicaByGroup(int idGrup, int statusClient) {
        try {
            Vector<ClientPersJuridica> pers = new Vector<ClientPersJuridica>();

            persJuridicaByGroup.setInt(1, idGrup);
            persJuridicaByGroup.setInt(2, idGrup);
            persJuridicaByGroup.setInt(3, statusClient);
            persJuridicaByGroup.setInt(4, statusClient);

            ResultSet rs = persJuridicaByGroup.executeQuery();
            while (rs.next()) {
                pers.add(readPersJuridica(rs));
            }
            rs.close();
            return pers;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Maps a row of the clientePersJuridice select. Text fields arrive already decrypted by the
     * query, the external codes and numeric fields are read as stored, and id_agent is -1 when
     * NULL.
     */
    public static ClientPersJuridica readPersJuridica(ResultSet rs) throws SQLException {
        ClientPersJuridica juridica = new ClientPersJuridica(rs.getInt("idClient"), rs.getInt("idPersJuridica"), rs.getString("nume"),
                        rs.getString("cui"), rs.getString("j"), rs.getString("adresa"), rs.getString("oras"), rs.getString("banca"),
                        rs.getString("iban"), rs.getInt("idTara"), rs.getString("punct_lucru"), rs.getString("telefon_fix"), rs.getString("fax"),
                        rs.getString("telefon_mobil"), rs.getString("email"), rs.getString("pagina_web"), rs.getString("persoana_contact"),
                        rs.getDouble("garantie"), rs.getInt("id_agent"), rs.getString("observatii"), rs.getInt("nr_zile_scadenta"),
                        rs.getDouble("credit"), rs.getString("cod_extern_furnizor"), rs.getString("cod_extern_client"),
                        rs.getString("analitic_furnizor"), rs.getString("analitic_client"), rs.getString("alias"),
                        rs.getTimestamp("last_updated"));
        juridica.setStatus(rs.getInt("status"));
        juridica.setCodSyncClient(rs.getString("cod_sync_client"));
        return juridica;

    }

    /**
     * Rewrites every column of the legal entity identified by getIdPersJuridica, then sets
     * last_updated on the client row identified by getId. The client timestamp is touched only
     * after the first update has executed without throwing.
     */
    public final void updatePersJuridica(ClientPersJuridica persJuridica) throws SQLException {
        updatePersJuridicaStmt.setString(1, persJuridica.getCompanyName());
        updatePersJuridicaStmt.setString(2, persJuridica.getCui());
        updatePersJuridicaStmt.setString(3, persJuridica.getJ());
        updatePersJuridicaStmt.setString(4, persJuridica.getAddress1());
        updatePersJuridicaStmt.setString(5, persJuridica.getCity());

        updatePersJuridicaStmt.setString(6, persJuridica.getBank());
        updatePersJuridicaStmt.setString(7, persJuridica.getBankIban());
        // Unlike the insert, this statement takes the legal representative at position 8 before
        // idTara at 9, so the two bind lists cannot be shared.
        updatePersJuridicaStmt.setInt(8, persJuridica.getLegalReprezentativeId());
        updatePersJuridicaStmt.setInt(9, persJuridica.getIdCountry());

        updatePersJuridicaStmt.setString(10, persJuridica.getPunctDeLucru());
        updatePersJuridicaStmt.setString(11, persJuridica.getTelefonFix());
        updatePersJuridicaStmt.setString(12, persJuridica.getFax());
        updatePersJuridicaStmt.setString(13, persJuridica.getTelefonMobil());
        updatePersJuridicaStmt.setString(14, persJuridica.getEmail());
        updatePersJuridicaStmt.setString(15, persJuridica.getPaginaWeb());
        updatePersJuridicaStmt.setString(16, persJuridica.getPersoanaContact());
        updatePersJuridicaStmt.setDouble(17, persJuridica.getGarantie());

        int idAgent = persJuridica.getIdAgent();
        if (idAgent == -1) {
            updatePersJuridicaStmt.setNull(18, Types.INTEGER);
        } else {
            updatePersJuridicaStmt.setInt(18, idAgent);
        }

        updatePersJuridicaStmt.setString(19, persJuridica.getObservatii());
        updatePersJuridicaStmt.setInt(20, persJuridica.getNrZileScadenta());
        updatePersJuridicaStmt.setDouble(21, persJuridica.getCredit());
        updatePersJuridicaStmt.setString(22, persJuridica.getCodFurnizor());
        updatePersJuridicaStmt.setString(23, persJuridica.getCodClient());
        updatePersJuridicaStmt.setString(24, persJuridica.getAnaliticFurnizor());
        updatePersJuridicaStmt.setString(25, persJuridica.getAnaliticClient());
        updatePersJuridicaStmt.setString(26, persJuridica.getAlias());
        updatePersJuridicaStmt.setInt(27, persJuridica.getIdPersJuridica());

        updatePersJuridicaStmt.execute();

        // getId is the client id, not the legal-entity id bound at position 27.
        updateClientLastUpdated.setInt(1, persJuridica.getId());
        updateClientLastUpdated.execute();
    }

    /**
     * Deletes all picture rows of the person before inserting the new link, so after a successful
     * call the person has one picture row, pointing at fileId.
     */
    public final void replacePersFizicaPicture(int persFizicaId, int fileId) throws SQLException {
        deletePersFizicaPicture.setInt(1, persFizicaId);
        deletePersFizicaPicture.execute();

        insertPersFizicaPicture.setInt(1, fileId);
        insertPersFizicaPicture.setInt(2, persFizicaId);
        insertPersFizicaPicture.execute();
    }

    /**
     * Looks up a group by the label of its key and returns the first id found, or -1 when the
     * label is unknown; SQLException is rethrown unchecked.
     */
    public final int groupIdByKey(String key) {
        int groupId = -1;
        try {
            groupIdByKeyLabel.setString(1, key);
            ResultSet rs = groupIdByKeyLabel.executeQuery();
            if (rs.next()) {
                groupId = rs.getInt(1);
            }
            rs.close();
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
        return groupId;
    }

    /**
     * Returns active follow-ups (status 1) of all clients, because -1 is bound twice for the
     * client filter, scheduled within [dataInceput, dataSfarsit]. Both bounds are inclusive here,
     * unlike the account queries, whose end bound is exclusive. Each entry keeps the client id,
     * the scheduled time and the declared purpose.
     */
    public final Vector followUpsBetween(Timestamp dataInceput, Timestamp dataSfarsit) throws SQLException {
        Vector entries = new Vector();
        followUpsByRange.setInt(1, -1);
        followUpsByRange.setInt(2, -1);
        followUpsByRange.setTimestamp(3, dataInceput);
        followUpsByRange.setTimestamp(4, dataSfarsit);
        ResultSet rs = followUpsByRange.executeQuery();
        while (rs.next()) {
            ClientFollowUp fuEntry = new FollowUpEntry();
            fuEntry.clientId = rs.getInt("id_client");
            rs.getInt("id");
            fuEntry.scheduled = rs.getTimestamp("scheduled");
            fuEntry.scopulDeclarat = rs.getString("scopul_declarat");
            entries.add(fuEntry);
        }
        rs.close();
        return entries;
    }

    /**
     * Maps a full cont_client row, such as those selected by contClientById or
     * contClientByCodSync, into an AccountRecord.
     */
    public static AccountRecord readAccountRecord(ResultSet rs) throws SQLException {
        AccountRecord ar = new AccountRecord();
        rs.getInt("id");
        ar.accountType = rs.getInt("tip_cont");
        ar.clientId = rs.getInt("id_client");
        ar.date = rs.getTimestamp("data");
        ar.value = rs.getDouble("valoare");
        ar.details = rs.getString("detalii");
        ar.codSync = rs.getString("cod_sync");
        return ar;
    }

    /**
     * Returns the id of a client whose cod_sync_client equals codSync, the first one if several
     * match, or -1 when none does.
     */
    public final int findClientiIdByCodSync(String codSync) throws SQLException {
        clientiIdByCodSync.setString(1, codSync);
        ResultSet rs = clientiIdByCodSync.executeQuery();
        int servId = -1;
        if (rs.next()) {
            servId = rs.getInt("id");
        }
        rs.close();
        return servId;
    }

    /**
     * Declared beside its method but prepared in buildPreparedStatements like the others, so it is
     * null until the constructor has run it.
     */
    private PreparedStatement clientiIdByCodSync;

    /**
     * Sets cod_sync_client of one client. An unknown id updates no row and raises no error.
     */
    public final void updateClientiCodSyncValue(int id, String codSync) throws SQLException {
        updateClientiCodSync.setString(1, codSync);
        updateClientiCodSync.setInt(2, id);
        updateClientiCodSync.executeUpdate();
    }

    private PreparedStatement updateClientiCodSync;

    /**
     * Sets cod_sync_pf of one physical person; an unknown id updates no row.
     */
    public final void updatePersFizicaCodSyncValue(int id, String codSync) throws SQLException {
        updatePersFizicaCodSync.setString(1, codSync);
        updatePersFizicaCodSync.setInt(2, id);
        updatePersFizicaCodSync.executeUpdate();
    }

    private PreparedStatement updatePersFizicaCodSync;
    public PreparedStatement persFizicaByCodSync;
    public PreparedStatement updateBuletinByCodSync;
    public PreparedStatement buletinByCodSync;
    public PreparedStatement pasaportByCodSync;

    /**
     * Resolves the code to a client id here and leaves loading the Client to AccountService. An
     * unknown code is passed on as -1.
     */
    public final Client findClientByCodSync(String codSync) throws SQLException {
        int clientId = findClientiIdByCodSync(codSync);
        return AccountService.getInstance().findClient(clientId);
    }

    public PreparedStatement clientCodSyncById;

    /**
     * Maps a row with cod_sync, id_client and id_locatie, as produced by the statements built on
     * selLocations, where id_locatie is -1 for a NULL location. SQLException is rethrown
     * unchecked.
     */
    public static ClientLocation readClientLocation(ResultSet rs) {
        ClientLocation cl;
        try {
            cl = new ClientLocation();
            cl.codSync = rs.getString("cod_sync");
            rs.getInt("id");
            cl.clientId = rs.getInt("id_client");
            cl.locationId = rs.getInt("id_locatie");
            return cl;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }

    }

    /**
     * Sets the sync code of an identity card by id. The Integer id is unboxed, so null throws
     * NullPointerException before anything executes.
     */
    public final void updateBuletinCodSyncValue(String codSync, Integer id) throws SQLException {
        updateBuletinCodSyncStmt.setString(1, codSync);
        updateBuletinCodSyncStmt.setInt(2, id);
        updateBuletinCodSyncStmt.executeUpdate();
    }

    /**
     * Passport counterpart of updateBuletinCodSyncValue, with the same unboxing of id.
     */
    public final void updatePasaportCodSyncValue(String codSync, Integer id) throws SQLException {
        updatePasaportCodSyncStmt.setString(1, codSync);
        updatePasaportCodSyncStmt.setInt(2, id);
        updatePasaportCodSyncStmt.executeUpdate();
    }

    /**
     * Both bind the must_sync value first and the row id second.
     */
    public PreparedStatement updatePersFizicaMustSync;
    public PreparedStatement updatePersJuridicaMustSync;

    /**
     * Exports of a client are read newest first and recorded with the fields captured at export
     * time.
     */
    public PreparedStatement exportedClientsByClient;
    public PreparedStatement insertExportedClient;

    /**
     * SMS queue statements: the insert binds text, recipient and status, and the update binds the
     * new status, then the row id.
     */
    public PreparedStatement updateSmsStatus;
    public PreparedStatement insertSmsQueue;
    public PreparedStatement smsQueueByStatus;

    /**
     * Maps a sms_queue row to an SmsMessage carrying its id, text (mesaj) and recipient
     * (destinatar).
     */
    public static SmsMessage readSmsMessage(ResultSet rs) throws SQLException {
        SmsMessage smsMessage;
        smsMessage = new SmsMessage();
        smsMessage.id = rs.getInt("id");
        smsMessage.message = rs.getString("mesaj");
        smsMessage.recipient = rs.getString("destinatar");
        Integer.valueOf(rs.getInt("status"));
        rs.getString("eroare");
        return smsMessage;
    }

    /**
     * Counts active persons matching all given values, grouped as table -> (column -> value).
     * Columns whose name starts with "data_" are compared as dates given in dd-MM-yyyy form.
     * When editing an existing record, one match (the record itself) is still accepted.
     */
    public final boolean isUniquePersFizica(HashMap<String, HashMap<String, String>> valuesByTable, Boolean editing) {
        // Stays false unless the count query runs, so an empty map and a logged SQLException both
        // report the person as not unique.
        boolean unique = false;
        try {
            if (!valuesByTable.isEmpty()) {
                // The full outer joins bring in identity-card and passport columns, so
                // valuesByTable may name buletine and pasapoarte as well as persoane_fizice.
                StringBuilder sql = new StringBuilder(
                                "select count(*) as numdupl from persoane_fizice full outer join buletine on persoane_fizice.idbuletin = buletine.id full outer join pasapoarte on persoane_fizice.idpasaport = pasapoarte.id ");
                StringBuilder where = new StringBuilder(" where persoane_fizice.status = 1 ");
                // tableStarted is reset after each table, so the first field of every table is
                // preceded by "and". Later fields of the same table get "and" from the column
                // counter, and a table with an empty field map adds nothing.
                boolean tableStarted = false;
                for (Map.Entry<String, HashMap<String, String>> table : valuesByTable.entrySet()) {
                    int column = 1;
                    for (Map.Entry<String, String> field : table.getValue().entrySet()) {
                        if (!tableStarted) {
                            where.append(" and ");
                            tableStarted = true;
                        }
                        // Date fields are compared as dates: the decrypted stored text is parsed
                        // as yyyy-MM-dd and the bound value as dd-MM-yyyy, so callers supply
                        // day-month-year text.
                        if (field.getKey().startsWith("data_")) {
                            where.append("TO_DATE(");
                        }
                        // Table and column names come from the map keys and are spliced into the
                        // SQL, so sqlIdentifier rejects anything but a plain identifier. A
                        // rejected name throws SQLException, which is logged and yields false.
                        String tableName = sqlIdentifier(table.getKey());
                        String columnName = sqlIdentifier(field.getKey());
                        where.append(QueryRunner.decryptedColumn(tableName + "." + columnName, tableName, null, ""));
                        if (field.getKey().startsWith("data_")) {
                            where.append(",'yyyy-MM-dd')");
                            where.append(" = TO_DATE(? ,'dd-MM-yyyy') ");
                        } else {
                            where.append(" = ? ");
                        }
                        if (column < table.getValue().entrySet().size()) {
                            where.append(" and ");
                        }
                        column++;
                    }
                    tableStarted = false;
                }
                // Example: {persoane_fizice: {nume: X}} produces a where clause of
                // persoane_fizice.status = 1 and the decrypted persoane_fizice.nume = ?, with X
                // bound as parameter 1.
                PreparedStatement statement = connection.prepareCall(sql.append(where).toString());
                int paramIndex = 1;
                // Parameters are bound by walking the same maps a second time. This relies on both
                // walks seeing the entries in the same order, which holds for HashMaps that are
                // not modified between the walks.
                Iterator<Map.Entry<String, HashMap<String, String>>> tables = valuesByTable.entrySet().iterator();
                while (tables.hasNext()) {
                    for (Map.Entry<String, String> field : tables.next().getValue().entrySet()) {
                        statement.setString(paramIndex++, field.getValue());
                    }
                }
                ResultSet rs = statement.executeQuery();
                if (rs.next()) {
                    // A count of 1 passes when editing and fails otherwise; a count of 2 fails in
                    // both cases. editing is unboxed here, so null throws NullPointerException,
                    // which the SQLException handler does not catch.
                    if (editing) {
                        unique = rs.getInt("numdupl") < 2;
                    } else {
                        unique = rs.getInt("numdupl") <= 0;
                    }
                }
                rs.close();
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return unique;
    }

    /**
     * Accepts only a letter or underscore followed by letters, digits or underscores.
     * data_nasterii passes, while null, an empty name, a dotted name such as persoane_fizice.nume
     * or a name starting with a digit throws SQLException.
     */
    private static String sqlIdentifier(String name) throws SQLException {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new SQLException("Invalid identifier: " + name);
        }
        return name;
    }

    private PreparedStatement insertTombolaTicket;
    private PreparedStatement tombolaTicketsReport;
    private PreparedStatement updateTombolaTicketSync;

    /**
     * Inserts one ticket row with the six values in column order. No generated key is requested,
     * so this method cannot report the new id.
     */
    public final void addTombolaTicket(int nrTichete, int clientId, int locationId, String card, Timestamp dataEmiterii, Timestamp dataExpirare)
                    throws SQLException {
        insertTombolaTicket.setInt(1, nrTichete);
        insertTombolaTicket.setInt(2, clientId);
        insertTombolaTicket.setInt(3, locationId);
        insertTombolaTicket.setString(4, card);
        insertTombolaTicket.setTimestamp(5, dataEmiterii);
        insertTombolaTicket.setTimestamp(6, dataExpirare);
        insertTombolaTicket.execute();
    }

    /**
     * Sets the sync code of ticket row id; an unknown id changes no row.
     */
    public final void setTombolaTicketCodSync(String codSync, int id) throws SQLException {
        updateTombolaTicketSync.setString(1, codSync);
        updateTombolaTicketSync.setInt(2, id);
        updateTombolaTicketSync.execute();
    }

    /**
     * Lists tickets emitted within [fromDate, toDate], both bounds inclusive, narrowed by client,
     * location and ticket id, each bound twice so that -1 disables that filter. Only tickets whose
     * client and location rows exist are returned, because those joins are inner.
     */
    public final Vector<TombolaTicket> tombolaTickets(Timestamp fromDate, Timestamp toDate, int clientId, int locationId, int ticketId) throws SQLException {
        tombolaTicketsReport.setTimestamp(1, fromDate);
        tombolaTicketsReport.setTimestamp(2, toDate);
        tombolaTicketsReport.setInt(3, clientId);
        tombolaTicketsReport.setInt(4, clientId);
        tombolaTicketsReport.setInt(5, locationId);
        tombolaTicketsReport.setInt(6, locationId);
        tombolaTicketsReport.setInt(7, ticketId);
        tombolaTicketsReport.setInt(8, ticketId);
        ResultSet rs = tombolaTicketsReport.executeQuery();
        Vector<TombolaTicket> tickets = new Vector<TombolaTicket>();
        while (rs.next()) {
            TombolaTicket tombolaTicket = new TombolaTicket();
            tombolaTicket.id = rs.getInt("id");
            tombolaTicket.clientId = rs.getInt("id_client_");
            // clientname_pf is empty text when the client has no physical person, because the
            // query coalesces the NULL concatenation to ''. The legal-entity name is used whenever
            // Validators.correctString rejects the physical-person name.
            String clientName = rs.getString("clientname_pf");
            if (!Validators.correctString(clientName)) {
                clientName = rs.getString("clientname_pj");
            }
            tombolaTicket.clientName = clientName;
            tombolaTicket.locationId = rs.getInt("id_location_");
            tombolaTicket.locationName = rs.getString("locationame");
            tombolaTicket.card = rs.getString("card");
            tombolaTicket.emissionDate = rs.getTimestamp("data_emiterii");
            tombolaTicket.expiryDate = rs.getTimestamp("data_expirarii");
            tombolaTicket.ticketNumber = rs.getInt("nr_tichete");
            tombolaTicket.ticketCodSync = rs.getString("cod_sync_tichet");
            tombolaTicket.locationCodSync = rs.getString("cod_sync_locatie");
            tombolaTicket.clientCodSync = rs.getString("cod_sync_client");
            tickets.add(tombolaTicket);
        }
        rs.close();
        return tickets;
    }

    /**
     * Prepares the statements on connection and runs from the constructor. String pieces such as
     * findPersFizica are built before the statements derived from them. The number of cryptClause
     * copies in each statement fixes how many parameters its callers bind, so adding or removing a
     * copy shifts every later index.
     */
    @Override
    public void buildPreparedStatements() throws SQLException {

        // Exports of one client dated before the bound time, newest first with ties broken by the
        // higher id, so the first row is the latest earlier export.
        exportedClientsByClient = connection.prepareStatement(
                        "select exportdate, fields_at_export, id, id_client from conta_exported_clients where id_client = ? and exportdate < ? order by exportdate desc , id desc ");
        insertExportedClient = connection.prepareStatement(
                        "insert into conta_exported_clients ( id_client, fields_at_export, exportdate ) values (?, ?, ? ) ");

        updatePersFizicaMustSync = connection.prepareStatement("update persoane_fizice set must_sync = ? where id = ?");
        updatePersJuridicaMustSync = connection.prepareStatement("update persoane_juridice set must_sync = ? where id = ?");
        connection.prepareStatement("update persoane_juridice set cod_sync_pj = ? where id = ?");


        deleteClientLocationByCodSync = connection.prepareStatement("delete from clients_locations where cod_sync = ?");
        // Keeps a client's location links whose location is NULL or points at an active location
        // (status 1).
        String selPersFizicaLocatii = "select * from clients_locations where id_client = ? and (id_location is null or id_location in ( select id from locations where locations.status = 1 ) )";

        clientLocationsByClient = connection.prepareStatement(selPersFizicaLocatii);
        // Shared select for the three statements below; coalesce turns a NULL id_location into -1
        // under the alias id_locatie.
        String selLocations = "select cod_sync, id, id_client, coalesce(id_location, -1) as id_locatie from clients_locations ";
        clientLocationsByCodSync = connection.prepareStatement(selLocations + " where cod_sync = ?");
        clientLocationsByLocation = connection.prepareStatement(selLocations + " where id_location = ?");
        clientLocationById = connection.prepareStatement(selLocations + " where id = ?");
        // Only this insert requests generated keys; insertClientLocationWithSync stores a sync
        // code supplied by the caller instead.
        insertClientLocation = connection.prepareStatement("insert into clients_locations ( id_client, id_location ) values ( ?, ? )",
                        Statement.RETURN_GENERATED_KEYS);
        insertClientLocationWithSync = connection.prepareStatement("insert into clients_locations ( id_client, id_location, cod_sync ) values ( ?, ?, ? )");
        updateClientLocationSync = connection.prepareStatement("update clients_locations set cod_sync = ? where id = ?");

        updateContClientSync = connection.prepareStatement("update cont_client set cod_sync = ? where id = ?");
        // Compares the stored prenume with the encrypted form of the bound value, so only
        // identical text matches.
        persFizicaIdByPrenume = connection.prepareStatement("select id from persoane_fizice where prenume = " + cryptClause);


        // Lookup and update of clienti rows by their cod_sync_client column.
        clientiIdByCodSync = connection.prepareStatement("select id from clienti where cod_sync_client = ?");
        updateClientiCodSync = connection.prepareStatement("update clienti set cod_sync_client = ? where id = ?");
        updatePersFizicaExternalId = connection.prepareStatement("update persoane_fizice set external_id = ? where id = ?");
        updatePersFizicaCodSync = connection.prepareStatement("update persoane_fizice set cod_sync_pf = ? where id = ?");
        // One row whose value is NULL when persoane_fizice is empty.
        maxExternalId = connection.prepareStatement("select max(external_id) from persoane_fizice");
        PreparedStatement ps = connection.prepareStatement("select * from pers_fizice where fax = ?");
        insertFollowUp = connection.prepareStatement("insert into client_follow_up(scheduled, scopul_declarat, id_client) values ( ? ,?, ?)");
        // Client id is bound twice for the -1 wildcard, followed by the inclusive start and end of
        // scheduled; only follow-ups with status 1 are returned.
        followUpsByRange = connection.prepareStatement(
                        "select * from client_follow_up where status = 1 and (id_client = ? or ? = -1) and scheduled >= ? and scheduled <= ?");
        insertClientAttachedFile = connection
                        .prepareStatement("insert into client_attached_files ( categorie_document, id_client, id_file ) values ( ?, ?,? )");
        // The inner join to files means an attachment whose file row is missing is not listed.
        clientAttachedFiles = connection.prepareStatement(
                        "select client_attached_files.*, files.title from client_attached_files inner join files on client_attached_files.id_file = files.id where id_client = ?");
        // Uses the database clock, so last_updated does not depend on the application host's time.
        updateClientLastUpdated = connection.prepareStatement("update clienti set last_updated = CURRENT_TIMESTAMP where id = ?");
        // Has no status filter, so inactive groups are found by key label too.
        groupIdByKeyLabel = connection.prepareStatement(
                        "select pers_juridice_groups.id as id_grup from pers_juridice_groups inner join keys on pers_juridice_groups.id_key = keys.id where keys.label = ? ");
        PreparedStatement clientIdsByGroup = connection.prepareStatement("select id_client from clients_groups where id_group = ?");
        insertClientGroup = connection.prepareStatement("insert into clients_groups ( id_client, id_group ) values ( ?, ? )");
        deleteClientGroups = connection.prepareStatement("delete from clients_groups where id_client = ?");
        // Binds the client id twice (-1 for all clients) and the language id third. A group
        // without a message in that language is left out by the inner join.
        clientGroupsByClient = connection
                        .prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup, "
                                        + "clienti.id as id_client from clienti inner join clients_groups on clienti.id = clients_groups.id_client "
                                        + "inner join pers_juridice_groups on clients_groups.id_group = pers_juridice_groups.id "
                                        + "inner join keys on pers_juridice_groups.id_key = keys.id "
                                        + "inner join messages on keys.id = messages.id_key where (clienti.id = ? or ? = -1) "
                                        + " and messages.id_lang = ?");

        // Returns only active groups (status 1) in the requested language.
        groupsByLangStmt = connection
                        .prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup from pers_juridice_groups "
                                        + "inner join keys on pers_juridice_groups.id_key = keys.id "
                                        + "inner join messages on keys.id = messages.id_key where messages.id_lang = ? and pers_juridice_groups.status = 1");
        // Has no language filter, so it returns one row per language message of the group.
        persJuridicaGroupById = connection
                        .prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup from pers_juridice_groups "
                                        + "inner join keys on pers_juridice_groups.id_key = keys.id "
                                        + "inner join messages on keys.id = messages.id_key where pers_juridice_groups.id = ?");
        // Active account types with their label in language 1, which is fixed in the SQL;
        // produs_fictiv becomes -1 when NULL. The three statements below add a filter by id, a
        // filter by label, or none.
        String selectContAccountsSql = "select tip_cont_client.id as id, messages.label as label, coalesce(tip_cont_client.produs_fictiv, -1) as produs "
                        + "from tip_cont_client inner join keys on tip_cont_client.id_key = keys.id "
                        + "inner join messages on keys.id = messages.id_key where id_lang = 1 and tip_cont_client.status = 1";
        contAccountTypeById = connection.prepareStatement(selectContAccountsSql + " and tip_cont_client.id = ?");
        contAccountTypeByLabel = connection.prepareStatement(selectContAccountsSql + " and messages.label = ?");
        contAccountTypes = connection.prepareStatement(selectContAccountsSql);
        // Client id is bound twice for the -1 wildcard, then the account type, then the exclusive
        // upper time bound.
        contSumsByClient = connection.prepareStatement(
                        "select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data < ? group by id_client");
        insertContAccount = connection.prepareStatement(
                        "insert into cont_client (id_client,tip_cont,valoare,detalii, id_order) values ( ?, ?, ?, ?, ? ) ", Statement.RETURN_GENERATED_KEYS);
        // Binds the client id, then the account type twice for its -1 wildcard, then the half-open
        // date range. Rows are ordered by data so that accountHistory can carry the running
        // balance.
        contAccountsByClient = connection.prepareStatement(
                        "select * from cont_client where id_client = ? and (tip_cont = ? OR ? = -1) and data >= ? and data < ? order by data ");
        contPositiveSums = connection.prepareStatement(
                        "select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare > 0 group by id_client");
        contNegativeSums = connection.prepareStatement(
                        "select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare < 0 group by id_client");
        // Casting to numeric and rounding to two decimals makes the mod test work on cents. For
        // example, a stored 99.999999 becomes 100.00, and mod with 50 gives 0.
        contLoadCounts = connection.prepareStatement(
                        "select count(id) as nr_incarcari, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare > 0 and mod( round(valoare::numeric,2) , ?) = 0 group by id_client");
        deleteContClient = connection.prepareStatement("delete from cont_client where id = ?");

    
        // 19 placeholders: nume, prenume, adresa and oras encrypted; idTara, idPasaport, idBuletin
        // and id_pers_juridica plain; ten encrypted fields from telefon_fix to data_numelui_text;
        // and observatii plain. crypt is set to 'C' on each inserted row.
        insertPersFizica = connection.prepareStatement("insert into persoane_fizice "
                        + "(nume, prenume, adresa, oras, idTara, idPasaport, idBuletin, id_pers_juridica, "
                        + "telefon_fix, fax,  telefon_mobil, email, pagina_web, locul_nasterii, cetatenie, nationalitate, data_nasterii_text, data_numelui_text, "
                        + "observatii, crypt )  values ( " + cryptClause + "," + cryptClause + "," + cryptClause + "," + cryptClause + ",?,?,?,?,"
                        + cryptClause + "," + cryptClause + "," + cryptClause + "," + cryptClause + "," + cryptClause + "," + cryptClause + "," + cryptClause
                        + "," + cryptClause + "," + cryptClause + "," + cryptClause + ",?, 'C')",
                        Statement.RETURN_GENERATED_KEYS);
        // Rows with status 2 drop out of the status 1 lookups but are still found by the by-id
        // statements.
        deactivatePersFizica = connection.prepareStatement("update persoane_fizice set status = 2 where id = ?");
        deactivateClient = connection.prepareStatement("update clienti set status = 2 where id = ?");
        // 20 placeholders in the same order as the insert, with the row id last; observatii stays
        // plain, as in the insert.
        updatePersFizica = connection.prepareStatement("update persoane_fizice set nume = " + cryptClause + ", prenume = " + cryptClause + ", adresa = "
                        + cryptClause + ", oras = " + cryptClause + ", idTara = ? " + ",idPasaport = ?, idBuletin = ? "
                        + ", id_pers_juridica = ?, telefon_fix = " + cryptClause + ", fax = " + cryptClause + ", telefon_mobil = " + cryptClause
                        + ", email = " + cryptClause + ", pagina_web = " + cryptClause + ", locul_nasterii = " + cryptClause + ", cetatenie = " + cryptClause
                        + ", nationalitate = " + cryptClause + ", data_nasterii_text = " + cryptClause + ", data_numelui_text = " + cryptClause
                        + ", observatii = ?, crypt = 'C' where id = ?");
        // Yields -1 when the client has no physical person, instead of NULL.
        clientPersFizicaIdByClient = connection.prepareStatement("select coalesce(idPersFizica, -1) as idPersFizica from clienti where id = ?");
        // Base select for the persoane_fizice lookups below, each of which appends its own
        // clauses. The inner join to clienti keeps only persons that belong to a client, and the
        // aliases match the labels readPersFizica reads.
        String findPersFizica = "select persoane_fizice.id as idPersFizica, clienti.id as idClient, idBuletin, idPasaport,"
                        + QueryRunner.decryptedColumn("nume", "persoane_fizice", "nume", ",") + QueryRunner.decryptedColumn("prenume", "persoane_fizice", "prenume", ",")
                        + QueryRunner.decryptedColumn("oras", "persoane_fizice", "oras", ",") + QueryRunner.decryptedColumn("adresa", "persoane_fizice", "adresa", ",")
                        + "idTara," + QueryRunner.decryptedColumn("telefon_fix", "persoane_fizice", "telefon_fix", ",")
                        + QueryRunner.decryptedColumn("fax", "persoane_fizice", "fax", ",") + QueryRunner.decryptedColumn("telefon_mobil", "persoane_fizice", "telefon_mobil", ",")
                        + QueryRunner.decryptedColumn("email", "persoane_fizice", "email", ",") + QueryRunner.decryptedColumn("pagina_web", "persoane_fizice", "pagina_web", ",")
                        + QueryRunner.decryptedColumn("locul_nasterii", "persoane_fizice", "locul_nasterii", ",")
                        + QueryRunner.decryptedColumn("nationalitate", "persoane_fizice", "nationalitate", ",") + QueryRunner.decryptedColumn("cetatenie", "persoane_fizice", "cetatenie", ",")
                        + noCryptDateField("data_nasterii_text", "data_nasterii", ",") + noCryptDateField("data_numelui_text", "data_numelui", ",")
                        + " observatii,  coalesce( id_pers_juridica, -1) as idPersJuridica, persoane_fizice.status, last_updated, persoane_fizice.cod_sync_pf, clienti.cod_sync_client "
                        + "from persoane_fizice inner join clienti on persoane_fizice.id = clienti.idPersFizica";
        // Four encrypted placeholders in the order mobile, fixed, mobile, fixed, matching the
        // phone1, phone1, phone2, phone2 bindings of findPersFizicaByPhone.
        String findPfByPhone = findPersFizica + " where (telefon_mobil = " + cryptClause + " or telefon_fix = " + cryptClause + " or telefon_mobil = "
                        + cryptClause + " or telefon_fix = " + cryptClause + ") " + "and persoane_fizice.status = 1";
        persFizicaByPhone = connection.prepareStatement(findPfByPhone);
        // The stored name is decrypted and compared with the plain argument, the reverse of the
        // phone lookup, which encrypts the argument.
        String findPfByNume = findPersFizica + " where " + noCryptField("nume", null, "") + " = ? and persoane_fizice.status = 1";
        persFizicaByNume = connection.prepareStatement(findPfByNume);
        String findAllPf = findPersFizica + " where persoane_fizice.status = 1";
        persFizicaAll = connection.prepareStatement(findAllPf);
        // Binds the group twice and then the status twice, each pair forming a -1 wildcard.
        String findPfByGroup = findPersFizica + " inner join clients_groups on clienti.id = clients_groups.id_client "
                        + "where (clients_groups.id_group = ? or ? = -1 ) " + " and (persoane_fizice.status = ? or ? = -1 )";
        persFizicaByGroup = connection.prepareStatement(findPfByGroup);
        // Neither the by-id nor the by-legal-entity lookup filters on status.
        persFizicaById = connection.prepareStatement(findPersFizica + " where persoane_fizice.id = ?");
        persFizicaByPersJuridica = connection.prepareStatement(findPersFizica + " where persoane_fizice.id_pers_juridica = ?");
        PreparedStatement findPersFizicaByCnpOrSerie = connection
                        .prepareStatement(findPersFizica + " left outer join buletine on persoane_fizice.idBuletin = buletine.id "
                                        + "left outer join pasapoarte on persoane_fizice.idPasaport = pasapoarte.id "
                                        + "where buletine.cnp = ? or pasapoarte.seria = ? ");
        PreparedStatement persFizicaByExternalID = connection.prepareStatement(findPersFizica + " where persoane_fizice.external_id = ?");
        // Finds a person by cod_sync_pf, regardless of status.
        persFizicaByCodSync = connection.prepareStatement(findPersFizica + " where persoane_fizice.cod_sync_pf = ?");
        PreparedStatement psPfNumePrenumeData = connection.prepareStatement(findPersFizica + " where " + noCryptField("persoane_fizice.nume", null, "") + " = ? and "
                        + noCryptField("persoane_fizice.prenume", null, "") + " = ?  and " + noCryptDateField("persoane_fizice.data_nasterii_text", null, "") + " = ?");

        // Six encrypted placeholders in the order cnp, seria, numarul, sectia, issue date, expiry
        // date; status 1 and crypt 'C' are literals.
        insertBuletin = connection.prepareStatement("insert into buletine ( cnp, seria, numarul, sectia, status, eliberat_la_text, expira_la_text, crypt) "
                        + "values (" + cryptClause + "," + cryptClause + "," + cryptClause + "," + cryptClause + ",1," + cryptClause + "," + cryptClause
                        + ", 'C')", Statement.RETURN_GENERATED_KEYS);
        // Returns the decrypted card fields under their own names and the two date texts as
        // eliberat_la and expira_la, the labels readBuletin reads.
        buletinById = connection.prepareStatement("select id," + noCryptField("cnp", "cnp", ",") + noCryptField("seria", "seria", ",") + noCryptField("numarul", "numarul", ",")
                        + noCryptField("sectia", "sectia", ",") + "status, cod_sync, must_sync," + noCryptDateField("eliberat_la_text", "eliberat_la", ",")
                        + noCryptDateField("expira_la_text", "expira_la", ",") + "crypt from buletine where id = ?");
        deactivateBuletin = connection.prepareStatement("update buletine set status = 2 where id = ?");
        // Seven placeholders: the six encrypted fields in insert order, then the row id.
        updateBuletin = connection.prepareStatement("update buletine set cnp = " + cryptClause + ", seria = " + cryptClause + ", numarul = " + cryptClause
                        + ", sectia = " + cryptClause + ", eliberat_la_text = " + cryptClause + ", expira_la_text = " + cryptClause
                        + ", crypt = 'C'  where id = ?");

        // Same bindings as updateBuletin, but the seventh parameter is the cod_sync that selects
        // the row.
        updateBuletinByCodSync = connection.prepareStatement("update buletine set cnp = " + cryptClause + ", seria = " + cryptClause + ", numarul = "
                        + cryptClause + ", sectia = " + cryptClause + ", eliberat_la_text = " + cryptClause + ", expira_la_text = " + cryptClause
                        + ", crypt = 'C'  where cod_sync = ?");
        // Binds the sync code first and the row id second.
        updateBuletinCodSyncStmt = connection.prepareStatement("update buletine set cod_sync = ? where id = ?");
        buletinByCodSync = connection.prepareStatement("select id, " + noCryptField("cnp", "cnp", ",") + noCryptField("seria", "seria", ",") + noCryptField("numarul", "numarul", ",")
                        + noCryptField("sectia", "sectia", ",") + "status, cod_sync, must_sync," + noCryptDateField("eliberat_la_text", "eliberat_la", ",")
                        + noCryptDateField("expira_la_text", "expira_la", ",") + "crypt from buletine where cod_sync = ?");

        PreparedStatement clearPasapoarte = connection.prepareStatement("delete from pasapoarte");
        // Four encrypted placeholders: seria, issue date, expiry date and tip_act; status 1 and
        // crypt 'C' are literals.
        insertPasaport = connection.prepareStatement(
                        "insert into pasapoarte ( seria, status, eliberat_la_text, expira_la_text, tip_act, crypt ) values ( " + cryptClause
                                        + ", 1, " + cryptClause + ", " + cryptClause + ", " + cryptClause + ", 'C')",
                        Statement.RETURN_GENERATED_KEYS);
        // Returns the decrypted seria and tip_act and the date texts as eliberat_la and expira_la,
        // the labels readPasaport reads.
        pasaportById = connection.prepareStatement("select id, " + noCryptField("seria", "seria", ",") + "status, " + noCryptField("tip_act", "tip_act", ",")
                        + " cod_sync, must_sync, " + noCryptDateField("eliberat_la_text", "eliberat_la", ",") + noCryptDateField("expira_la_text", "expira_la", ",")
                        + "crypt from pasapoarte where id = ?");
        deactivatePasaport = connection.prepareStatement("update pasapoarte set status = 2 where id = ?");
        // Five placeholders: the four encrypted fields in insert order, then the row id;
        // updatePasaportByCodSync selects by cod_sync instead.
        updatePasaport = connection
                        .prepareStatement("update pasapoarte set seria = " + cryptClause + ", eliberat_la_text = " + cryptClause + ", expira_la_text = "
                                        + cryptClause + ", tip_act = " + cryptClause + ", crypt = 'C' where id = ?");
        updatePasaportByCodSync = connection.prepareStatement("update pasapoarte set seria = " + cryptClause + ", eliberat_la_text = " + cryptClause
                        + ", expira_la_text = " + cryptClause + ", tip_act = " + cryptClause + ", crypt = 'C' where cod_sync = ?");
        updatePasaportCodSyncStmt = connection.prepareStatement("update pasapoarte set cod_sync = ? where id = ?");
        pasaportByCodSync = connection.prepareStatement("select id, " + noCryptField("seria", "seria", ",") + "status, " + noCryptField("tip_act", "tip_act", ",")
                        + " cod_sync, must_sync, " + noCryptDateField("eliberat_la_text", "eliberat_la", ",") + noCryptDateField("expira_la_text", "expira_la", ",")
                        + "crypt from pasapoarte where cod_sync = ?");

        // Status 1 and crypt 'C' are literals; addPersJuridica lists which of the 26 positions are
        // stored plain.
        insertPersJuridica = connection.prepareStatement(
                        "insert into persoane_juridice ( nume, cui, j, adresa, oras, idTara, banca, iban, idReprezentantLegal, "
                                        + "punct_lucru, telefon_fix, fax, telefon_mobil, email, pagina_web, persoana_contact, garantie, id_agent, observatii, "
                                        + "nr_zile_scadenta, credit, cod_extern_furnizor, cod_extern_client, analitic_furnizor, analitic_client, alias, status, crypt ) "
                                        + "values ( " + cryptClause + ", " + cryptClause + ", " + cryptClause + ", " + cryptClause + ", " + cryptClause
                                        + ", ?, " + cryptClause + ", " + cryptClause + ", ?," + cryptClause + ", " + cryptClause + ", " + cryptClause + ", "
                                        + cryptClause + ", " + cryptClause + ", " + cryptClause + ", " + cryptClause + ", ?, ?, " + cryptClause + ", ?, ?, ?, ?, "
                                        + cryptClause + ", " + cryptClause + ", " + cryptClause + ", 1, 'C')",
                        Statement.RETURN_GENERATED_KEYS);
        deactivatePersJuridica = connection.prepareStatement("update persoane_juridice set status = 2 where id = ?");
        // 27 placeholders with the row id last. The legal representative precedes idTara, and
        // cod_extern_furnizor and cod_extern_client stay plain, matching the insert.
        updatePersJuridicaStmt = connection
                        .prepareStatement("update persoane_juridice set nume = " + cryptClause + ", cui = " + cryptClause + ", j = " + cryptClause
                                        + ", adresa = " + cryptClause + ", oras = " + cryptClause + ", banca = " + cryptClause + ", iban = " + cryptClause
                                        + ", idReprezentantLegal = ?, idTara = ?, punct_lucru = " + cryptClause + ", telefon_fix = " + cryptClause
                                        + ", fax = " + cryptClause + ", telefon_mobil = " + cryptClause + ", email = " + cryptClause + ", pagina_web = "
                                        + cryptClause + ", persoana_contact = " + cryptClause
                                        + ", garantie = ?, id_agent = ?, observatii = " + cryptClause + ""
                                        + ", nr_zile_scadenta = ?, credit = ?, cod_extern_furnizor = ?, cod_extern_client = ?, analitic_furnizor = "
                                        + cryptClause + ", analitic_client = " + cryptClause + ", alias = " + cryptClause + "," + " crypt = 'C'  where id = ?");

        // Base select for the legal-entity lookups. The inner join to clienti keeps only entities
        // that have a client row, id_agent is -1 when NULL, and the numeric and external-code
        // columns are selected as stored.
        String clientePersJuridice = "select persoane_juridice.id as idPersJuridica, clienti.id as idClient, clienti.cod_sync_client,"
                        + QueryRunner.decryptedColumn("cui", "persoane_juridice", "cui", ",") + QueryRunner.decryptedColumn("j", "persoane_juridice", "j", ",")
                        + QueryRunner.decryptedColumn("adresa", "persoane_juridice", "adresa", ",") + QueryRunner.decryptedColumn("oras", "persoane_juridice", "oras", ",")
                        + QueryRunner.decryptedColumn("banca", "persoane_juridice", "banca", ",") + QueryRunner.decryptedColumn("nume", "persoane_juridice", "nume", ",")
                        + QueryRunner.decryptedColumn("iban", "persoane_juridice", "iban", ",") + " idTara,"
                        + QueryRunner.decryptedColumn("punct_lucru", "persoane_juridice", "punct_lucru", ",")
                        + QueryRunner.decryptedColumn("telefon_fix", "persoane_juridice", "telefon_fix", ",") + QueryRunner.decryptedColumn("fax", "persoane_juridice", "fax", ",")
                        + QueryRunner.decryptedColumn("telefon_mobil", "persoane_juridice", "telefon_mobil", ",")
                        + QueryRunner.decryptedColumn("email", "persoane_juridice", "email", ",") + QueryRunner.decryptedColumn("pagina_web", "persoane_juridice", "pagina_web", ",")
                        + QueryRunner.decryptedColumn("persoana_contact", "persoane_juridice", "persoana_contact", ",") + " garantie, coalesce(id_agent, -1) as id_agent,"
                        + QueryRunner.decryptedColumn("observatii", "persoane_juridice", "observatii", ",")
                        + " nr_zile_scadenta, credit, cod_extern_furnizor, cod_extern_client,"
                        + QueryRunner.decryptedColumn("analitic_furnizor", "persoane_juridice", "analitic_furnizor", ",")
                        + QueryRunner.decryptedColumn("analitic_client", "persoane_juridice", "analitic_client", ",") + QueryRunner.decryptedColumn("alias", "persoane_juridice", "alias", ",")
                        + " persoane_juridice.status, last_updated "
                        + "from persoane_juridice inner join clienti on persoane_juridice.id = clienti.idPersJuridica";
        persJuridicaById = connection.prepareStatement(clientePersJuridice + " where persoane_juridice.id = ?");
        // Same four-placeholder phone layout as findPfByPhone, restricted to active legal
        // entities.
        String findPjByPhone = clientePersJuridice + " where (telefon_mobil = " + cryptClause + " or telefon_fix = " + cryptClause + " or telefon_mobil = "
                        + cryptClause + " or telefon_fix = " + cryptClause + ") " + "and persoane_juridice.status = 1";
        persJuridicaByPhone = connection.prepareStatement(findPjByPhone);
        // Active legal entities only (status 1).
        persJuridicaActive = connection.prepareStatement(clientePersJuridice + " where persoane_juridice.status = 1");
        String findPjByGroup = clientePersJuridice + " inner join clients_groups on clienti.id = clients_groups.id_client "
                        + "where (clients_groups.id_group = ? or ? = -1 ) " + "and (persoane_juridice.status = ? or ? = -1 )";
        persJuridicaByGroup = connection.prepareStatement(findPjByGroup);
        // The bound pattern goes through the encrypt expression before like compares it with the
        // stored text.
        persJuridicaByCui = connection.prepareStatement(clientePersJuridice + " where persoane_juridice.cui like " + cryptClause);
        persJuridicaByName = connection.prepareStatement(clientePersJuridice + " where persoane_juridice.nume like " + cryptClause);

        // Yields -1 when the client has no legal entity, instead of NULL.
        clientPersJuridicaIdByClient = connection.prepareStatement("select coalesce(idPersJuridica, -1) as idPersJuridica from clienti where id = ?");

        // New clients always start with status 1; both links are bound by addClient.
        insertClient = connection.prepareStatement("insert into clienti ( idPersJuridica, idPersFizica, status ) values (?, ?, 1)",
                        Statement.RETURN_GENERATED_KEYS);
        // Picture links: addClient-style ids, with the file id first and the person id second in
        // the insert.
        insertPersFizicaPicture = connection.prepareStatement("insert into persoane_fizice_picture (id_file, id_pers_fizica) values ( ?,?)");
        deletePersFizicaPicture = connection.prepareStatement("delete from persoane_fizice_picture where id_pers_fizica = ?");
        persFizicaPictureByPers = connection.prepareStatement("select * from persoane_fizice_picture where id_pers_fizica = ?");
        // Whole cont_client rows in the shape readAccountRecord reads.
        contClientById = connection.prepareStatement("select * from cont_client where id = ?");
        contClientByCodSync = connection.prepareStatement("select * from cont_client where cod_sync = ?");
        deleteContClientByCodSync = connection.prepareStatement("delete from cont_client where cod_sync = ?");
        // Unlike insertContAccount, this insert binds the date and sync code supplied by the
        // caller and requests no generated keys.
        insertContClient = connection.prepareStatement("insert into cont_client (id_client,tip_cont,valoare,detalii,data,cod_sync) "
                        + "values ( ?, ?, ?, ?, ?, ? )");
        connection.prepareStatement("delete from cont_client where id = ?");
        PreparedStatement clientIdByPersFizicaId = connection.prepareStatement("select idpersfizica from clienti where id = ?");

        // Binds the text, the recipient and the initial status in that order.
        insertSmsQueue = connection.prepareStatement("insert into sms_queue (mesaj, destinatar, status) values (?, ?, ?)");

        // The pending status value is concatenated into the SQL at prepare time, so this statement
        // takes no parameters.
        smsQueueByStatus = connection.prepareStatement("select * from sms_queue where status = " + SmsStatus.pendingStatus);
        updateSmsStatus = connection.prepareStatement("update sms_queue set status = ? where id = ?");

        // Six parameters in column order, as addTombolaTicket binds them.
        insertTombolaTicket = connection.prepareStatement(
                        "insert into tombola_tichete (nr_tichete, id_client, id_location, card, data_emiterii, data_expirarii ) values (?,?,?,?,?,?)");
        updateTombolaTicketSync = connection.prepareStatement("update tombola_tichete set cod_sync = ? where id = ?");
        // Physical-person and legal-entity names come from left outer joins and are coalesced to
        // empty text, so each row carries both name columns whatever kind of client it has.
        // Parameters are the emission range, then client, location and ticket id, each twice.
        tombolaTicketsReport = connection.prepareStatement("select tombola_tichete.*, locations.name as locationame, "
                        + "coalesce(" + QueryRunner.decryptedColumn("persoane_fizice.nume ", "persoane_fizice", null, "") + "|| ' ' ||"
                        + QueryRunner.decryptedColumn("persoane_fizice.prenume", "persoane_fizice", null, "") + ",'') as clientname_pf, coalesce("
                        + QueryRunner.decryptedColumn("persoane_juridice.nume", "persoane_juridice", null, "") + ",'') as clientname_pj, locations.id as id_location_, "
                        + "clienti.id as id_client_, locations.cod as cod_sync_locatie, cod_sync_client, "
                        + "tombola_tichete.cod_sync as cod_sync_tichet "
                        + "from tombola_tichete inner join clienti on tombola_Tichete.id_client = clienti.id "
                        + "inner join locations on tombola_tichete.id_location = locations.id "
                        + "left outer join persoane_fizice on clienti.idpersfizica = persoane_fizice.id "
                        + "left outer join persoane_juridice on clienti.idpersjuridica = persoane_juridice.id " + "where data_emiterii >= ? "
                        + "and data_emiterii <= ? " + "and (id_client = ? or ? = -1) " + "and (id_location = ? or ? = -1) "
                        + "and (tombola_tichete.id = ? or ? = -1)");

        // Returns the cod_sync_client of one client by its id.
        clientCodSyncById = connection.prepareStatement("select cod_sync_client from clienti where id = ?");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the cast is unchecked under
        // erasure, so the original exception object propagates unchanged. The declared return type
        // lets callers write throw sneakyThrow(e), so the compiler sees that branch end.
        throw (T) thrown;
    }

}
