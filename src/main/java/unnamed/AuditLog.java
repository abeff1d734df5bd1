package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;

/**
 *   jurnal de urmarire al sesiunii, trimis la server la inchiderea aplicatiei
 */
public final class AuditLog
{
   Connection conn;
   private static AuditLog instance;

   private AuditLog(Connection connection)
   {
      this.conn=connection;
      Runtime.getRuntime().addShutdownHook(new TrackingUploader(this));
   }

   public static synchronized AuditLog create(Connection connection)
   {
      instance=new AuditLog(connection);
      return instance;
   }

   public static synchronized AuditLog getInstance()
   {
      return instance;
   }

   public final void log(String type,String payload,String ips)
   {
      try
      {
         PreparedStatement insert=conn.prepareStatement("insert into tracking_log(type, payload, device_ips) values (?,?,?)");
         try
         {
            insert.setString(1,String.valueOf(type));
            insert.setString(2,String.valueOf(payload));
            insert.setString(3,String.valueOf(ips));
            insert.executeUpdate();
         }
         finally
         {
            insert.close();
         }
         conn.commit();
      }
      catch (SQLException ex)
      {
         try
         {
            conn.rollback();
         }
         catch (SQLException err)
         {
            Logger.logError(this,err);
         }

         try
         {
            QueryRunner.ensureTable("tracking_log",conn);
            Logger.logError(this,ex);
            return;
         }
         catch (SQLException missing)
         {
            // tabela lipseste: o recreem mai jos
         }

         // incearca sa recreezi tabela

         try
         {
            QueryRunner.execute("drop table tracking_log",conn);
            conn.commit();
         }
         catch (SQLException ess)
         {
            try
            {
               conn.rollback();
            }
            catch (SQLException error)
            {
               Logger.logError(this,error);
            }
         }

         String query="create table tracking_log (id serial unique," +
            "dataora timestamp default CURRENT_TIMESTAMP," +
            "type varchar(200) NOT NULL default ''," +
            "payload varchar(1000) NOT NULL default ''," +
            "device_ips varchar(200) NOT NULL default ''," +
            "status int not null default 1" +
            ")";

   		try {

   			QueryRunner.execute(query, conn);
   			conn.commit();

   		} catch (SQLException e1) {

   			e1.printStackTrace();
   			Logger.logWarning(this,"DATABASE INTEGRITY VIOLATION. COULD NOT CREATE TABLE !!");
   			Helper.exit();
   		}


      }
   }

   boolean upload(String doc)
   {
      boolean ret=true;

      String urlServer = AppSettings.getInstance().getString("trackingUploadUrl", "http://127.0.0.1:9987/tracking/upload");

      try {

   		FileUtils.writeTextToFile("tosend.xml",doc);
   		File fi = new File("tosend.xml");
         ret = postFile(fi,urlServer);

      } catch (Exception e) {
         Logger.logException(this,e);
         ret = false;
      }

      return ret;
   }


	private static boolean postFile(File file, String requestURL)
   {
		String charset = "UTF-8";

		try
      {
      	MultipartRequest multipart = new MultipartRequest(requestURL, charset);

			multipart.setHeader("User-Agent", "CodeJava");
			multipart.setHeader("Test-Header", "Header-Value");

			multipart.addFormField("description", "Cool Pictures");
			multipart.addFormField("keywords", "Java,upload,Spring");

			String fieldName = "file";

			// partea cu fisierul
			String fileName = file.getName();
			multipart.writer.append("--" + multipart.boundary).append("\r\n");
			multipart.writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append("\r\n");
			multipart.writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
			multipart.writer.append("Content-Transfer-Encoding: binary").append("\r\n");
			multipart.writer.append("\r\n");
			multipart.writer.flush();

			FileInputStream inputStream = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1)
         {
				multipart.outputStream.write(buffer, 0, bytesRead);
			}
			multipart.outputStream.flush();
			inputStream.close();

			multipart.writer.append("\r\n");
			multipart.writer.flush();

			List<String> response = multipart.finish();

			System.out.println("SERVER REPLIED:");

			for (String line : response)
         {
				System.out.println(line);
			}
			return true;

		}
      catch (IOException ex)
      {
			System.err.println(ex);
			return false;
		}
	}


}
