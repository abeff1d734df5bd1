package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.units.db.UnitsImpl;
import ro.prinezo.utils.noarch.Logger;

public final class ModificationService extends AccesBase implements ModificationSource
{
	private static ModificationService instance; // instanta model Singleton
	public Hashtable<String, Modification> unitsByName = new Hashtable<String, Modification>(); // unitatile de masura, cu numele in cheie
	private Hashtable<Integer, Modification> unitsById = new Hashtable<Integer, Modification>(); // Hashtable cu (unitate) se obtine dupa Id
	private ConnectionPool pool;

	private ModificationService()
   {
		pool = ConnectionPool.getInstance();
	}

	public static synchronized ModificationService getInstance()
   {
		if (instance == null)
      {
			instance = new ModificationService();
		}
		return instance;
	}

	private synchronized UnitsImpl getDao()
   {
		UnitsImpl units = null;
		PooledConnection pcon = pool.getConnection();
		while (units == null)
      {
			// cauta un Statement existent
			units = (UnitsImpl) pool.getStatement(UnitsImpl.class, pcon);
			// daca nu il gaseste, unul nou
			if (units == null) {
				pool.registerStatement(UnitsImpl.class.getName(), pcon);
			}
		}
		return units;
	}

	public final Vector getAll()
   {
		Vector result = new Vector();

		try
      {

			UnitsImpl units = getDao();
			Vector listaUnit = new Vector();
			units.selectUnitsByLangStatement.setInt(1, 1);
			ResultSet rs = units.selectUnitsByLangStatement.executeQuery();

			while (rs.next() == true)
         {

				Modification u = UnitsImpl.toUnit(rs);
				listaUnit.add(u);
			}

			rs.close();
			return listaUnit;
		}
      catch (SQLException ex)
      {
			Logger.logException(this, ex);
		}
      finally
      {
			try { if (false) throw (SQLException) null; pool.commit(); }
         	catch (SQLException ex2) { Logger.logException(this, ex2); }

			pool.releaseConnection();
		}

		return result;
	}

	public final Modification findById(Integer id) throws SQLException
   {
		Modification unit = (Modification) unitsById.get(id);

		if (unit == null)
      {
			UnitsImpl u = null;
			Modification uu = null;
			u = getDao();

			u.selectUnitByIdStatement.setInt(1, id.intValue());
			u.selectUnitByIdStatement.setInt(2, 1);
			ResultSet rs = u.selectUnitByIdStatement.executeQuery();
        	  	if (rs.next() == true)
         	 {
				  uu = UnitsImpl.toUnit(rs);
			  }

			rs.close();

			if (uu != null)
         { unitsById.put(id, uu);
         	unit = uu;}

		}

		return unit;
	}

	@Override
	public final Modification lookupById(Integer id)
   {

		Modification ret = null;

		try {
			ret = findById(id);
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {

			try { if (false) throw (SQLException) null; pool.commit(); }
         	 	catch (SQLException ex2){ Logger.logException(this, ex2); }

			pool.releaseConnection();
		}

		return ret;
	}

	public final Modification findByName(String name)
   {
		Modification unit = null;

		try {

			unit = queryByName(name);
		}

		catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {

			try { if (false) throw (SQLException) null; pool.commit(); }
         	 	catch (SQLException ex2) {
         		Logger.logException(this, ex2);
			}

			pool.releaseConnection();
		}

		return unit;
	}

	public final Modification queryByName(String name) throws SQLException
   {
		Modification unit = null;
		UnitsImpl units = getDao();
		units.selectUnitsByLabelStatement.setString(1, name);
		units.selectUnitsByLabelStatement.setInt(2, 1);
		ResultSet rs = units.selectUnitsByLabelStatement.executeQuery();

    	  	if (rs.next() == true)
      	{
		  unit = UnitsImpl.toUnit(rs);
    		}

		rs.close();
		return unit;
	}

	public final int insert(String name) throws SQLException
   {
		// fa un insert in UNIT_REF
		UnitsImpl luat = getDao();
		luat.insertKeyStatement.setString(1,name);
		luat.insertKeyStatement.execute();

		int aceastaCheie = pool.getConnection().lastInsertId();

		// fa un insert in LINK si MESSAGE

		UnitsImpl luat2 = getDao();

		luat2.insertMessageStatement.setInt(1,aceastaCheie);
		luat2.insertMessageStatement.setInt(2,1);
		luat2.insertMessageStatement.setString(3,name);
		luat2.insertMessageStatement.execute();

		// fa un insert in UNIT_TABLE

		luat2.insertUnitStatement.setInt(1,aceastaCheie);
		luat2.insertUnitStatement.execute();

		return ((int)pool.getConnection().lastInsertId());

	}

	public final int add(String numeaUnitate)
   {
		int resId = -1;

		try
      {
			resId = insert(numeaUnitate);
			pool.commit();
         	notifyListeners(12);
		}
      catch (SQLException ex)
      {
			Logger.logException(this, ex);
		}
      finally
      {
			pool.releaseConnection();
		}

		return resId;
	}


	public final void delete(Modification p)
   {
		try
      {

			int pId = p.id; // luam id-ul unitatii
			UnitsImpl units = getDao();
			units.deactivateUnitStatement.setInt(1,pId);
			units.deactivateUnitStatement.execute();
			unitsById.remove(Integer.valueOf(pId));
			pool.commit();
			notifyListeners(12);
		}
      catch (SQLException ex)
      {
			Logger.logException(this, ex);

         try { if (false) throw (SQLException) null; pool.rollback(); }
         catch (SQLException ex2) {
         	Logger.logException(this, ex2);
      	}

		}
      finally
      {
			pool.releaseConnection();
		}

	}
}
