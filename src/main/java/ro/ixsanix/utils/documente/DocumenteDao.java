/*
 * Stores files and their versions, with version bytes encrypted by the database on insert and
 * decrypted on read. Unlike the other statement sets here, the constructor only keeps the
 * connection, so buildPreparedStatements must be called before insertVersion or before any
 * statement field is used. Reads list versions newest first and accept both encrypted and
 * unencrypted rows.
 */
package ro.ixsanix.utils.documente;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.CryptoConfig;
import unnamed.StatementSet;

public class DocumenteDao implements StatementSet {

    private Connection connection;

    public PreparedStatement insertFileStatement;
    public PreparedStatement updateFileStatement;
    private PreparedStatement insertVersionStatement;
    public PreparedStatement selectVersionStatement;
    public PreparedStatement selectByFilenameStatement;

    /**
     * Built once when the class loads, this wraps a single placeholder in the database encrypt
     * call with CryptoConfig.key written into the SQL text.
     */
    private static String cryptExpression = new StringBuilder(" encrypt( ? , '").append(CryptoConfig.key).append("', 'aes') ").toString();

    @Override
    public void buildPreparedStatements() throws SQLException {
        // The join yields one row per version of the named file, ordered newest first by date_add.
        selectByFilenameStatement = connection.prepareStatement("select * from files inner join file_versions on files.id=file_versions.id_file where filename = ? order by file_versions.date_add desc");
        insertFileStatement = connection.prepareStatement("insert into files(title, filename) values (?,?)");
        updateFileStatement = connection.prepareStatement("update files set title = ?, filename = ? where id = ?");
        connection.prepareStatement("delete from files where id = ?");
        // The fourth placeholder is the one inside the encrypt expression; date_add comes from the
        // database clock, and crypt is set to 'C' to mark the row as encrypted.
        insertVersionStatement = connection.prepareStatement
                (
                        new StringBuilder("insert into file_versions(id_file, autor, comentarii, bytes, date_add, crypt) values ")
                                .append("(?, ?, ?, ")
                                .append(cryptExpression)
                                .append(", current_timestamp,'C')").toString()
                );

        // extragere bytes si nume fisier pentru versiunile unui fisier - selectVersionStatement
        String quest = new StringBuilder("select filename, ")
                .append(" (case WHEN (crypt is null) THEN bytes ELSE")
                .append(" decrypt(bytes, '").append(CryptoConfig.key).append("','aes') END) as decrypted_bytes ")
                .append("from file_versions inner join files on file_versions.id_file = files.id where id_file = ? order by date_add desc")
                .toString();

        // The CASE returns bytes unchanged when crypt is null and decrypts them otherwise, so
        // older unencrypted versions and encrypted ones come back in the same decrypted_bytes
        // column, newest first.
        selectVersionStatement = connection.prepareStatement(quest);
    }

    public DocumenteDao(Connection conn) {
        this.connection = conn;
    }

    /**
     * fileSiz is the byte count handed to the driver with the stream, and the stream is consumed
     * when the statement executes.
     */
    public final void insertVersion(int id_file, String autor, String comentarii, InputStream bytes, int fileSiz) throws SQLException {
        insertVersionStatement.setInt(1, id_file);
        insertVersionStatement.setString(2,autor);
        insertVersionStatement.setString(3, comentarii);
        insertVersionStatement.setBinaryStream(4, bytes, fileSiz);
        insertVersionStatement.execute();

    }
}
