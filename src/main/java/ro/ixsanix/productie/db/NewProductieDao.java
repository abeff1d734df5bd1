/*
 * Reads kitchen sale lines for display by joining productie_new rows to their sale, order,
 * product, subcategory, table and optional serving entry, and writes productie_new through two
 * statements prepared on the connection passed to the constructor. getSaleBeans does not use those
 * statements. It builds its query as text from the filter table and the sort flags, runs it on the
 * connection given to it, and turns each row into a KitchenSaleBean whose status comes from the
 * stored numeric code.
 */
package ro.ixsanix.productie.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import ro.prinezo.android.kitchendroid.KitchenDroidStatus;
import ro.prinezo.android.kitchendroid.KitchenSaleBean;
import ro.prinezo.utils.noarch.Logger;

import unnamed.MoneyFormat;
import unnamed.QueryRunner;
import unnamed.SmsStatus;
import unnamed.StatementSet;

public class NewProductieDao implements StatementSet {

	public PreparedStatement insertStatement;
	public PreparedStatement updateStatusStatement;
	
	public Connection connection;

	/**
	 * The statements are prepared here, so the connection must already be open when the object is
	 * made and must stay open while insertStatement or updateStatusStatement are used.
	 */
	public NewProductieDao(Connection c) throws SQLException {
		connection = c;
		buildPreparedStatements();
	}

	@Override
	public void buildPreparedStatements() throws SQLException {
		// Callers bind status then id_sale for the insert, and the new status then the row id for
		// the update.
		insertStatement = connection.prepareStatement(
				"insert into productie_new ( status, id_sale ) values ( ?, ? )");
		updateStatusStatement = connection.prepareStatement(
				"update productie_new set status = ? where id = ?");
	}
	
	
    public final List<KitchenSaleBean> getSaleBeans(Connection c, Hashtable filters, boolean asap, boolean ascending) throws SQLException {
    	ArrayList<KitchenSaleBean> beans = new ArrayList();
        // The left outer join keeps sales that have no serving entry, and coalesce gives them an
        // empty servire_, so the bean gets an empty string rather than null.
        String selectBean = 
        		  "select " 
        		+ "productie_new.id as id_productie, "
                + "sales.mod_preparare as optiuni_preparare, "
                + "products.label as nume_produs, "
                + "sales.quantity_float as cantitate, "
                + "sales.id_order as id_order, "
        		+ "productie_new.status as status_productie,  "
                + "sales.saledate as sale_date, "
                + "coalesce(servire.servire, '') as servire_, "
                + "orders.opendate as order_date "
                + "from productie_new "
                + "inner join sales on productie_new.id_sale = sales.id "
                + "inner join orders on sales.id_order = orders.id "
                + "inner join products on sales.id_product = products.id "
                + "inner join subcategories on products.id_subcategory = subcategories.id "
                + "inner join tables on orders.id_table = tables.id "
        		+ "left outer join servire on sales.id_servire = servire.id "
                + "where 1=1";
        Vector aux;
        // Each filter applies only when its key maps to a non-empty Vector. A missing key or an
        // empty Vector leaves that column unfiltered.
        if(
				((aux = (Vector) filters.get(SmsStatus.categoryParam)) != null)
				&& (aux.size() > 0)
			) {
        	selectBean += " and (subcategories.id_category in " + MoneyFormat.toSqlList(aux) + " )";
        }
        if(
        		((aux = (Vector) filters.get(SmsStatus.locationParam)) != null)
        		&& (aux.size() > 0)
        	){
        	selectBean += " and (tables.id_locatie in " + MoneyFormat.toSqlList(aux) + " )";
        }
        if(
        		((aux = (Vector) filters.get(SmsStatus.statusParam)) != null)
        		&& (aux.size() > 0)
        	){
        	selectBean += " and (productie_new.status in " + MoneyFormat.toSqlList(aux) + " )";
        }
        // Traced: with asap false and ascending false this gives order by order_date desc,
        // servire_, sale_date desc. With asap true everything built so far is replaced, so
        // ascending false leaves only sale_date descending, giving order by servire_, sale_date
        // desc.
        String ordering = "";
        if(!asap) {
        	ordering = " order by order_date ";
        }
        if(!ascending){
        	ordering += "desc";
        }
        if(asap) {
        	ordering = " order by servire_, sale_date ";
        }
        else ordering += ", servire_, sale_date ";
        if(!ascending){
        	ordering += "desc";
        }
        selectBean += ordering;
        Logger.logDebug(this, "getBeansSimpleQuery: " + selectBean);
        ResultSet rS = QueryRunner.executeQuery(selectBean, c);
        KitchenSaleBean bean;
        while( rS.next() ){
            bean = new KitchenSaleBean();
            bean.setOrderDate(rS.getTimestamp("order_date"));
            bean.setSaleDate(rS.getTimestamp("sale_date"));
            bean.setIdProductie(rS.getInt("id_productie"));
            bean.setOptions(rS.getString("optiuni_preparare"));
            bean.setQuantity(rS.getDouble("cantitate"));
            bean.setProduct(rS.getString("nume_produs"));
            bean.setServire(rS.getString("servire_"));
            bean.setIdOrder(rS.getInt("id_order"));
            bean.setStatus(KitchenDroidStatus.getByCode(rS.getInt("status_productie")));
            beans.add(bean);
        }
        rS.close();
        return beans;
    }

}
