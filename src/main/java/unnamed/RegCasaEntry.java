package unnamed;

import java.sql.Timestamp;

/**
 * An entry of the cash book (regcasa row): receipt or payment, with its documents and account.
 */
public class RegCasaEntry {
    public int id;
    public String actCasa;
    public String anexa;
    public String explicatii;
    /**
     * incasare is the amount received and plata the amount paid, both as double.
     */
    public double incasare;
    public double plata;
    public Timestamp data;
    public boolean emitePlata;
    public String numeCont;

    /**
     * Stores the arguments as given, without checks; the fields stay public and can change
     * afterwards.
     */
    public RegCasaEntry(int id, String actCasa, String anexa, String explicatii, double incasare, double plata,
            Timestamp data, boolean emitePlata, String numeCont) {
        this.id = id;
        this.actCasa = actCasa;
        this.anexa = anexa;
        this.explicatii = explicatii;
        this.incasare = incasare;
        this.plata = plata;
        this.data = data;
        this.emitePlata = emitePlata;
        this.numeCont = numeCont;
    }
}
