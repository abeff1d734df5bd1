package unnamed;


import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.promo.db.PromotionsImpl;
import ro.prinezo.utils.noarch.Logger;

/**
 * The active promotions, read from the database once and kept until they are reloaded.
 */
public final class PromotionManager extends AccesBase {

    /**
     * Created lazily by getInstance; init replaces it outright.
     */
    private static PromotionManager instance;
    private final ConnectionPool pool = ConnectionPool.getInstance();
    private Vector<PromotionEntry> promotions = new Vector<PromotionEntry>();

    private PromotionManager() {
        // Construction reads the database; a failed load leaves the list empty.
        load();
    }

    public static synchronized PromotionManager getInstance() {
        if (instance == null) {
            instance = new PromotionManager();
        }
        return instance;
    }

    // porneste din nou, cu promotiile din baza de date
    public static synchronized void init() {
        // Always builds a new manager and reloads. Holders of the old instance keep its list.
        instance = new PromotionManager();
    }

    // reincarca promotiile si anunta utilizatorul pe panoul dat
    public static void refresh(JPanel panel) {
        // load returns false on an SQL error, and the previous list stays in place.
        if (getInstance().load()) {
            Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
        } else {
            Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.eroare);
        }
    }

    // reincarca promotiile, fara mesaje (kioskul, la fiecare card citit)
    public static void refresh() {
        getInstance().load();
    }

    /**
     * The DAO belongs to the pooled connection and is registered the first time that connection
     * lacks it.
     */
    private synchronized PromotionsImpl getDao() {
        PooledConnection pcon = pool.getConnection();
        PromotionsImpl dao = (PromotionsImpl) pool.getStatement(PromotionsImpl.class, pcon);
        if (dao == null) {
            pool.registerStatement(PromotionsImpl.class.getName(), pcon);
            dao = (PromotionsImpl) pool.getStatement(PromotionsImpl.class, pcon);
        }
        return dao;
    }

    private synchronized boolean load() {
        // Filled into a new vector that is swapped in only after commit. Readers never see a
        // partial list, and a failure keeps the previous one.
        Vector<PromotionEntry> v = new Vector<PromotionEntry>();
        try {
            for (Promotion p : getDao().getActivePromotions()) {
                v.add(new PromotionEntry(p));
            }
            pool.commit();
            promotions = v;
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            pool.rollback();
            return false;
        } finally {
            // The connection is released on success and on failure.
            pool.releaseConnection();
        }
    }

    /**
     * The client cards (promotii_clienti) whose range card..card_stop holds the code. With release
     * the connection is committed and released, else it stays in the caller's transaction.
     */
    // prima carte de client care cuprinde codul citit, sau null
    public CardRecord findCard(String code) {
        // A null code gives null without touching the database. Otherwise the lowest id wins and
        // the connection is released.
        Vector<CardRecord> cards = code == null ? new Vector<CardRecord>() : findCardsByCode(code, true);
        return cards.isEmpty() ? null : cards.get(0);
    }

    public Vector<CardRecord> findCardsByCode(String code, boolean release) {
        Vector<CardRecord> cards = new Vector<CardRecord>();
        // Both bounds are compared as text by the database, so numeric codes order as numbers only
        // when they have equal length.
        try (java.sql.PreparedStatement st = pool.getConnection().connection.prepareStatement(
                "select id, id_client, id_promotie, card, card_stop from promotii_clienti where card <= ? and card_stop >= ? order by id")) {
            st.setString(1, code);
            st.setString(2, code);
            try (java.sql.ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    CardRecord cr = new CardRecord();
                    cr.id = rs.getInt("id");
                    cr.clientId = rs.getInt("id_client");
                    cr.promotionId = rs.getInt("id_promotie");
                    cr.card = rs.getString("card");
                    cr.cardStop = rs.getString("card_stop");
                    cards.add(cr);
                }
            }
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            // Without release the caller must commit and release the pooled connection itself.
            if (release) {
                pool.commit();
                pool.releaseConnection();
            }
        }
        return cards;
    }

    // toate cardurile clientilor, cu numele titularului si, la firme, CUI-ul, J-ul si zilele de scadenta
    public Vector<CardRecord> listClients() {
        Vector<CardRecord> cards = new Vector<CardRecord>();
        try (java.sql.ResultSet rs = getDao().selectClientPromotions.executeQuery()) {
            while (rs.next()) {
                cards.add(PromotionsImpl.mapClientPromotion(rs));
            }
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            // Commits and releases even after an error, returning the rows read so far.
            pool.commit();
            pool.releaseConnection();
        }
        return cards;
    }

    /** A new card (card..cardStop) of the promotion for the client. */
    public boolean addCard(int clientId, int promotionId, String card, String cardStop) {
        try {
            PromotionsImpl dao = getDao();
            // Parameters 1 to 4 are the client, the promotion, the first card and the last card.
            dao.insertClientPromotion.setInt(1, clientId);
            dao.insertClientPromotion.setInt(2, promotionId);
            dao.insertClientPromotion.setString(3, card);
            dao.insertClientPromotion.setString(4, cardStop);
            dao.insertClientPromotion.execute();
            pool.commit();
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            pool.rollback();
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    public synchronized Vector<PromotionEntry> getPromotions() {
        // Returns the live vector. A reload replaces it rather than changing it, so a held
        // reference keeps the old list.
        return promotions;
    }

    // promotia activa cu acest id, sau null
    public synchronized PromotionEntry findById(int id) {
        // Only promotions from the last successful load; ones without an id never match.
        for (PromotionEntry p : promotions) {
            if (p.id != null && p.id.intValue() == id) {
                return p;
            }
        }
        return null;
    }

    // the delivery order screen
    public PromotionEntry findPromotion(int id) {
        // Same lookup as findById, like getPromotion below.
        return findById(id);
    }

    public Vector<PromotionEntry> getActivePromotions() {
        return getPromotions();
    }

    public PromotionEntry getPromotion(int id) {
        return findById(id);
    }
}
