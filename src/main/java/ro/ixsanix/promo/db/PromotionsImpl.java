/*
 * Prepares, once per connection, the SQL for promotions, their elements, client card ranges and
 * instant prizes. Some statements are public for callers to bind and run, and others are used only
 * by the finder methods here. Those methods bind parameters, execute the statement and map rows
 * into `CardRecord` or `Promotion`. `mapPromotion` runs a second query for each promotion to load
 * its elements, so `getActivePromotions` issues one extra query per active row. Client card
 * lookups match rows whose card to card_stop range contains the given card.
 */
package ro.ixsanix.promo.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import ro.prinezo.utils.noarch.Validators;

import unnamed.CardRecord;
import unnamed.Promotion;
import unnamed.PromotionElement;
import unnamed.QueryRunner;
import unnamed.StatementSet;

public class PromotionsImpl implements StatementSet {
    private PreparedStatement selectActivePromotions;
    public PreparedStatement selectNonPublicPromotions;
    private PreparedStatement selectElementsByPromotion;
    public PreparedStatement insertPromotion;
    private PreparedStatement insertElement;
    public PreparedStatement deactivatePromotion;
    public PreparedStatement deleteElementsByPromotion;
    public PreparedStatement updatePromotion;
    public PreparedStatement selectClientPromotions;
    public PreparedStatement insertClientPromotion;
    public PreparedStatement deleteClientPromotion;
    private PreparedStatement selectClientPromotionsByCard;
    public PreparedStatement selectPromotionById;
    public PreparedStatement insertInstantPrize;
    public PreparedStatement deleteInstantPrize;
    public PreparedStatement selectInstantPrizes;
    public PreparedStatement selectClientPromotionExact;
    public PreparedStatement insertClientPromotionSynced;
    public PreparedStatement deleteClientPromotionBySync;
    private PreparedStatement selectClientPromotionsByClient;
    public PreparedStatement selectJoinedByClient;
    private PreparedStatement selectPromotionsByLabel;
    public PreparedStatement updateClientCard;
    public PreparedStatement selectClientPromotionsInRange;
    public PreparedStatement markClientPromotionSynced;
    
    /**
     * Every statement is created on this connection and can only be used while it stays open.
     */
    private Connection connection;
    
    /**
     * All statements are prepared here, so SQL errors surface when the object is constructed
     * rather than on first use.
     */
    public PromotionsImpl( Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }
    
    @Override
    public void buildPreparedStatements() throws SQLException {
        markClientPromotionSynced = connection.prepareStatement( "update promotii_clienti set cod_sync = ? where id = ?");          
        
        selectInstantPrizes = connection.prepareStatement( "select * from premii_instant");
        deleteInstantPrize = connection.prepareStatement( "delete from premii_instant where id = ?");
        insertInstantPrize = connection.prepareStatement( "insert into premii_instant ( premiu, valoare, numar_zile ) values ( ? , ? , ? )");
        
        connection.prepareStatement( "delete from promotii_clienti");
        connection.prepareStatement( "delete from promotions_elements");
        deleteElementsByPromotion = connection.prepareStatement( "delete from promotions_elements where id_promotie = ?");
        connection.prepareStatement( "delete from promotions");
                    
        // Status 1 marks an active promotion. `deactivatePromotion` sets status 2, so a
        // deactivated row is kept but no longer returned here.
        selectActivePromotions = connection.prepareStatement( "select * from promotions where status = 1");
        // `public_promotion` is stored as text. `mapPromotion` reads it with `Boolean.valueOf`,
        // which gives true only for "true" in any letter case.
        selectNonPublicPromotions = connection.prepareStatement( "select * from promotions where public_promotion = 'false' and status = 1");        
        selectElementsByPromotion = connection.prepareStatement( "select * from promotions_elements where id_promotie = ?");
        // The seven parameters are type, period_type, starttime, stoptime, label, public_promotion
        // and days_in_week. Status is fixed at 1, so every new promotion starts active.
        insertPromotion = connection.prepareStatement( "insert into promotions ( type, period_type, starttime, stoptime, label, public_promotion, status, days_in_week ) values (  ?, ?, ?, ?, ?, ?, 1 , ? )");        
        insertElement = connection.prepareStatement( "insert into promotions_elements (id_promotie, id_category, id_subcategory, id_product, value, order_minim_value) values (?, ?, ?, ?, ?, ?)");   
        deactivatePromotion =  connection.prepareStatement( "update promotions set status = 2 where id = ?");        
        // The parameter order matches the insert without status, and the promotion id is the
        // eighth parameter.
        updatePromotion = connection.prepareStatement( "update promotions set type = ? , period_type = ?, starttime = ?, stoptime = ?, label = ?, public_promotion = ?, days_in_week = ? where id = ?");        
        selectPromotionById =  connection.prepareStatement( "select * from promotions where id = ?");    
        
        // The company columns and zile_scadenta_ are coalesced to '' or 0, and id_client to -1
        // when the left join finds no client. `mapClientPromotion` therefore reads defaults
        // instead of nulls for those fields. In standard SQL the `||` join of the person's names
        // is null if either part is null.
        String sql = "select "
            + QueryRunner.selectColumn("persoane_fizice.nume", "persoane_fizice", null, ""  )
            + " || ' ' ||"
            + QueryRunner.selectColumn("persoane_fizice.prenume", "persoane_fizice", null, ""  )
            + "  as pers_fizica, "
            + "coalesce("
            + QueryRunner.selectColumn("persoane_juridice.nume", "persoane_juridice", null, ""  )
            + ", '') as societate_nume, "
            + "coalesce("
            + QueryRunner.selectColumn("persoane_juridice.cui", "persoane_juridice", null, ""  )
            + ", '') as societate_cui, "
            + "coalesce("
            + QueryRunner.selectColumn("persoane_juridice.j", "persoane_juridice", null, ""  )
            + ", '') as societate_j, "
            + "coalesce(persoane_juridice.nr_zile_scadenta, 0) as zile_scadenta_, "
            + "promotions.label as promo_name, "
            + "promotii_clienti.id as id, "
            + "promotii_clienti.card as card, "
            + "promotii_clienti.card_stop as card_stop, "
            + "promotii_clienti.cod_sync as cod_sync_card, "
            + "promotions.id as id_promotie, coalesce(clienti.id, -1) as id_client from promotii_clienti inner join promotions on promotii_clienti.id_promotie = promotions.id "
            + "left outer join clienti on promotii_clienti.id_client = clienti.id "
            + "left outer join persoane_fizice on clienti.idPersFizica = persoane_fizice.id "
            + "left outer join persoane_juridice on clienti.idPersJuridica = persoane_juridice.id";
        
        selectClientPromotions = connection.prepareStatement( sql);            
        // Generated keys are requested so callers can read the new row id through
        // `getGeneratedKeys`.
        insertClientPromotion = connection.prepareStatement( "insert into promotii_clienti ( id_client, id_promotie, card, card_stop ) values ( ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);        
        deleteClientPromotion = connection.prepareStatement( "delete from promotii_clienti where id = ?");        
        
        // Both placeholders take the same card number, giving card <= x <= card_stop. Descending
        // id_client puts rows that have a client ahead of the -1 rows that have none.
        selectClientPromotionsByCard = connection.prepareStatement( sql + " where promotii_clienti.card <= ? and promotii_clienti.card_stop >= ? order by id_client desc");                
        // Matches on client, promotion and both range ends together.
        selectClientPromotionExact = connection.prepareStatement( "select * from promotii_clienti where id_client = ? and id_promotie = ? and card = ? and card_stop = ?");   
        // Unlike `insertClientPromotion`, this also writes the sync code and the added date
        // supplied by the caller.
        insertClientPromotionSynced = connection.prepareStatement( "insert into promotii_clienti ( id_client, id_promotie, card, card_stop, cod_sync, dateadded ) values ( ?, ?, ?, ?, ?, ?)");
        deleteClientPromotionBySync = connection.prepareStatement( "delete from promotii_clienti where cod_sync = ?");
        selectClientPromotionsByClient = connection.prepareStatement( "select * from promotii_clienti where id_client = ?");
        selectPromotionsByLabel = connection.prepareStatement( "select * from promotions where label = ?");
        updateClientCard = connection.prepareStatement( "update promotii_clienti set card = ?, card_stop = ? where id = ?");
        // Reuses the joined select, filtered to one client, so its rows fit `mapClientPromotion`.
        selectJoinedByClient = connection.prepareStatement( sql + " where promotii_clienti.id_client = ?");
        // Same range test as the card lookup, but on the bare table with no join or ordering.
        selectClientPromotionsInRange = connection.prepareStatement( "select * from promotii_clienti where promotii_clienti.card <= ? and promotii_clienti.card_stop >=?");
    }    
        
    /**
     * Sets both placeholders to the card so a row matches when its range encloses it. Returns an
     * empty vector when nothing matches.
     */
    public final Vector< CardRecord> findByCard( String card) throws SQLException {
        Vector<CardRecord> v = new Vector<CardRecord>();
        selectClientPromotionsByCard.setString(1, card);
        selectClientPromotionsByCard.setString(2, card);
        ResultSet rs = selectClientPromotionsByCard.executeQuery();
        while (rs.next()) {
            CardRecord cr = mapClientPromotion( rs);
            v.add(cr);
        }
        rs.close();
        return v;
    }
    
    /**
     * Requires the column aliases produced by the joined select, such as societate_nume and
     * pers_fizica. A plain `promotii_clienti` row lacks them.
     */
    public static CardRecord mapClientPromotion( ResultSet rs) throws SQLException {
        CardRecord cr = new CardRecord();
        String companyName = rs.getString("societate_nume");    
        // When `Validators.correctString` accepts the company name the record is shown as a
        // company. Otherwise it falls back to the person's concatenated name.
        if ( Validators.correctString(companyName)) {
            cr.displayName = companyName;
            cr.isCompany = true;
        }
        else {
            cr.displayName = rs.getString("pers_fizica");
            cr.isCompany = false;
        }

        cr.id = rs.getInt("id");
        cr.clientId = rs.getInt("id_client");
        cr.promotionId = rs.getInt("id_promotie");
        cr.promoName = rs.getString("promo_name");
        cr.card = rs.getString("card");
        cr.cardStop = rs.getString( "card_stop");
        cr.companyCui = rs.getString( "societate_cui");
        cr.companyJ = rs.getString( "societate_j");
        cr.scadentaDays = rs.getInt( "zile_scadenta_");     
        
        return cr;
    }
    
    /**
     * One element row per call, linked to `promotionId`. Value and minimum order value are stored
     * as doubles.
     */
    public final void addElement( int promotionId, PromotionElement promo) throws SQLException {
        insertElement.setInt(1, promotionId);
        insertElement.setInt(2, promo.categoryId);
        insertElement.setInt(3, promo.subcategoryId);
        insertElement.setInt(4, promo.productId);
        insertElement.setDouble(5, promo.value);
        insertElement.setDouble( 6, promo.minOrderValue);
        insertElement.execute();
    }    
    
    public final Vector<Promotion> getActivePromotions() throws SQLException {
        Vector<Promotion> vp = new Vector<Promotion>();
        ResultSet rs= selectActivePromotions.executeQuery();
        while ( rs.next()) {
            Promotion p = mapPromotion( rs);
            vp.add(p);
        }
        rs.close();
        return vp;
    }
    
    /**
     * Reads the promotion columns, then runs `selectElementsByPromotion` with the new id. That
     * separate statement leaves the caller's result set open for its next row. The inner result
     * set is closed before returning so the shared statement can be run again for the next
     * promotion.
     */
    public final Promotion mapPromotion( ResultSet rs) throws SQLException {
        Timestamp sst = rs.getTimestamp( "starttime");
        Timestamp sstd = rs.getTimestamp( "stoptime");
        Promotion p = new Promotion( new Integer( rs.getInt("id")), rs.getString("label"), rs.getInt("type"), sst, sstd, rs.getInt("period_type"), rs.getString("days_in_week"));            
        p.publicPromotion = Boolean.valueOf( rs.getString("public_promotion"));
        
        Vector<PromotionElement> ve = new Vector<PromotionElement>();
        selectElementsByPromotion.setInt(1, p.id);
        ResultSet rs2 = selectElementsByPromotion.executeQuery();
        while ( rs2.next()) {
            PromotionElement elem = new PromotionElement();
            elem.categoryId = rs2.getInt( "id_category");
            elem.subcategoryId = rs2.getInt( "id_subcategory");
            elem.productId = rs2.getInt( "id_product");
            elem.value = rs2.getDouble( "value");
            elem.minOrderValue = rs2.getDouble( "order_minim_value");
            ve.add(elem);
        }
        rs2.close();
        p.elements = ve;    
        
        return p;
    }
    
    /**
     * Reads the bare table, so no names or company fields are filled. Unlike `mapClientPromotion`,
     * it sets the sync code and added date.
     */
    public final Vector<CardRecord> findByClient( int clientId) throws SQLException {
        Vector<CardRecord> v = new Vector<CardRecord>();
        
        selectClientPromotionsByClient.setInt( 1, clientId);
        ResultSet rs = selectClientPromotionsByClient.executeQuery();
        while (rs.next()){
            CardRecord cr = new CardRecord();
            cr.id = rs.getInt( "id");
            cr.clientId = rs.getInt( "id_client");
            cr.promotionId = rs.getInt( "id_promotie");
            
            cr.card = rs.getString( "card");
            cr.cardStop = rs.getString( "card_stop");
            cr.codSync = rs.getString( "cod_sync");
            cr.dateAdded = rs.getTimestamp( "dateadded");
            v.add(cr);
        }
        
        return v;
    }
    
    /**
     * Has no status filter, so inactive promotions can match. Only the first row the database
     * returns is mapped, and null is returned when no label matches.
     */
    public final Promotion findPromotionByLabel( String label) throws SQLException {
        Promotion promotion = null;
        selectPromotionsByLabel.setString(1, label);
        ResultSet rs = selectPromotionsByLabel.executeQuery();
        if ( rs.next()) {
            promotion =  mapPromotion(rs);
        }
        
        return promotion;
    }
    
}
