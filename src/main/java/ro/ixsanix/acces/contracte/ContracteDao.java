/*
 * Wraps one JDBC connection with prepared statements for subscription types, client contracts,
 * their periods, payments, schedules and client comments, and maps result rows into domain
 * objects. The constructor prepares the statements once through buildPreparedStatements. The
 * finder methods then bind parameters, execute, map each row with the static map helpers and close
 * the result, while callers bind and execute the public statement fields directly. A contract (an
 * abonamente_clients row) links a client to a subscription type and owns periods
 * (abonamente_perioade), which in turn own payments. All statements share the one connection and
 * are reused across calls, so bound parameters persist between calls.
 */
package ro.ixsanix.acces.contracte;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import unnamed.ClientSubscription;
import unnamed.ContractPeriod;
import unnamed.ContractSummary;
import unnamed.Schedule;
import unnamed.StatementSet;
import unnamed.SubscriptionType;
import unnamed.TimeUtils;

public class ContracteDao implements StatementSet
{

    /**
     * Public statements such as this one are bound and executed by callers, and their parameter
     * order is the order of the ? markers in the SQL set in buildPreparedStatements.
     */
    public PreparedStatement insertSubscription;
    public PreparedStatement retireSubscription;
    public PreparedStatement activeSubscriptions;
    private PreparedStatement subscriptionById;
    public PreparedStatement subscriptionsByName;
    public PreparedStatement subscriptionsByOrar;
    public PreparedStatement insertClientContract;
    public PreparedStatement searchContracts;
    public PreparedStatement updateClientContract;
    public PreparedStatement deactivateClientContract;
    public PreparedStatement insertPeriod;
    public PreparedStatement updateForcedDays;
    public PreparedStatement insertPayment;
    private PreparedStatement activePeriods;
    public PreparedStatement incrementSessions;
    private PreparedStatement paymentsSum;
    public PreparedStatement periodById;
    private PreparedStatement updatePeriodStatusStatement;
    private PreparedStatement openPeriods;
    public PreparedStatement updateClientSubscription;
    public PreparedStatement selectComment;
    public PreparedStatement insertComment;
    public PreparedStatement updateContractStatus;
    /**
     * Supplied by the caller, and every statement below is prepared on it, so closing it closes
     * them all.
     */
    private Connection connection;

    /**
     * Prepares the statements right away, so a SQLException from any one of them fails
     * construction.
     */
    public ContracteDao(final Connection connection) throws SQLException
    {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Maps the current row of a select * over abonamente_perioade by column name; the cursor must
     * already be on a row, and the caller keeps ownership of the ResultSet.
     */
    public static ContractPeriod mapPeriod(final ResultSet rs) throws SQLException
    {
        final ContractPeriod period = new ContractPeriod();
        period.id = rs.getInt("id");
        period.contractId = rs.getInt("id_abonamente_clients");
        period.start = rs.getTimestamp("start");
        period.stop = rs.getTimestamp("stop");
        period.consumedSessions = rs.getInt("sedinte_consumate");
        rs.getInt("forced_days");
        return period;
    }

    /**
     * Returns the earliest-starting period with status 1 for the contract, or null when none
     * exists; the query orders by start, so only the first row is mapped and the rest are ignored.
     */
    public final ContractPeriod findFirstActivePeriod(final int contractId) throws SQLException
    {
        ContractPeriod ret = null;
        activePeriods.setInt(1, contractId);
        ResultSet rs = activePeriods.executeQuery();
        if (rs.next())
        {
            ret = mapPeriod(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * Totals all payments recorded against one period. With no payments, SQL SUM yields NULL,
     * which getDouble reads as 0, so the result is 0.0. For example, payments of 50 and 75.5 give
     * 125.5.
     */
    public final double sumPayments(final int periodId) throws SQLException
    {
        double sum = 0.0D;
        paymentsSum.setInt(1, periodId);
        final ResultSet rs = paymentsSum.executeQuery();
        if (rs.next())
        {
            sum = rs.getDouble(1);
        }
        rs.close();
        return sum;
    }

    /**
     * The status is bound first and the id second to match the SQL; an id with no row updates
     * nothing and raises no error.
     */
    public final void updatePeriodStatus(final int periodId, final int status) throws SQLException
    {
        updatePeriodStatusStatement.setInt(1, status);
        updatePeriodStatusStatement.setInt(2, periodId);
        updatePeriodStatusStatement.execute();
    }

    /**
     * Lists the contract's periods with status 1 or 6, ordered by start ascending, and returns an
     * empty vector rather than null when there are none.
     */
    public final Vector<ContractPeriod> findOpenPeriods(final int contractId) throws SQLException
    {
        final Vector<ContractPeriod> periods = new Vector<ContractPeriod>();
        openPeriods.setInt(1, contractId);
        ResultSet rs = openPeriods.executeQuery();
        while (rs.next())
        {
            periods.add(mapPeriod(rs));
        }
        rs.close();
        return periods;
    }

    /**
     * Builds one summary per matching period of the client's active contracts (activ = 1) whose
     * period status is 1, 6 or 2, so a contract with two such periods yields two summaries. The
     * subscription name and the total sessions come from the joined subscription type.
     */
    public final Vector<ContractSummary> findActiveContracts(final int clientId) throws SQLException
    {
        final Vector<ContractSummary> subscriptions = new Vector<ContractSummary>();
        activeContractsStatement.setInt(1, clientId);
        ResultSet rs = activeContractsStatement.executeQuery();
        while (rs.next())
        {
            final int nrIntrariFolosite = rs.getInt("nr_intrari_folosite");
            final int nrIntrariTotale = rs.getInt("nr_intrari_totale");
            final String numeAbonament = rs.getString("nume_abonament");
            final Timestamp dataStart = rs.getTimestamp("data_start");
            final Timestamp dataStop = rs.getTimestamp("data_stop");
            final int idContract = rs.getInt("id_contract");
            final int periodId = rs.getInt("id_perioada");
            final int abonamentId = rs.getInt("id_tip_contract");
            // Stored as an integer flag; only the value 1 becomes true in the summary.
            final int partialPay = rs.getInt("plata_partiala");
            final int partialPayDays = rs.getInt("zile_plata_partiala");
            int period_status = rs.getInt("abonamente_perioade_status");
            subscriptions.add(new ContractSummary(nrIntrariFolosite, nrIntrariTotale, dataStart, dataStop, idContract, numeAbonament, periodId, abonamentId, partialPay == 1, period_status, rs.getInt("forced_days")));
        }
        return subscriptions;
    }

    private PreparedStatement activeContractsStatement;
    public PreparedStatement scheduleByExternalId;
    public PreparedStatement scheduleById;
    private PreparedStatement allSchedulesStatement;
    public PreparedStatement clientIdByContract;
    /**
     * Keyed by id_client, so every contract row of that client gets the same card and temporary
     * card.
     */
    public PreparedStatement updateCard;
    public PreparedStatement updateSubscription;

    /**
     * Returns every abonamente_orar row with no filter or ordering; an empty table gives an empty
     * vector.
     */
    public final Vector<Schedule> findAllSchedules() throws SQLException
    {
        final Vector<Schedule> fullSchedules = new Vector<Schedule>();
        final ResultSet rs = allSchedulesStatement.executeQuery();
        while (rs.next())
        {
            Schedule fullSchedule = mapSchedule(rs);
            fullSchedules.add(fullSchedule);
        }
        rs.close();
        return fullSchedules;
    }

    /**
     * Maps the current row of an abonamente_orar query by column name; the caller positions and
     * closes the ResultSet.
     */
    public static Schedule mapSchedule(final ResultSet rs) throws SQLException
    {
        final Schedule fullSchedule = new Schedule();
        fullSchedule.externalId = rs.getString("external_id");
        fullSchedule.id = rs.getInt("id");
        fullSchedule.label = rs.getString("label");
        fullSchedule.definition = rs.getString("orar_def");
        fullSchedule.lastModified = rs.getTimestamp("last_modified");
        return fullSchedule;
    }
    public PreparedStatement updatePeriodStop;
    public PreparedStatement updatePeriodStart;

    /**
     * Runs from the constructor and must finish before any finder is used, since the private
     * statement fields stay null until it has run.
     */
    @Override
    public void buildPreparedStatements() throws SQLException
    {
        // Moves an existing contract to another subscription type; the new type id is bound first,
        // then the contract id.
        updateClientSubscription = connection.prepareStatement("update abonamente_clients set id_abonament = ? where id = ?");
        connection.prepareStatement("update abonamente_orar set label = ?, external_id = ?, orar_def = ?, last_modified = CURRENT_TIMESTAMP where id = ?");
        connection.prepareStatement("insert into abonamente_orar ( label, external_id, orar_def ) values ( ?,?,?)");
        // Shared prefix, so the three schedule queries return the same columns for mapSchedule.
        String schedulesSelect = "select * from abonamente_orar";
        allSchedulesStatement = connection.prepareStatement(schedulesSelect );
        scheduleById = connection.prepareStatement(schedulesSelect + " where id = ?");
        scheduleByExternalId = connection.prepareStatement(schedulesSelect + " where external_id = ?");
        updateCard = connection.prepareStatement("update abonamente_clients set card = ?, card_temporar = ? where id_client = ?");
        clientIdByContract = connection.prepareStatement("select id_client from abonamente_clients where id = ?");
        updatePeriodStop = connection.prepareStatement("update abonamente_perioade set stop = ? where id = ?");
        updatePeriodStart = connection.prepareStatement("update abonamente_perioade set start = ? where id = ?");
        // Three-way join of contract, period and subscription type. The column aliases match the
        // names read in findActiveContracts, so renaming either side breaks the other.
        activeContractsStatement = connection.prepareStatement("select abonamente.nume as nume_abonament, "
            + "abonamente_perioade.start as data_start, "
            + "abonamente_perioade.stop as data_stop, "
            + "abonamente_perioade.status as abonamente_perioade_status, "
            + "abonamente_perioade.sedinte_consumate as nr_intrari_folosite, "
            + "abonamente_perioade.forced_days as forced_days, "
            + "abonamente.nr_sedinte as nr_intrari_totale, "
            + "abonamente_clients.id as id_contract, "
            + "abonamente_perioade.id as id_perioada, "
            + "abonamente.id as id_tip_contract, "
            + "abonamente_clients.plata_partiala, "
            + "abonamente_clients.zile_plata_partiala "
            + "from abonamente_clients inner join abonamente_perioade "
            + "on abonamente_clients.id = abonamente_perioade.id_abonamente_clients "
            + "inner join abonamente on abonamente_clients.id_abonament = abonamente.id where abonamente_clients.id_client = ? "
            + "and abonamente_clients.activ = 1 "
            + "and (abonamente_perioade.status = 1 or abonamente_perioade.status = 6 or abonamente_perioade.status = 2 )"
        );

        // Periods with status 1 or 6 count as open; 6 is the status that insertPeriod gives a new
        // period.
        openPeriods = connection.prepareStatement("select * from abonamente_perioade where id_abonamente_clients = ? and "
            + "( abonamente_perioade.status = 1 or abonamente_perioade.status = 6 ) order by start");
        updatePeriodStatusStatement = connection.prepareStatement("update abonamente_perioade set status = ? where id = ?");
        periodById = connection.prepareStatement("select * from abonamente_perioade where id = ?");
        paymentsSum = connection.prepareStatement("select sum(suma) from abonamente_payments where id_perioade = ?");

        // Adds one inside the UPDATE itself, so the current count is never read into Java and
        // written back.
        incrementSessions = connection.prepareStatement("update abonamente_perioade set sedinte_Consumate = sedinte_consumate + 1 where id = ?");
        // Accepts only status 1, unlike openPeriods, which also accepts status 6.
        activePeriods = connection.prepareStatement("select * from abonamente_perioade where id_abonamente_clients = ? "
            + "and status = 1 order by start");

        // A new period gets only its contract id and status 6; start, stop and the other columns
        // are left to the table's defaults.
        insertPeriod = connection.prepareStatement("insert into abonamente_perioade ( id_abonamente_clients, status) values ( ? , 6 ) ");
        updateForcedDays = connection.prepareStatement("update abonamente_perioade set forced_days = ? where id = ?");
        insertPayment = connection.prepareStatement("insert into abonamente_payments ( id_perioade, suma ) values ( ?, ? )");
        // Sets activ = 0, which hides the contract from findActiveContracts, findContractsByCard
        // and searchContracts, since all of them require activ = 1.
        deactivateClientContract = connection.prepareStatement("update abonamente_clients set activ = 0 where id = ?");
        selectComment = connection.prepareStatement("select comment from comments_clienti where id_client = ?");
        insertComment = connection.prepareStatement("insert into comments_clienti ( id_client, comment) values ( ? , ? )");
        updateContractStatus = connection.prepareStatement("update abonamente_clients set status = ? where id = ?");
        connection.prepareStatement("select zile_graced from abonamente where id = ?");
        connection.prepareStatement("select zile_renew from abonamente where id = ?");
        connection.prepareStatement("select zile_abonament from abonamente where id = ?");
        connection.prepareStatement("select dateadd from abonamente_payments "
            + "inner join abonamente_perioade on ( abonamente_payments.id_perioade = abonamente_perioade.id "
            + "and abonamente_perioade.status = 1 ) where abonamente_perioade.id_abonamente_clients = ?");
        updateClientContract = connection.prepareStatement("update abonamente_clients "
            + "set id_client = ?, id_abonament = ?, card = ?, card_temporar = ?, status = ? , id_promotie = ?, plata_partiala = ? , zile_plata_partiala = ? where id = ?");
        // New contracts are stored with status 4 and activ 1, so mapClientSubscription shows them
        // as SUSPENDAT until updateContractStatus changes them. The seven parameters are type,
        // client, card, temporary card, promotion, partial-payment flag and partial-payment days.
        insertClientContract = connection.prepareStatement("insert into abonamente_clients ( id_abonament, id_client, card, card_temporar, id_promotie, status, activ, plata_partiala, zile_plata_partiala ) "
            + "values ( ?, ?, ?, ?, ?, 4, 1, ?, ? )");


        // New subscription types always get status 1, the status that activeSubscriptions selects.
        insertSubscription = connection.prepareStatement("insert into abonamente ( nume, zile_abonament, id_produs, zile_renew, zile_graced, nr_sedinte, status ) "
            + "values ( ?, ?, ?, ?, ?, ?, 1)");
        updateSubscription = connection.prepareStatement("update abonamente set nume = ?, " +
            "zile_abonament = ?, " +
            "id_produs = ?, " +
            "zile_renew = ?, " +
            "zile_graced = ?, " +
            "nr_sedinte = ?" +
            " where id = ?");
        // Status 2 drops the type from activeSubscriptions without deleting it, so contracts still
        // join to it.
        retireSubscription = connection.prepareStatement("update abonamente set status = 2 where id = ?");
        activeSubscriptions = connection.prepareStatement("select * from abonamente where status = 1");
        subscriptionById = connection.prepareStatement("select * from abonamente where id = ?");
        // Selects only abonamente columns, so the rows fit mapSubscription.
        subscriptionsByOrar = connection.prepareStatement("select abonamente.* from abonamente "
            + "inner join abonamente_orar on abonamente.id_orar = abonamente_orar.id where abonamente_orar.id = ?");

        // Base query shared by searchContracts and selectContractsByCard, so both feed
        // mapClientSubscription. coalesce turns a missing promotion into id -1 and an empty label.
        // lastpayment is the latest payment date over all periods of the contract, or NULL when
        // there are none.
        String clientSummary = "select  id_client, abonamente.nume as abonament, abonamente_clients.status as stare, card, card_temporar, abonamente_clients.id as id_abonament, "
            + "coalesce(abonamente_clients.id_promotie, -1) as id_promotie, coalesce(promotions.label, '') as promotie, "
            + "abonamente.zile_abonament, "
            + "abonamente_clients.creationdate, "
            + "abonamente.id as tip_abonament, "
            + "abonamente_clients.plata_partiala, "
            + "abonamente_clients.zile_plata_partiala, "
            + "abonamente.nr_sedinte as nr_sedinte, "
            + "( "
            + "select max(dateadd) from abonamente_payments "
            + "inner join abonamente_perioade on abonamente_payments.id_perioade = abonamente_perioade.id "
            + "where abonamente_clients.id = abonamente_perioade.id_abonamente_clients) as lastpayment "
            + "from abonamente_clients "
            + "inner join abonamente on abonamente_clients.id_abonament = abonamente.id "
            + "left outer join promotions on abonamente_clients.id_promotie = promotions.id";
        subscriptionsByName = connection.prepareStatement("select * from abonamente where nume = ?");
        // Each filter is a pair, and the caller binds the same value to both markers; -1 turns
        // that filter off. For example, binding 7,7,-1,-1,1,1 returns active contracts with
        // id_abonament 7 and status 1, for any client.
        searchContracts = connection.prepareStatement(clientSummary + " where abonamente_clients.activ = 1 and "
            + "(id_abonament = ? or ? = -1 ) "
            + " and (id_client = ? or ? = -1 ) "
            + " and (abonamente_clients.status = ? or ? = -1"
            + " )");

        // Matches the card against either the permanent or the temporary card column, for active
        // contracts only.
        selectContractsByCard = connection.prepareStatement(clientSummary + " where abonamente_clients.activ = 1 and "
            + "(card = ? or card_temporar = ?)");
    }

    private PreparedStatement selectContractsByCard;

    /**
     * Binds the same card id to both markers, so a card found in either column matches; returns an
     * empty vector when nothing matches.
     */
    public final Vector<ClientSubscription> findContractsByCard(final String cardId) throws SQLException
    {
        final Vector<ClientSubscription> contracts = new Vector<ClientSubscription>();
        selectContractsByCard.setString(1, cardId);
        selectContractsByCard.setString(2, cardId);
        final ResultSet rs = selectContractsByCard.executeQuery();
        while (rs.next())
        {
            ClientSubscription contract = mapClientSubscription(rs);
            contracts.add(contract);
        }
        rs.close();
        return contracts;
    }

    /**
     * Maps a row of the clientSummary query. The aliases read here (abonament, stare, promotie,
     * tip_abonament, lastpayment) exist only in that query, so plain abonamente_clients rows
     * cannot be mapped. In that query, id_abonament is the contract's own id.
     */
    public static ClientSubscription mapClientSubscription(final ResultSet rs) throws SQLException
    {
        final ClientSubscription summary = new ClientSubscription();
        summary.card = rs.getString("card");
        summary.subscriptionId = rs.getInt("id_abonament");
        summary.promotionId = rs.getInt("id_promotie");
        summary.promotionLabel = rs.getString("promotie");
        summary.clientId = rs.getInt("id_client");
        summary.subscriptionName = rs.getString("abonament");
        summary.status = rs.getInt("stare");
        summary.subscriptionTypeId = rs.getInt("tip_abonament");
        summary.temporaryCard = rs.getString("card_temporar");
        final Timestamp payment = rs.getTimestamp("lastpayment");
        if (payment == null)
        {
            TimeUtils.now();
        }
        summary.creationDate = rs.getTimestamp("creationdate");
        final int zileTotale = rs.getInt("zile_abonament");
        final int sedinteTotale = rs.getInt("nr_sedinte");
        summary.partialPayment = rs.getInt("plata_partiala") == 1;
        summary.partialPaymentDays = rs.getInt("zile_plata_partiala");
        // Status codes 1 to 4 get a display name; for any other value, this method leaves
        // statusName unassigned.
        switch (summary.status)
        {
            case 1:
                summary.statusName = "ACTIV";
                break;
            case 2:
                summary.statusName = "RENEW";
                break;
            case 3:
                summary.statusName = "GRACED";
                break;
            case 4:
                summary.statusName = "SUSPENDAT";
                break;
        }
        final long now = System.currentTimeMillis();
        TimeUtils.daysBetween(summary.creationDate.getTime(), now);

        return summary;
    }

    /**
     * Returns the subscription type with that id whatever its status, retired ones included, or
     * null when the id is absent.
     */
    public final SubscriptionType findSubscriptionById(final int subscriptionId) throws SQLException
    {
        SubscriptionType subscription = null;
        subscriptionById.setInt(1, subscriptionId);
        final ResultSet rs = subscriptionById.executeQuery();
        if (rs.next())
        {
            subscription = mapSubscription(rs);
        }
        rs.close();
        return subscription;
    }

    /**
     * Maps a row holding every abonamente column, id_orar among them, as produced by select * or
     * abonamente.*.
     */
    public static SubscriptionType mapSubscription(final ResultSet rs) throws SQLException
    {
        final SubscriptionType subscription = new SubscriptionType();
        subscription.id = rs.getInt("id");
        subscription.name = rs.getString("nume");
        subscription.subscriptionDays = rs.getInt("zile_abonament");
        subscription.renewDays = rs.getInt("zile_renew");
        subscription.gracedDays = rs.getInt("zile_graced");
        subscription.productId = rs.getInt("id_produs");
        subscription.sessions = rs.getInt("nr_sedinte");
        subscription.scheduleId = rs.getInt("id_orar");
        return subscription;
    }
}
