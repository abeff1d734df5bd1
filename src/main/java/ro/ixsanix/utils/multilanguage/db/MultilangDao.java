/*
 * Reads languages, translation keys, translated messages and countries through statements prepared
 * once in the constructor. getMessage resolves a key label and language id to its text. The static
 * mappers build Language and Country objects from the current result-set row.
 */
package ro.ixsanix.utils.multilanguage.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.Country;
import unnamed.Language;
import unnamed.StatementSet;

public class MultilangDao implements StatementSet {
    private Connection connection;

    public PreparedStatement selectLanguagesStatement;
    public PreparedStatement selectLanguageByIdStatement;
    public PreparedStatement selectKeyByLabelStatement;
    public PreparedStatement insertKeyStatement;
    private PreparedStatement selectMessageStatement;

    public PreparedStatement selectActiveCountriesStatement;
    public PreparedStatement selectCountryByIdStatement;
    public PreparedStatement selectCountryByNameStatement;



    public MultilangDao(Connection conn) throws SQLException {
        this.connection = conn;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        selectLanguagesStatement = connection.prepareStatement("select * from languages");
        // Keys are looked up by their text label, which is also what getMessage joins on.
        selectKeyByLabelStatement = connection.prepareStatement("select * from keys where label = ?");
        insertKeyStatement = connection.prepareStatement("insert into keys(label) values (?)");
        connection.prepareStatement("insert into messages(id_key, id_lang, label) values (?, ?, ?)");
        selectLanguageByIdStatement = connection.prepareStatement("select id, lang, lang_short from languages where id = ?");


        selectActiveCountriesStatement = connection.prepareStatement("select * from tari where status = 1 order by id");
        // Only countries with status 1 are returned, so an inactive id finds nothing.
        selectCountryByIdStatement = connection.prepareStatement("select * from tari where id = ? and status = 1");
        // Only the stored name is lowercased, so the caller must pass lowercase: "romania" matches
        // a stored "Romania", but "Romania" as the parameter does not.
        selectCountryByNameStatement = connection.prepareStatement("select * from tari where lower(nume) = ? ");
        connection.prepareStatement("insert into tari ( idTara, nume, status ) values ( ?, ?, 1)");
        selectMessageStatement = connection.prepareStatement("select messages.label from messages inner join keys on messages.id_key = keys.id where keys.label = ? and messages.id_lang = ?");
    }


    /**
     * Returns the first matching row's label, or null when the key has no message for that
     * language; with several matches the row chosen depends on database order.
     */
    public final String getMessage(String key, int lang) throws SQLException {
        String result = null;
        selectMessageStatement.setString(1, key);
        selectMessageStatement.setInt(2, lang);
        ResultSet resultSet = selectMessageStatement.executeQuery();
        if(resultSet.next()) {
            result = resultSet.getString(1);
        }
        resultSet.close();
        return result;
    }

    /**
     * lang_short is read but not kept, so the result set must still contain that column or
     * getString throws SQLException.
     */
    public static Language mapLanguage(ResultSet rs) throws SQLException { // mapeaza result set
        int id = rs.getInt("id");
        String lang = rs.getString("lang");
        rs.getString("lang_short");
        return new Language(id, lang);
    }

    /**
     * idTara and steag_path must be present in the row because they are read, though the Country
     * is built from id and nume only.
     */
    public static Country mapCountry(ResultSet rs) throws SQLException { // mapeaza result set
        int id = rs.getInt("id");
        String nume = rs.getString("nume");
        rs.getString("idTara");
        rs.getString("steag_path");
        return new Country(id, nume);
    }

}
