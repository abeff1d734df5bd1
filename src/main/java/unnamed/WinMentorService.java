package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;

import com.j256.ormlite.logger.LoggerFactory$1;

import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * Exports supplier invoices with their NIR lines as a WinMentor import file (incoming invoices,
 * text with [sections] and key=value lines), under export/ in the current folder.
 */
public final class WinMentorService {

    private static WinMentorService instance;

    private WinMentorService() {
    }

    public static synchronized WinMentorService getInstance() {
        if (instance == null) {
            instance = new WinMentorService();
        }
        return instance;
    }

    // calea fisierului scris, sau null (cu mesaj) la eroare
    public String export(JComponent parent, Vector rows) {
        DbManager manager = DbManager.getInstance();
        File dir = new File(FileUtils.getCurrentDir(), "export");
        dir.mkdirs();
        File file = new File(dir, "winmentor_" + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".txt");
        try (PrintWriter out = new PrintWriter(file, "windows-1250")) {
            out.println("[InfoPachet]");
            out.println("TipDocument=FACTURA INTRARE");
            out.println("TotalFacturi=" + rows.size());
            for (int i = 0; i < rows.size(); i++) {
                FacturaRow row = (FacturaRow) rows.get(i);
                Nir nir = manager.getNirForFactura(row.idFactura);
                Vector<NirEntryFull> lines = nir == null ? new Vector<NirEntryFull>() : manager.getNirLines(nir.getId());
                out.println();
                out.println("[Factura_" + (i + 1) + "]");
                out.println("NrDoc=" + row.nrFactura);
                out.println("Data=" + Formatters.DOTTED_DATE_FORMAT_RO.format(row.dataEmiterii));
                out.println("CodFurnizor=" + row.idFurnizor);
                out.println("NrNir=" + row.nrNir);
                out.println("TotalArticole=" + lines.size());
                out.println("[Items_" + (i + 1) + "]");
                for (int j = 0; j < lines.size(); j++) {
                    NirEntryFull line = lines.get(j);
                    out.println("Item_" + (j + 1) + "=" + line.getIngredientId() + ";" + line.getUm() + ";" + line.getCant() + ";"
                            + line.getPpuc() + ";" + line.getMagazie());
                }
            }
        } catch (IOException e) {
            Logger.logException(this, e);
            LoggerFactory$1.errorDialog(parent, e.getMessage(), Messages.eroare);
            return null;
        } finally {
            manager.db.commit();
            manager.db.release();
        }
        return file.getAbsolutePath();
    }
}
