package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Logger;

/**
 * Reads the dBase files of ASSCON: the stock nomenclature (nomstoc.dbf: COD, DENUMIRE, UM), the
 * stocks (stocuri.dbf: COD, CANTITATE, PRET, taken in as the opening stock of the first
 * warehouse), the firms (firme.dbf: DENUMIRE, CUI, NRRC, ADRESA, LOCALIT, added as partners) and
 * their banks (banci.dbf: CUI, BANCA, CONT). Each file but the firms' is taken in whole or not at all.
 */
public class DbfImporter {

    // textul din fisierele ASSCON (DOS, Europa Centrala)
    private static final Charset CHARSET = Charset.forName("Cp852");

    /** The live records of a dBase III file, each as field name to trimmed text. */
    static Vector<Hashtable<String, String>> read(String file) throws IOException {
        // The whole file is held in memory. The dBase III header is little-endian, with the record
        // count at offset 4, the header length at 8 and the record length at 10.
        byte[] b = Files.readAllBytes(Paths.get(file));
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int count = bb.getInt(4);
        // The & 0xffff reads these 16-bit lengths as unsigned, so a header of 40000 bytes does not
        // turn negative.
        int headerLength = bb.getShort(8) & 0xffff;
        int recordLength = bb.getShort(10) & 0xffff;
        Vector<String> names = new Vector<String>();
        Vector<Integer> lengths = new Vector<Integer>();
        // Field descriptors are 32 bytes each, starting at offset 32, until the 0x0D terminator. A
        // name takes at most 11 bytes and ends at its first zero byte.
        for (int p = 32; b[p] != 0x0D; p += 32) {
            int end = p;
            while (end < p + 11 && b[end] != 0) {
                end++;
            }
            names.add(new String(b, p, end - p, CHARSET).trim().toUpperCase());
            // Byte 16 of a descriptor is the field length, read as unsigned (0-255).
            lengths.add(b[p + 16] & 0xff);
        }
        Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();
        for (int r = 0; r < count; r++) {
            // Records follow the header: with a header of 97 bytes and records of 50 bytes, record
            // 2 starts at 197.
            int p = headerLength + r * recordLength;
            // The first byte of each record is the deletion flag. A '*' record is skipped;
            // otherwise p++ steps over the flag.
            if (b[p] == '*') {
                continue;
            }
            p++;
            Hashtable<String, String> row = new Hashtable<String, String>();
            for (int f = 0; f < names.size(); f++) {
                // Fields lie back to back in descriptor order. Trimming drops the blank padding,
                // so an all-blank field gives "".
                row.put(names.get(f), new String(b, p, lengths.get(f), CHARSET).trim());
                p += lengths.get(f);
            }
            rows.add(row);
        }
        return rows;
    }

    private static double number(Hashtable<String, String> row, String field) {
        String v = row.get(field);
        // A missing or blank field counts as 0. Other text that is not a number throws
        // NumberFormatException, which wholeOrNothing catches as a RuntimeException.
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String text(Hashtable<String, String> row, String field) {
        String v = row.get(field);
        // A missing field gives "", so callers never get null.
        return v == null ? "" : v;
    }

    // articolele de stoc, cu unitatea lor de masura
    public boolean importNomenclature(String file) {
        return wholeOrNothing(this, () -> {
            for (Hashtable<String, String> row : read(file)) {
                StockLogic.getInstance().findOrAddStock(text(row, "COD"), text(row, "DENUMIRE"), text(row, "UM"));
            }
        });
    }

    // stocul initial al fiecarui articol cunoscut, la pretul de achizitie dat, in prima magazie
    public boolean importStocks(String file) {
        return wholeOrNothing(this, () -> {
            Vector<Hashtable<String, String>> rows = read(file);
            StockLogic stocks = StockLogic.getInstance();
            // The opening stock goes to the first warehouse in the list. With no warehouses,
            // get(0) throws and the whole import rolls back.
            int warehouseId = stocks.getWarehouses().get(0).id;
            // All movements of one import share this timestamp.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            for (Hashtable<String, String> row : rows) {
                // The code is passed as both code and name, with unit "buc".
                int stockId = stocks.findOrAddStock(text(row, "COD"), text(row, "COD"), "buc");
                double quantity = number(row, "CANTITATE");
                double price = number(row, "PRET");
                // The value is quantity times price, rounded to 2 decimals: 5 at 1.25 gives 6.25.
                stocks.getDao().insertMovement(stockId, warehouseId, 1, "Stoc initial ASSCON", now, price, quantity, 0,
                        MathUtils.round(quantity * price, 2), 0, 0, 0, null, null, 1, 0, 0, StockLogic.COMANDA_TYPE.EFECTUAT);
            }
        });
    }

    // firmele, ca parteneri (furnizori si clienti)
    public static boolean importFirms(String file) {
        // This method does not use wholeOrNothing. Partners added before the first negative
        // addClient result stay added.
        try {
            for (Hashtable<String, String> row : read(file)) {
                ClientPersJuridica pj = new ClientPersJuridica();
                pj.setCompanyName(text(row, "DENUMIRE"));
                pj.setCui(text(row, "CUI"));
                pj.setJ(text(row, "NRRC"));
                pj.setAddress1(text(row, "ADRESA"));
                pj.setCity(text(row, "LOCALIT"));
                if (AccountService.getInstance().addClient(pj, "1,2") < 0) {
                    return false;
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.logException(DbfImporter.class, e);
            return false;
        }
    }

    // banca si contul firmelor cu acest CUI
    public static boolean importBanks(String file) {
        return wholeOrNothing(DbfImporter.class, () -> {
            Vector<Hashtable<String, String>> rows = read(file);
            AccountService accounts = AccountService.getInstance();
            // Every client is checked against every row, and only ClientPersJuridica can match. If
            // a CUI appears in several rows, the last row's bank and account remain.
            for (ro.ixsanix.utils.Client client : accounts.getClients()) {
                for (Hashtable<String, String> row : rows) {
                    if (client instanceof ClientPersJuridica && text(row, "CUI").equals(((ClientPersJuridica) client).getCui())) {
                        ((ClientPersJuridica) client).setBank(text(row, "BANCA"));
                        ((ClientPersJuridica) client).setBankIban(text(row, "CONT"));
                        accounts.saveClient((ClientPersJuridica) client);
                    }
                }
            }
        });
    }

    /** The taking in of a file, done in whole or not at all. */
    private interface Import {
        void run() throws IOException, SQLException;
    }

    // commits the import; on an error logs it for the owner, rolls back and answers false
    private static boolean wholeOrNothing(Object owner, Import work) {
        try {
            work.run();
            // Commit is reached only when the work ran through; any exception skips it and rolls
            // back.
            ConnectionPool.getInstance().commit();
            return true;
        } catch (IOException | SQLException | RuntimeException e) {
            Logger.logException(owner, e);
            ConnectionPool.getInstance().rollback();
            return false;
        } finally {
            // The connection is given back on both paths.
            ConnectionPool.getInstance().releaseConnection();
        }
    }
}
