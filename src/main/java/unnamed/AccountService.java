package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.db.ClientiDao;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * The client registry (persons and companies) and the clients' prepaid accounts, over ClientiDao
 * on the calling thread's pooled connection. Also reached as ClientLogic.
 */
public class AccountService extends AccesBase {

    // evenimentul trimis ascultatorilor cand s-a adaugat sau modificat un client
    public static final int CLIENTS_CHANGED = 1;

    /**
     * Created on the first getInstance call; that method's lock keeps it to one instance.
     */
    private static AccountService instance; // instanta model Singleton
    private ConnectionPool pool;

    protected AccountService() {
        // The pool is fetched once and reused for every call.
        pool = ConnectionPool.getInstance();
    }

    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    public synchronized ClientiDao getDao() {
        ClientiDao dao;
        // The calling thread's connection. The DAO found for it runs its statements in that
        // thread's transaction.
        PooledConnection pcon = pool.getConnection();
        // cauta un Statement existent; daca nu il gaseste, unul nou
        while ((dao = (ClientiDao) pool.getStatement(ClientiDao.class, pcon)) == null) {
            // Registers statements for this connection, then loops back until the pool returns
            // them.
            pool.registerStatement(ClientiDao.class.getName(), pcon);
        }
        return dao;
    }

    // lucrul, cu commit; la o eroare SQL o logheaza, face rollback si da onError; conexiunea se elibereaza
    private <T> T write(T onError, DbTransaction.Work<T> work) {
        // Order matters: commit only after the work succeeds, roll back on SQLException, release
        // in every case. A RuntimeException skips both commit and rollback and propagates, but the
        // connection is still released.
        try {
            T result = work.run();
            pool.commit();
            return result;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            pool.rollback();
            return onError;
        } finally {
            pool.releaseConnection();
        }
    }

    // citirea, apoi commit si eliberarea conexiunii firului; erorile SQL trec mai departe
    private <T> T read(java.util.function.Supplier<T> work) {
        try {
            return work.get();
        } finally {
            // In the finally, so it runs even when the work throws: the read is committed before
            // the connection goes back.
            pool.commit();
            pool.releaseConnection();
        }
    }

    // citirea, apoi commit si eliberarea conexiunii firului; la o eroare SQL o logheaza si da onError
    private <T> T read(T onError, DbTransaction.Work<T> work) {
        return read(() -> {
            // The SQLException is caught inside the supplier, so the outer read still commits and
            // releases.
            try {
                return work.run();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                return onError;
            }
        });
    }

    // primul rand al interogarii cu acest id, sau null
    private static <T> T first(java.sql.PreparedStatement ps, int id, DbTransaction.RowReader<T> reader) throws SQLException {
        // The statement is shared through the DAO, so parameter 1 is overwritten on every call.
        ps.setInt(1, id);
        return DbTransaction.first(ps, reader);
    }

    /**
     * The person or the company of this client id, null when there is none. Runs inside the
     * caller's transaction.
     */
    public final Client findClient(int clientId) throws SQLException {
        ClientiDao dao = getDao();
        // getInt gives 0 for SQL NULL, hence the > 0 test. The person link is checked before the
        // company link.
        Integer idPersFizica = first(dao.clientPersFizicaIdByClient, clientId, rs -> rs.getInt(1));
        if (idPersFizica != null && idPersFizica > 0) {
            return first(dao.persFizicaById, idPersFizica, ClientiDao::readPersFizica);
        }
        Integer idPersJuridica = first(dao.clientPersJuridicaIdByClient, clientId, rs -> rs.getInt(1));
        if (idPersJuridica != null && idPersJuridica > 0) {
            return first(dao.persJuridicaById, idPersJuridica, ClientiDao::readPersJuridica);
        }
        return null;
    }

    // clientul cu acest id, sau null
    public final Client getClient(int clientId) {
        // Its own read commits and releases the thread's connection. Inside a caller's
        // transaction, use findClient instead.
        return read(null, () -> findClient(clientId));
    }

    // actul de identitate (buletinul) cu acest id, sau null
    public final BiCi getBiCi(int idBuletin) {
        return read(() -> getDao().findBuletin(idBuletin));
    }

    // clientii activi: persoanele fizice, apoi firmele
    public final Vector<Client> getClients() {
        // Built outside the lambda, so on an SQL error the returned list holds what was added
        // before the error, for example only the persons.
        Vector<Client> clients = new Vector<Client>();
        return read(clients, () -> {
            ClientiDao dao = getDao();
            clients.addAll(dao.allPersFizica());
            clients.addAll(DbTransaction.rows(dao.persJuridicaActive, ClientiDao::readPersJuridica));
            return clients;
        });
    }

    /**
     * Adds the person and its client row when it has no id yet, else updates it. Returns the
     * client id; the caller commits.
     */
    public final int saveClient(ClientPersFizica pf) throws SQLException {
        ClientiDao dao = getDao();
        // An id of 0 or less means the person has never been saved.
        boolean adding = pf.getIdPersFizica() <= 0;
        java.sql.PreparedStatement ps = adding ? dao.insertPersFizica : dao.updatePersFizica;
        ps.setString(1, pf.getLastname());
        ps.setString(2, pf.getFirstname());
        ps.setString(3, pf.getAddress1());
        ps.setString(4, pf.getCity());
        setId(ps, 5, pf.getIdCountry());
        setId(ps, 6, pf.getIdPassport());
        setId(ps, 7, pf.getIdBuletin());
        setId(ps, 8, pf.getIdPersJuridica());
        ps.setString(9, pf.getTelefonFix());
        ps.setString(10, pf.getFax());
        ps.setString(11, pf.getTelefonMobil());
        ps.setString(12, pf.getEmail());
        ps.setString(13, pf.getPaginaWeb());
        ps.setString(14, pf.getLoculNasterii());
        ps.setString(15, pf.getCetatenie());
        ps.setString(16, pf.getNationalitate());
        // Dates go in as yyyy-MM-dd text, or NULL when unset.
        ps.setString(17, pf.getDataNasterii() == null ? null : Formatters.DATE_FORMAT.format(pf.getDataNasterii()));
        ps.setString(18, pf.getDataNumelui() == null ? null : Formatters.DATE_FORMAT.format(pf.getDataNumelui()));
        ps.setString(19, pf.getObservatii());
        // The update statement takes the person id as parameter 20, while the insert has only 19.
        // The client row keeps its id and gets its last-updated mark.
        if (!adding) {
            ps.setInt(20, pf.getIdPersFizica());
            ps.execute();
            dao.updateClientLastUpdated.setInt(1, pf.getId());
            dao.updateClientLastUpdated.execute();
            return pf.getId();
        }
        ps.execute();
        ResultSet rs = ps.getGeneratedKeys();
        // -1 when the insert gave back no key; it is passed on to addClient as is.
        int idPersFizica = rs.next() ? rs.getInt(1) : -1;
        rs.close();
        // addClient takes the company id first and the person id second, with -1 for the side not
        // used.
        return dao.addClient(-1, idPersFizica);
    }

    /**
     * Adds the company and its client row when it has no id yet, else updates it. Returns the
     * client id; the caller commits.
     */
    public final int saveClient(ClientPersJuridica pj) throws SQLException {
        ClientiDao dao = getDao();
        if (pj.getIdPersJuridica() > 0) {
            dao.updatePersJuridica(pj);
            return pj.getId();
        }
        return dao.addClient(dao.addPersJuridica(pj), -1);
    }

    // un id <= 0 se salveaza NULL
    private static void setId(java.sql.PreparedStatement ps, int index, int id) throws SQLException {
        // For example, idCountry 0 is stored as NULL rather than 0.
        if (id > 0) {
            ps.setInt(index, id);
        } else {
            ps.setNull(index, Types.INTEGER);
        }
    }

    /**
     * Records a movement on the client's account of this kind: a positive amount loads the
     * account, a negative one takes from it.
     */
    public final void addAccountEntry(int accountId, int clientId, double amount, String details) {
        write(null, () -> {
            // The last argument is -1 here, where recordPayment passes the order id. This commits
            // on its own; an SQL error is logged and dropped, and the caller cannot tell.
            getDao().addContAccount(accountId, clientId, amount, details, -1);
            return null;
        });
    }

    // tipurile de cont ale clientilor
    public final Vector<AccountRef> getAccounts() {
        return read(new Vector<AccountRef>(), () -> DbTransaction.rows(getDao().contAccountTypes, ClientiDao::readAccountType));
    }

    /**
     * The balance of each client (all for clientId -1) on this kind of account before the given
     * moment, by client id. Runs inside the caller's transaction.
     */
    public final java.util.Map<Integer, Double> getPreviousBalances(int clientId, int accountId, Timestamp before) throws SQLException {
        // clientId -1 means all clients. Nothing is committed or released here.
        return getDao().sumsByClient(clientId, accountId, before);
    }

    /**
     * Adds the company as a client and puts it in the groups whose ids are listed, comma
     * separated. Returns the client id, -1 when it could not be saved.
     */
    public final int addClient(ClientPersJuridica pj, String groups) {
        return write(-1, () -> {
            // Client and groups go in one transaction: a failed group insert also rolls the client
            // back, and -1 is returned.
            int clientId = saveClient(pj);
            ClientiDao dao = getDao();
            for (String group : groups.split(",")) {
                // Pieces that are not integers after trimming are skipped: "3, x,5" adds groups 3
                // and 5.
                if (Validators.correctInteger(group.trim())) {
                    dao.insertClientGroup.setInt(1, clientId);
                    dao.insertClientGroup.setInt(2, Integer.parseInt(group.trim()));
                    dao.insertClientGroup.execute();
                }
            }
            return clientId;
        });
    }

    // id-ul grupului cu aceasta cheie, "-1" cand nu exista
    public final String getGroupId(String key) {
        // A missing group comes back as the text "-1", which callers compare against.
        return read(() -> String.valueOf(getDao().groupIdByKey(key)));
    }

    // clientii din grupul dat (-1: din orice grup) cu starea data (-1: oricare)
    public final Vector<Client> findClients(int groupId, int status) {
        return read(() -> {
            Vector<Client> clients = new Vector<Client>();
            ClientiDao dao = getDao();
            clients.addAll(dao.findPersFizicaByGroup(groupId, status));
            clients.addAll(dao.findPersJuridicaByGroup(groupId, status));
            return clients;
        });
    }

    // clientii din grupul cu aceasta cheie
    public final Vector<Client> getGroupClients(String key, int status) {
        // Two separate reads, each committed on its own.
        String group = getGroupId(key);
        if ("-1".equals(group)) {
            return new Vector<Client>();
        }
        return findClients(Integer.parseInt(group), status);
    }

    // true cand clientul e in grupul cu aceasta cheie; cheia fara grup (-1) nu are membri
    public static boolean isMember(int clientId, String key) {
        String group = getInstance().getGroupId(key);
        if ("-1".equals(group)) {
            return false;
        }
        // Loads every member of the group to test one id.
        for (Client c : getInstance().findClients(Integer.parseInt(group), -1)) {
            if (c.getId() == clientId) {
                return true;
            }
        }
        return false;
    }

    // persoanele si firmele active cu acest telefon, mobil sau fix
    public final Vector<Client> findClientsByPhone(String phone) {
        Vector<Client> clients = new Vector<Client>();
        return read(clients, () -> {
            ClientiDao dao = getDao();
            // The same number is matched against both the mobile and the fixed phone.
            clients.addAll(dao.findPersFizicaByPhone(phone, phone));
            clients.addAll(dao.findPersJuridicaByPhone(phone, phone));
            return clients;
        });
    }

    // pasaportul (alt act) cu acest id, sau null
    public final AltAct getAltAct(int id) {
        return read(null, () -> getDao().findPasaport(id));
    }

    // pastreaza campurile clientului (json) asa cum au fost exportate la data data
    public final void markClientExported(int clientId, String fields, java.util.Date exportDate) {
        write(null, () -> {
            ClientiDao dao = getDao();
            dao.insertExportedClient.setInt(1, clientId);
            dao.insertExportedClient.setString(2, fields);
            // Stored with millisecond precision from the Date.
            dao.insertExportedClient.setTimestamp(3, new Timestamp(exportDate.getTime()));
            dao.insertExportedClient.execute();
            return null;
        });
    }

    // soldul clientului pe toate tipurile de cont
    public final double getBalance(int clientId) {
        double sum = 0;
        // -1 sums every kind of account. If reading fails, the sum covers only what was read
        // before the error.
        for (AccountEntry2 e : getAccountEntries(clientId, -1)) {
            sum += e.amount;
        }
        return sum;
    }

    /**
     * The movements of the client's account of this kind (-1: all kinds) by date, with their
     * kind of account when withRef is set. Runs inside the caller's transaction.
     */
    public final Vector<AccountEntry2> findEntries(int clientId, int accountId, boolean withRef) throws SQLException {
        Vector<AccountEntry2> entries = new Vector<AccountEntry2>();
        // Uses the thread's connection directly, with a statement closed after each call; nothing
        // is committed or released here.
        PooledConnection pc = pool.getConnection();
        try (java.sql.PreparedStatement st = pc.connection.prepareStatement(
                "select id, valoare, detalii, tip_cont from cont_client where id_client = ? and (tip_cont = ? or ? = -1) order by data, id")) {
            st.setInt(1, clientId);
            // accountId is bound twice: 3 keeps only kind 3, while -1 makes the second test true
            // for every row.
            st.setInt(2, accountId);
            st.setInt(3, accountId);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    AccountEntry2 e = new AccountEntry2();
                    e.id = rs.getInt("id");
                    e.amount = rs.getDouble("valoare");
                    e.details = rs.getString("detalii");
                    if (withRef) {
                        e.accountRef = new AccountRef();
                        e.accountRef.id = rs.getInt("tip_cont");
                    }
                    entries.add(e);
                }
            }
        }
        return entries;
    }

    // codul fiscal al unei persoane fizice: CNP-ul din buletin, sau null cand nu e inregistrat
    public final String getFizicaCode(ClientPersFizica pf) {
        BiCi bi = getBuletin(pf.getIdBuletin());
        // A blank CNP counts as missing; a present one is returned trimmed.
        return bi == null || bi.getCnp() == null || bi.getCnp().trim().isEmpty() ? null : bi.getCnp().trim();
    }

    public final String getCnp(ClientPersFizica pf) {
        return getFizicaCode(pf);
    }

    // buletinul cu acest id, sau null (chitanta unei persoane fizice)
    public final BiCi getBuletin(int idBuletin) {
        return getBiCi(idBuletin);
    }

    // o societate proprie (facturi.id_societatea_noastra): firma clientului cu acest id
    public final ClientPersJuridica getSocietate(int clientId) {
        // Only for company clients: a person's id makes the cast throw ClassCastException. When
        // there is no client, the result is null.
        return (ClientPersJuridica) getClient(clientId);
    }

    // societatile proprii: firmele active din grupul "pers_juridice_groups_societati_proprii"
    public static Vector<ClientPersJuridica> getCompanies() {
        AccountService service = getInstance();
        return service.read(() -> {
            ClientiDao dao = service.getDao();
            int group = dao.groupIdByKey("pers_juridice_groups_societati_proprii");
            // group < 0 means no group has that key; status 1 keeps the active companies.
            return group < 0 ? new Vector<ClientPersJuridica>() : dao.findPersJuridicaByGroup(group, 1);
        });
    }

    // o plata din contul clientului, legata de comanda; in tranzactia apelantului
    public final void recordPayment(int accountId, int clientId, double amount, String details, int orderId) throws SQLException {
        // Unlike addAccountEntry, there is no commit: this runs in the caller's transaction and
        // links the movement to orderId.
        getDao().addContAccount(accountId, clientId, amount, details, orderId);
    }

    // contul clientului de tipul dat, ca o intrare cu soldul lui; gol cand clientul nu are miscari in el
    public final Vector<AccountEntry2> getAccounts(int clientId, int accountId) {
        Vector<AccountEntry2> accounts = new Vector<AccountEntry2>();
        // For example, movements +100 and -30 give one entry with balance 70; its id and amount
        // stay 0.
        Vector<AccountEntry2> entries = getAccountEntries(clientId, accountId);
        if (!entries.isEmpty()) {
            AccountEntry2 account = new AccountEntry2();
            for (AccountEntry2 e : entries) {
                account.balance += e.amount;
            }
            accounts.add(account);
        }
        return accounts;
    }

    // miscarile contului clientului, de tipul dat (-1: toate tipurile), in ordinea datei
    public final Vector<AccountEntry2> getAccountEntries(int clientId, int accountId) {
        Vector<AccountEntry2> entries = new Vector<AccountEntry2>();
        return read(entries, () -> {
            // Epoch to year 3000 covers every movement.
            Vector<AccountEntry> history = getDao().accountHistory(clientId, accountId, new Timestamp(0), Timestamp.valueOf("3000-01-01 00:00:00"));
            // prima linie e soldul anterior perioadei, aici 0
            for (AccountEntry line : history.subList(1, history.size())) {
                AccountEntry2 entry = new AccountEntry2();
                entry.id = line.id;
                // For example, credit 50 and debit 0 give +50; credit 0 and debit 20 give -20.
                entry.amount = line.credit - line.debit;
                entry.details = line.details;
                entries.add(entry);
            }
            return entries;
        });
    }

    // ---- the delivery order screen

    // the unit of work of the caller that saves clients (commit, rollback, close)
    public final DbTransaction db = new DbTransaction();

    public final Vector<AccountRef> listAccounts() {
        return getAccounts();
    }

    // shown next to the client's name: the client's balance
    public final String getClientInfo(int clientId) {
        // Reads the client's whole account history, in its own transaction, on every call.
        return "(sold " + MoneyFormat.format(getBalance(clientId)) + ")";
    }
}
