package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.tracking.TrackingBean;
import ro.prinezo.utils.noarch.Logger;

final class TrackingUploader extends Thread {

    private AuditLog tracker = null;

    TrackingUploader(AuditLog au) {
        super();
        tracker=au;
    }

    public final void run() {

        try
        {
            QueryRunner.ensureTable("tracking_log",tracker.conn);

            Vector<TrackingBean> toUp=new Vector<TrackingBean>();
            ResultSet rs=QueryRunner.executeQuery("select * from tracking_log",tracker.conn);

            while(rs.next()==true)
            {
                TrackingBean n=new TrackingBean();
                n.setDateadd(rs.getTimestamp("dataora"));
                n.setType(rs.getString("type"));
                n.setPayload(rs.getString("payload"));
                n.setIps(rs.getString("device_ips"));
                n.setStatus(rs.getInt("status"));
                n.setId(rs.getInt("id"));

                toUp.add(n);
            }

            rs.close();
            String allToSend=null;

            if (toUp.size()>0) {


                  StringBuffer prog = new StringBuffer();

                  prog.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                  prog.append("<document>\n");

                  for (TrackingBean np : toUp) { TextUtils.appendBean(np,prog,"trackingbean",""); }

                  prog.append("</document>");

                  allToSend=prog.toString();



            }

            if (allToSend!=null && tracker.upload(allToSend))
            {
               QueryRunner.execute("delete from tracking_log",tracker.conn);
            }


         // inchidem toate Statement-urile
 			QueryRunner.releaseStatements(tracker.conn);

        }
        catch (SQLException ex)
        {
            Logger.logError(tracker,ex);
        }
        catch (IllegalAccessException ex2)
        {
            Logger.logError(tracker,ex2);
        }
        finally
        {
            try
            {
                tracker.conn.commit();
            }
            catch (SQLException ex3)
            {
                Logger.logError(tracker,ex3);
            }
        }

    }

}
