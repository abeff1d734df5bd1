/*
 * Builds a period export of accounting data as CSV files in a new timestamped folder. It covers
 * suppliers and clients, purchase invoices with their receipt lines, sales documents built from
 * orders and issued invoices, and cash totals. Each output is made by reading a row template from
 * the conf/export_uipath/conta directory, filling its %%placeholder%% markers once per row, and
 * putting the joined rows in place of the %%items%% marker of a wrapper template. export is the
 * only public entry point; it calls the private writers in a fixed order and passes them shared
 * warning lists that become erori.txt and parteneri_modificati.txt. A client that already has an
 * export record is not listed again; its stored JSON snapshot is compared with the current record
 * instead.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.andreinc.aleph.AlephFormatter;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.db.ClientiDao;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.export.uipath.FacturaEmisaTipDocument;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.DateUtilsNoarch;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * Singleton whose constructor resolves every template path once; no other method reassigns these
 * fields, so they act as fixed configuration for the life of the instance.
 */
public final class UiPathExporter {

  /**
   * Appended after every generated CSV row. The setting is read once in the constructor, so
   * changing it later has no effect on the existing instance.
   */
  private String lineEnding = "";

  /**
   * Relative template directory. The monetar bucket templates in writeMonetar are instead built
   * with FileUtils.getCurrentDir() in front.
   */
  private static String exportDir = "conf" + File.separator + "export_uipath" + File.separator + "conta";
  private static UiPathExporter instance = null;

  /**
   * Paired fields: the plain name is a wrapper template containing %%items%%, and the Items name
   * is the row template filled once per record.
   */
  private String furnizoriFile;
  private String furnizoriItemsFile;
  private String clientiFile;
  private String clientiItemsFile;
  private String facturiIntrareFile;
  private String facturiIntrareItemsFile;
  private String facturiIntrareEntriesFile;
  private String facturiIntrareEntriesItemsFile;
  private String facturiIesireFile;
  private String facturiIesireItemsFile;
  private String facturiIesireEntriesFile;
  private String facturiIesireEntriesItemsFile;
  private String monetarFile;

  /**
   * Data access for purchase invoices, their receipts and receipt lines, fetched when the
   * singleton is created.
   */
  private DbManager invoiceLogic = DbManager.getInstance();

  private UiPathExporter() {
    this.lineEnding = AppSettings3.getInstance().lineEnding;
    furnizoriFile = exportDir + File.separator + "import_furnizori.csv";
    furnizoriItemsFile = exportDir + File.separator + "import_furnizori_items.csv";
    clientiFile = exportDir + File.separator + "import_clienti.csv";
    clientiItemsFile = exportDir + File.separator + "import_clienti_items.csv";
    facturiIntrareFile = exportDir + File.separator + "import_facturi_intrare.csv";
    facturiIntrareItemsFile = exportDir + File.separator + "import_facturi_intrare_items.csv";
    facturiIntrareEntriesFile = exportDir + File.separator + "import_facturi_intrare_entries.csv";
    facturiIntrareEntriesItemsFile = exportDir + File.separator + "import_facturi_intrare_entries_items.csv";
    facturiIesireFile = exportDir + File.separator + "import_facturi_iesire.csv";
    facturiIesireItemsFile = exportDir + File.separator + "import_facturi_iesire_items.csv";
    facturiIesireEntriesFile = exportDir + File.separator + "import_facturi_iesire_entries.csv";
    facturiIesireEntriesItemsFile = exportDir + File.separator + "import_facturi_iesire_entries_items.csv";
    monetarFile = exportDir + File.separator + "import_monetar.csv";
  }

  /**
   * Creates the instance lazily. The method is synchronized so two threads calling it first at the
   * same time cannot build two exporters.
   */
  public static synchronized UiPathExporter getInstance() {
    if (UiPathExporter.instance == null) {
      UiPathExporter.instance = new UiPathExporter();
    }
    return UiPathExporter.instance;
  }

  /**
   * Writes one partner CSV to destinationPath and returns that path. For each client it checks for
   * an earlier export record, using startDate as a query parameter. With no record, it renders a
   * full row and stores the client's current JSON stamped with endDate. With a record, it produces
   * no row; it reports field differences into partenerModificati and stores a new snapshot only
   * when something changed or the old snapshot was unusable.
   */
  private String exportClients(Vector<Client> clients, String destinationPath, String exportFile, String itemsFile, Vector<Client> plateiTva, Vector<String> warnings, Vector<String> partenerModificati, Date startDate, Date endDate) throws SQLException {
    StringBuffer sb = new StringBuffer();
    String header = "Tip client|Identificare (valoare veche)|Camp modificat|Valoare veche|Valoare noua";
    // The header goes in only while the list is empty. The supplier call therefore adds it and the
    // client call reuses it, and export treats a size of 1 as header-only.
    if (partenerModificati.size() == 0) {
      partenerModificati.add(header);
    }
    for (Client myClient : clients) {
      // get the last exported client' status
      ClientExportRecord exportedClient = null;
      // The prepared statement lives on the shared DAO and gets new parameters for each client.
      // Only the first returned row is read, and only its JSON snapshot is kept.
      ClientiDao dao = AccountService.getInstance().getDao();
      dao.exportedClientsByClient.setInt(1, myClient.getId());
      dao.exportedClientsByClient.setTimestamp(2, new Timestamp(startDate.getTime()));
      ResultSet rs = dao.exportedClientsByClient.executeQuery();
      while (rs.next()) {
        exportedClient = new ClientExportRecord();
        rs.getInt("id");
        rs.getInt("id_client");
        rs.getTimestamp("exportdate");
        exportedClient.fieldsAtExport = rs.getString("fields_at_export");
        break;
      }
      rs.close();
      // No earlier export, so the partner gets a complete row in the CSV.
      if (exportedClient == null) {
        StringBuilder builder = new StringBuilder();
        // The row template is read again for every new client.
        String template = FileUtils.readFileToString(itemsFile);

        String denumire = "";
        String codFiscal = "";
        String cont = "";
        String banca = "";
        String atributFiscal = "";
        String j = "";
        if (myClient instanceof ClientPersJuridica) {
          ClientPersJuridica myJuridica = (ClientPersJuridica) myClient;
          denumire = myJuridica.getCompanyName();
          codFiscal = extractCuiDigits(myJuridica);
          cont = myJuridica.getBankIban();
          banca = myJuridica.getBank();
          // Three outcomes: null when the CUI fails validation (blanked further down), "RO" when
          // the company is in the VAT-payer group, otherwise empty. Vector.contains relies on
          // ClientPersJuridica's equals.
          atributFiscal = !Validators.correctString(myJuridica.getCui()) ? null : plateiTva.contains(myJuridica) ? "RO" : "";
          j = myJuridica.getJ();
        } else {
          ClientPersFizica myFizica = (ClientPersFizica) myClient;
          denumire = myFizica.getFirstname() + " " + myFizica.getLastname();
          // Individuals get their code from the account service. Bank, account, VAT attribute and
          // registry fields stay empty strings for them.
          codFiscal = AccountService.getInstance().getFizicaCode(myFizica);
        }
        // A missing fiscal code does not stop the row. It is written blank and a warning names the
        // client and its id.
        if (codFiscal == null) {
          String msg = "Pentru clientul \"" + denumire + "\" , " + "client_id = " + myClient.getId() + (myClient instanceof ClientPersFizica ? " PersoanaFizica " : " Persoana Juridica ") + " nu avem inregistrat codul fiscal ";
          codFiscal = "";
          warnings.add(msg);
        }
        // These fields are blanked because String.replace throws NullPointerException when the
        // replacement is null.
        if (denumire == null) {
          denumire = "";
        }
        if (cont == null) {
          cont = "";
        }
        if (banca == null) {
          banca = "";
        }
        if (atributFiscal == null) {
          atributFiscal = "";
        }
        if (j == null) {
          j = "";
        }
        // Placeholders are matched as literal text, so the template must spell them exactly,
        // including %%cont bancar%% with its space. %%agent%% is always emptied.
        builder.append(template.replace("%%denumire%%", denumire)
                .replace("%%cod_fiscal%%", codFiscal)
                .replace("%%atribut_tva%%", atributFiscal)
                .replace("%%cont bancar%%", cont)
                .replace("%%banca%%", banca)
                .replace("%%j%%", j)
                .replace("%%judet%%", java.util.Objects.toString(myClient.getCity(), ""))
                .replace("%%adresa%%", myClient.getAddressAsString(','))
                .replace("%%telefoane%%", myClient.getTelefoane(","))
                .replace("%%mobile%%", java.util.Objects.toString(myClient.getTelefonMobil(), ""))
                .replace("%%email%%", java.util.Objects.toString(myClient.getEmail(), ""))
                .replace("%%agent%%", ""))
                .append(lineEnding);

        // The snapshot is serialised with the same date pattern that the change collectors use
        // when reading it back, so dates compare consistently on the next run.
        String myClientJson = createGson().toJson(myClient);
        AccountService.getInstance().markClientExported(myClient.getId(), myClientJson, endDate);
        sb.append(builder.toString());
      } else {
        // Known partner: only the change report and possibly the stored snapshot are touched; the
        // CSV gets no row for it.
        boolean changesFound = false;
        String fieldsAtExport = exportedClient.fieldsAtExport;
        if (Validators.correctString(fieldsAtExport)) {
          if (myClient instanceof ClientPersJuridica) {
            changesFound = collectJuridicaChanges(fieldsAtExport, myClient, "Camp modificat", "Valoare noua", "Valoare veche", partenerModificati);
          } else if (myClient instanceof ClientPersFizica) {
            changesFound = collectFizicaChanges(fieldsAtExport, myClient, "Camp modificat", "Valoare noua", "Valoare veche", partenerModificati);
          }
        }
        // Storing a fresh snapshot after a change gives later runs the new values as their
        // baseline. A blank stored snapshot is also replaced, so there is something to compare
        // against next time.
        if (changesFound || !Validators.correctString(fieldsAtExport)) {
          String myClientJson = createGson().toJson(myClient);
          AccountService.getInstance().markClientExported(myClient.getId(), myClientJson, endDate);
        }
      }
    }
    // The collected rows take the place of %%items%%. When there are no new partners, the wrapper
    // is written with an empty body.
    String myTemplate = FileUtils.readFileToString(exportFile);
    String fileContent = myTemplate.replace("%%items%%", sb.toString());
    FileUtils.writeTextToFile(destinationPath, fileContent);
    return destinationPath;
  }

  /**
   * Builds a new Gson for each call with one fixed date pattern, shared by snapshot writing and
   * reading.
   */
  private static Gson createGson() {
    return new GsonBuilder()
            .setDateFormat(Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.toPattern())
            .create();
  }

  /**
   * Rebuilds the company as it was at its last export from the JSON and asks ChangeUtils for field
   * differences against the current object. The equivs map gives display names for the stop, ppu
   * and qty keys. Each returned row becomes one pipe-separated line in the same column order as
   * the header: type, identity, field, old value, new value. Returns true when at least one
   * difference was found.
   */
  private static boolean collectJuridicaChanges(String exportedJuridicaJson, Client myClient, String labelCamp, String labelValoareNoua, String labelValoareVeche, Vector<String> partenerModificati) {
    Gson gson = createGson();
    ClientPersJuridica dbFormClient = gson.fromJson(exportedJuridicaJson, ClientPersJuridica.class);
    HashMap<String, String> equivs = new HashMap<String, String>();
    equivs.put("stop", "Data incetare");
    equivs.put("ppu", "Pret / u.m.");
    equivs.put("qty", "Cantitatea");
    List<Map> changes = ChangeUtils.detectChanges(myClient, dbFormClient, labelCamp, labelValoareNoua, labelValoareVeche, "-", equivs);
    if (changes.size() > 0) {
      for (Map row : changes) {
        StringBuilder builder = new StringBuilder();
        // The partner is identified by the old CUI and old company name, so a renamed company is
        // still listed under the identity it was exported with.
        builder.append("PersJuridica|").append(dbFormClient.getCui()).append("-").append(dbFormClient.getCompanyName()).append("|");
        builder.append(row.get(labelCamp)).append("|");
        builder.append(row.get(labelValoareVeche)).append("|");
        builder.append(row.get(labelValoareNoua));
        partenerModificati.add(builder.toString());
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Works the same way as collectJuridicaChanges, except the person is identified by the toString
   * of the deserialised old record.
   */
  private static boolean collectFizicaChanges(String exportedFizicaJson, Client myClient, String labelCamp, String labelValoareNoua, String labelValoareVeche, Vector<String> partenerModificati) {
    Gson gson = createGson();
    ClientPersFizica dbFormClient = gson.fromJson(exportedFizicaJson, ClientPersFizica.class);
    HashMap<String, String> equivs = new HashMap<String, String>();
    equivs.put("stop", "Data incetare");
    equivs.put("ppu", "Pret / u.m.");
    equivs.put("qty", "Cantitatea");
    List<Map> changes = ChangeUtils.detectChanges(myClient, dbFormClient, labelCamp, labelValoareNoua, labelValoareVeche, "-", equivs);
    if (changes.size() > 0) {
      for (Map row : changes) {
        StringBuilder builder = new StringBuilder();
        builder.append("PersFizica|").append(dbFormClient.toString()).append("|");
        builder.append(row.get(labelCamp)).append("|");
        builder.append(row.get(labelValoareVeche)).append("|");
        builder.append(row.get(labelValoareNoua));
        partenerModificati.add(builder.toString());
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Runs the full export for the period into a new timestamped folder and returns that folder's
   * path. Returns null if an SQLException occurs, which can leave partial files behind.
   */
  public final String export(Date startDate, Date endDate) {

    try {
      // The period is widened to whole days: start of the first day through end of the last.
      startDate = TimeUtils.startOfDay(startDate);
      endDate = TimeUtils.endOfDay(endDate);

      // The VAT-payer group is fetched once; its membership sets the VAT attribute column for
      // every legal-entity row of both partner files.
      Vector<Client> plateiTva = AccountService.getInstance().getGroupClients("pers_juridice_groups_platitor_tva", -1);

      // A new folder is named after the current time for each run, so earlier exports stay intact
      // unless two runs format to the same stamp.
      String stamp = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());

      String destinationPath = FileUtils.getCurrentDir() + File.separator + AppSettings3.getInstance().exportRoot + File.separator + "uipath" + File.separator + stamp;
      File fDirTarget = new File(destinationPath);
      fDirTarget.mkdirs();
      Vector<String> partenerModificati = new Vector<String>();

      Vector<String> warnings = new Vector<String>();
      // Suppliers are exported first, then clients. Both calls fill the same warnings and change
      // lists, which is why the change header is added only once.
      exportClients(AccountService.getInstance().findClients(1, 1), destinationPath + File.separator + "import_furnizori.csv", furnizoriFile, furnizoriItemsFile, plateiTva, warnings, partenerModificati, startDate, endDate);
      exportClients(AccountService.getInstance().findClients(2, 1), destinationPath + File.separator + "import_clienti.csv", clientiFile, clientiItemsFile, plateiTva, warnings, partenerModificati, startDate, endDate);

      // Each writer produces its own files; their order only affects the order of entries in the
      // warnings list.
      writeFacturiIntrare(destinationPath, startDate, endDate);
      writeFacturiIesire(destinationPath, startDate, endDate, warnings);
      writeMonetar(destinationPath, startDate, endDate, warnings);

      // Greater than 1 because the first element is always the header added by the first
      // exportClients call.
      if (partenerModificati.size() > 1) {
        StringBuffer sb = new StringBuffer(65535);
        for (String msg : partenerModificati) {
          // These report files use CRLF line endings, independent of the lineEnding setting used
          // for the CSVs.
          sb.append(msg + "\r\n");
        }
        FileUtils.writeTextToFile(destinationPath + File.separator + "parteneri_modificati.txt", sb.toString());
        warnings.add("ATENTIE !! Exista parteneri modificati care trebuie operati manual. Vezi fisierul parteneri_modificati.txt din directorul " + destinationPath);
      }
      String warningsFile = destinationPath + File.separator + "erori.txt";
      // erori.txt is always written, holding either the warnings (also logged one by one) or a
      // success message, so opening it always shows the outcome.
      if (warnings.size() > 0) {
        StringBuffer sb = new StringBuffer(65535);
        for (String msg : warnings) {
          Logger.logWarning(this, msg);
          sb.append(msg + "\r\n");
        }
        FileUtils.writeTextToFile(warningsFile, sb.toString());
      } else {
        FileUtils.writeTextToFile(warningsFile, "Export efectuat fara erori sau avertizari !");
      }
      // A machine with no viewer for the file keeps the export; the failure to show it is logged.
      try {
        // Opening the file is skipped where the platform offers no desktop integration.
        if (Desktop.isDesktopSupported()) {
          Desktop.getDesktop().open(new File(new File(warningsFile).getAbsolutePath()));
        }
      } catch (IOException e) {
        Logger.logException(this, e);
      }

      return destinationPath;
    } catch (SQLException e) {
      Logger.logException(this, e);
      return null;
    }
  }

  /**
   * Keeps only the digits of the CUI, for example "RO 12-34" becomes "1234". Returns null when the
   * CUI fails validation, and callers turn that into an empty field.
   */
  private static String extractCuiDigits(ClientPersJuridica myJuridica) {
    String codFiscal;
    if (!Validators.correctString(codFiscal = myJuridica.getCui())) {
      return null;
    }
    codFiscal = codFiscal.replaceAll("[^0-9]", "");
    return codFiscal;
  }

  /**
   * Writes purchase invoices of the period as two files: a header row per invoice and entry rows
   * from each invoice's receipt. A first pass resolves the exported document id for every invoice
   * reference; a second pass loads each invoice and renders it into the two buffers.
   */
  private void writeFacturiIntrare(String destinationPath, Date startDate, Date endDate) {
    StringBuffer sbFacturi = new StringBuffer(65535);
    StringBuffer sbEntries = new StringBuffer(1310700);

    Hashtable params = new Hashtable();
    startDate = TimeUtils.startOfDay(TimeUtils.startOfDay(startDate));
    endDate = TimeUtils.endOfDay(TimeUtils.endOfDay(endDate));
    params.put(SmsStatus.DATE_FROM, startDate);
    params.put(SmsStatus.DATE_TO, endDate);
    params.put("facturi_furnizor_key", -1);
    Vector<FacturaRow> temp = invoiceLogic.findFacturaRefs(params, 2);
    for (FacturaRow row : temp) {
      // The id written to the CSV is the document id that RestLogic returns for kind 2 and this
      // invoice, not the invoice id itself.
      int id_doc = RestLogic.getInstance().getDocumentId(2, row.idFactura);
      row.idDocument = id_doc;
    }
    for (FacturaRow row : temp) {
      int id_factura = row.idFactura;
      Factura factura = invoiceLogic.getFactura(id_factura);
      appendFacturaIntrare(factura, sbEntries, sbFacturi, row.idDocument);
    }

    String fOut = destinationPath + File.separator + "import_facturi_intrare.csv";
    String fileContent = FileUtils.readFileToString(facturiIntrareFile);
    fileContent = fileContent.replace("%%items%%",sbFacturi.toString());
    FileUtils.writeTextToFile(fOut,fileContent);

    fOut = destinationPath + File.separator + "import_facturi_intrare_entries.csv";
    fileContent = FileUtils.readFileToString(facturiIntrareEntriesFile);
    fileContent = fileContent.replace("%%items%%",sbEntries.toString());
    FileUtils.writeTextToFile(fOut,fileContent);
  }

  /**
   * Renders one header row for a purchase invoice, then one entry row for each line of its
   * attached receipt. The supplier's fiscal code follows the same rules as in the partner export:
   * CUI digits for companies, the account-service code for individuals, blank when absent.
   */
  private void appendFacturaIntrare(Factura factura, StringBuffer sbEntries, StringBuffer sbFacturi, int id_doc) {
    Nir nir = invoiceLogic.getNirForFactura(factura.getId());
    int id_furnizor = factura.getIdFurnizor();

    Client client = AccountService.getInstance().getClient(id_furnizor);
    String codFiscal;
    if (client instanceof ClientPersJuridica) {
      codFiscal = extractCuiDigits((ClientPersJuridica) client);
    } else {
      codFiscal = AccountService.getInstance().getFizicaCode((ClientPersFizica) client);
    }
    if (codFiscal == null) {
      codFiscal = "";
    }

   // Only fiscal receipts (B) and acquisition borderous (O) get a document-type code; every other
   // invoice type leaves the column empty.
   InvoiceType tipFactura = DbManager.getTipFactura(factura.getTipFactura());
    String tipDocument = "";
    switch (tipFactura) {
      case BonFiscal:
        tipDocument = "B";
        break;
      case BorderouAchizitii:
        tipDocument = "O";
        break;
    }
    String template = FileUtils.readFileToString(facturiIntrareItemsFile);
    String line = template.replace("%%id_factura%%", String.valueOf(id_doc))
            .replace("%%nr_doc%%", factura.getSerieFactura())
            .replace("%%furnizor_cui%%", codFiscal)
            .replace("%%data_factura%%", Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDateadd()))
            .replace("%%data_scadenta%%", Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDataScadenta()))
            .replace("%%tip_document%%", tipDocument);
    sbFacturi.append(line + lineEnding);

    List<NirEntryFull> entries = invoiceLogic.getNirLines(nir.getId());

    for (NirEntryFull entry : entries) {
      int id_magazie = entry.getIdMagazie();
      Warehouse magazie = StockLogic.getInstance().findWarehouse(id_magazie);
      int id_tva = entry.getIdTva();
      // The stored percentage is normalised, rounded to two places, scaled by 100 and printed
      // without decimals; a normalised value of 0.19 gives 19.0 and the column reads "19".
      double tva = TaxLogic.getInstance().findByIdQuietly(id_tva).percent;
      Double cotaTva = MathUtils.round(MathUtils.normalize(tva),2) * 100;
      String cota = MoneyFormat.formatRounded(cotaTva,0);

      int id_articol = entry.getIngredientId();
      Stock articol = StockLogic.getInstance().findStock(id_articol);
      int id_tip_articol = articol.getIdTipArticol();
      // The synthetic account comes from the article's type, looked up through its stock record,
      // not from the receipt line.
      Account cont = StockLogic.getInstance().getAccount(id_tip_articol);
      String contSintetic = cont.code;

      String analitic;
      String pv = "";

      // Articles with a cost get account.analyticCode.vat, for example 371.A1.19, plus a price
      // column filled with the cost on the invoice date. Articles without one get
      // account.warehouseCode with no VAT suffix and an empty price.
      String sint = contSintetic + ".";
      if (StockLogic.getInstance().hasCost(id_articol)) {
        sint += magazie.analyticCode;
        analitic = sint + "." + cota;
        Double cost = StockLogic.getInstance().getCostAt(id_articol,factura.getDateadd());
        pv = MoneyFormat.formatDecimal(cost);
      } else {
        analitic = sint + magazie.code;
      }

      // The entry template is read again for every line. The product name is upper-cased and
      // passed through AsciiText.format before it is inserted.
      String lineE = FileUtils.readFileToString(facturiIntrareEntriesItemsFile);
      lineE = lineE.replace("%%id_factura%%",String.valueOf(id_doc))
              .replace("%%cont_contabil_analitic%%", analitic)
              .replace("%%denumire_articol%%",AsciiText.format(entry.getDenumireProdus().toUpperCase()))
              .replace("%%um%%",AsciiText.format(entry.getUm()))
              .replace("%%tva%%",cota)
              .replace("%%cantitate%%", MoneyFormat.formatDecimal(entry.getCant()))
              .replace("%%valoare_fara_tva%%",MoneyFormat.formatAmount(entry.getValoareCumparare()))
              .replace("%%pv_cu_tva%%",pv);
      sbEntries.append(lineE + lineEnding);
    }
  }

  /**
   * Sums cash entries of the period into rows shaped by the monetarMapping setting, written as
   * keyPattern=linePattern. The key pattern sorts entries into buckets; each bucket needs its own
   * template named import_monetar_items_<key>.csv. The line pattern then merges entries within a
   * bucket into rows whose amounts are added. The setting must contain '=', or reading the line
   * pattern fails with ArrayIndexOutOfBoundsException.
   */
  private void writeMonetar(String destinationPath, Date startDate, Date endDate, Vector<String> warnings) {

    StringBuffer sb = new StringBuffer(1024 * 10);
    Hashtable params = new Hashtable();
    params.put(SmsStatus.DATE_FROM, startDate);
    params.put(SmsStatus.DATE_TO, endDate);
    String monetarMapping = AppSettings3.getInstance().monetarMapping;
    String[] grouping = monetarMapping.split("=");
    String keyPattern = grouping[0];

    Vector<MonetaryEntry> entries = RestLogic.getInstance().getMonetaryEntries(params, 2);

    // group the entries by the grouping key
    Map<String,Vector<MonetaryEntry>> gruped = Collections.synchronizedMap(new LinkedHashMap<String, Vector<MonetaryEntry>>());
    for (MonetaryEntry entry : entries) {
      // The key can use tipplata, locatie and data. For example, a pattern using only tipplata
      // puts every entry of one payment type in the same bucket, whatever its location or date.
      String key = AlephFormatter.str(keyPattern).arg("tipplata",entry.paymentType).arg("locatie",entry.location).arg("data", Formatters.DOTTED_DATE_FORMAT_RO.format(entry.date)).fmt();
      Vector<MonetaryEntry> bucket = gruped.get(key);
      if (bucket == null) {
        bucket = new Vector<MonetaryEntry>();
        gruped.put(key,bucket);
      }
      bucket.add(entry);
    }

    String linePattern = grouping[1];

    for (String bucketKey : gruped.keySet()) {
      // read the template corresponding for the bucket
      String templateFilename = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "export_uipath" + File.separator + "conta" + File.separator + "import_monetar_items_" + bucketKey + ".csv";
      File info = new File(templateFilename);
      // A bucket without its template is skipped and reported as a warning, and the other buckets
      // are still exported.
      if (!info.exists()) {
        String message = "Fisierul " + templateFilename + " nu a fost gasit. Nu exportam monetarul pentru cheia de grupare " + bucketKey;
        warnings.add(message);
        continue;
      }
      Vector<MonetaryEntry> bucket = gruped.get(bucketKey);

      // Each row map starts with its formatted fields and a value of 0.0, then accumulates
      // amounts. Entries of 10.5 and 4.5 with the same line key give one row with value 15.0.
      Map<String,Map> merged = Collections.synchronizedMap(new LinkedHashMap<String,Map>());
      for (MonetaryEntry entry : bucket) {
        String key = AlephFormatter.str(linePattern).arg("tipplata",entry.paymentType).arg("locatie",entry.location).arg("nrdoc", entry.docNumber).arg("data", Formatters.DOTTED_DATE_FORMAT_RO.format(entry.date)).fmt();
        Map row = merged.get(key);
        if (row == null) {
          row = new Hashtable();
          row.put("tipplata",entry.paymentType);
          row.put("locatie", entry.location);
          row.put("nrdoc", entry.docNumber);
          row.put("data", Formatters.DOTTED_DATE_FORMAT_RO.format(entry.date));
          row.put("linekey",key);
          row.put("value",0.00d);
          merged.put(key,row);
        }
        double newVal;
        newVal = (Double)row.get("value");
        newVal += entry.amount;
        row.put("value",newVal);
      }
      for (Map row : merged.values()) {
        // The row map supplies the named arguments to the bucket template, including linekey and
        // the summed value.
        String line = AlephFormatter.file(templateFilename).args(row).fmt();
        sb.append((line + lineEnding));
      }
    }
     String myTemplate = FileUtils.readFileToString(monetarFile);
    String fileContent = myTemplate.replace("%%items%%", sb.toString());
    FileUtils.writeTextToFile(destinationPath+File.separator+"import_monetar.csv",fileContent);
  }

  /**
   * Builds sales documents in stages. The period's order lines are grouped by order, and each
   * non-protocol order becomes a fiscal receipt with or without CUI. Issued invoices then either
   * relabel the documents of their supporting orders or, when they have no supporting notes,
   * become standalone documents built from their own items. Receipts without CUI are merged into
   * one per day. Order documents are written before the standalone invoices.
   */
  private void writeFacturiIesire(String destinationPath, Date startDate, Date endDate, Vector<String> warnings) {
    StringBuffer sbFacturi = new StringBuffer(65535);
    StringBuffer sbEntries = new StringBuffer(1310700);

    Map<Order, Vector<OrderItemRecord>> groups = Collections.synchronizedMap(new LinkedHashMap<Order, Vector<OrderItemRecord>>());
    Map<Integer, Order> cache = Collections.synchronizedMap(new LinkedHashMap<Integer, Order>());
    Hashtable params = new Hashtable();
    params.put(SmsStatus.DATE_FROM, startDate);
    params.put(SmsStatus.DATE_TO, endDate);
    params.put(SmsStatus.PERIOD_TYPE, "Dupa comanda");
    Vector<OrderItemRecord> notes = RestLogic.getInstance().getOrderItems(params, 2);
    for (OrderItemRecord note : notes) {
      // get the order from table planfooter
      String orderIdS = note.orderIdText;
      int orderId = -1;
      if (Validators.correctInteger(orderIdS)) {
        orderId = Integer.parseInt(orderIdS);
      } else {
        List<String> tokens = TextUtils.split(orderIdS, ':');
        String aux = (tokens.get(0)).trim();
        if (Validators.correctInteger(aux)) {
          orderId = Integer.parseInt(aux);
        }
      }
      if (orderId <= 0) {
        Logger.logWarning(this, "Skiped export for order with id : " + orderIdS + " sale : " + note.saleNumber);
        continue;
      }
      // The cache makes every line of an order share one Order instance as its groups key. It also
      // lets invoice supporting-note ids be resolved later.
      Order order = cache.get(orderId);
      if (order == null) {
        order = RestLogic.getInstance().getOrder(orderId);
        cache.put(orderId, order);
      }
      Vector<OrderItemRecord> bucket = groups.get(order);
      if (bucket == null) {
        bucket = new Vector<OrderItemRecord>();
        groups.put(order, bucket);
      }
      bucket.add(note);
    }

    Map<Order, ExportDocument> docs = Collections.synchronizedMap(new LinkedHashMap<Order, ExportDocument>());
    Set<Order> gruped = groups.keySet();
    for (Order order : gruped) {
      // Protocol orders produce no document, even though their lines were grouped above.
      if (order.isProtocol()) {
        continue;
      }
      ExportDocument doc = new ExportDocument();
      // Both the document date and the due date are the order's stop time.
      doc.docDate = doc.dueDate = new Timestamp(order.getStopTime());
      order.getIdClient();
      String cui = order.getCodFiscal();
      // A fiscal code on the order makes it a receipt with CUI. Without one it is a receipt
      // without CUI, which is later merged into the daily receipt.
      if (Validators.correctString(cui)) {
        doc.tipDocument = FacturaEmisaTipDocument.BON_FISCAL_CU_CUI;
        doc.clientCui = cui;
      } else {
        doc.tipDocument = FacturaEmisaTipDocument.BON_FISCAL_FARA_CUI;
        doc.clientCui = null;
      }

      doc.docNumber = "OrderId " + order.getId();
      // Kind 3 with the order id gives the order's document id; invoices use kind 8 with the
      // invoice id.
      doc.docId = RestLogic.getInstance().getDocumentId(3, order.getId());

      docs.put(order, doc);
      // The stock location comes from the order's table: table, then its location, whose id is
      // used as the warehouse for the stock lookup.
      int id_general = order.getTable();
      DeviceGroup generalNumber = RestLogic.getInstance().getTable(id_general);
      int id_locatie = generalNumber.locationId;
      Location2 locatie = RestLogic.getInstance().getLocation(id_locatie);

      Vector<OrderItemRecord> group = groups.get(order);
      for (OrderItemRecord record : group) {
        ExportDocumentLine line = new ExportDocumentLine();
        line.quantity = record.quantity;
        int id_magazie;
        id_magazie = locatie.id;
        // The first stock found for the product at that location is used. With none, -1 makes
        // appendFacturaIesire use the default warehouse setting.
        List<Integer> ids = RestLogic.getInstance().findStockIds(record.productId,id_magazie);
        if (ids.size() > 0) {
          line.warehouseId = ids.get(0);
        } else {
          line.warehouseId = -1;
        }

        line.productId = record.productId;
        line.amount = record.amount;
        line.taxRate = record.taxRate;

        Integer categoryId = ProductCatalog.getInstance().findCategoryId(record.productId);
        CategoryItem category = ProductCatalog.getInstance().findType(categoryId);
        line.categoryCode = category.code;

        doc.addLine(line);
      }
    }

    Vector<InvoiceData> all = new Vector<InvoiceData>();
    // Invoices of document types 3 and 4 are collected into one list, each query using the same
    // period and the -1 partner and agent values set in buildReportParams.
    Hashtable invoiceConstraints = buildReportParams(startDate, endDate, 3);
    Vector<InvoiceData> invoicesWithReceipt = InvoiceService.getInstance().findInvoices(invoiceConstraints, 2);
    all.addAll(invoicesWithReceipt);
    invoiceConstraints = buildReportParams(startDate, endDate, 4);
    all.addAll(InvoiceService.getInstance().findInvoices(invoiceConstraints, 2));

    Vector<ExportDocument> standalone = new Vector<ExportDocument>();
    for (InvoiceData invoice : all) {
      boolean hasSuppport = false;
      Vector<Integer> support = invoice.supportNoteIds;
      // An invoice with supporting notes rewrites the header of each supporting order's document,
      // turning it into an invoice with receipt. If a note is not among this period's orders, a
      // warning is added and that note is skipped.
      for (Integer aux : support) {
        int idSupportNote = aux.intValue();
        hasSuppport = true;
        Order order = cache.get(idSupportNote);
        if (order == null) {
          String msg = "Pentru factura emisa " + invoice.getNumber() + " / " + invoice.series + " , nota cu id-ul " + idSupportNote + " nu a fost gasita in aceeasi perioada de raportare cu factura emisa !  Corectati in baza a.i. factura emisa si notele 'suport' sa se regaseasca in acelasi export, APOI repetati operatia";
          warnings.add(msg);
        }
        ExportDocument doc = docs.get(order);
        if (doc != null) {
          // Only the header changes; the order's lines stay. Because this happens before the daily
          // merge, a relabelled receipt is exported on its own as an invoice with receipt instead
          // of joining the daily receipt.
          fillFacturaEmisaHeader(invoice, doc, true);
        }
      }
      // An invoice with no supporting notes becomes its own document, with lines taken from its
      // item records.
      if (!hasSuppport) {
        ExportDocument doc = new ExportDocument();
        fillFacturaEmisaHeader(invoice, doc, false);
        // fill the doc entries with the records corresponding to the invoice
        Vector<InvoiceItemRecord> records = InvoiceService.getInstance().findSupportNotes(invoice.id);
        for (InvoiceItemRecord item : records) {
          ExportDocumentLine line = new ExportDocumentLine();
          line.quantity = item.quantity;
          line.warehouseId = item.warehouseId;
          line.productId = item.productId;
          line.amount = item.amount;
          line.taxRate = item.taxRate;

          Integer categoryId = ProductCatalog.getInstance().findCategoryId(item.productId);
          CategoryItem category = ProductCatalog.getInstance().findType(categoryId);
          line.categoryCode = category.code;
          doc.addLine(line);
        }
        standalone.add(doc);
      }
    }

    // receipts without a fiscal code are merged into one document per day
    Vector<ExportDocument> allDocuments = new Vector<ExportDocument>();
    // Keyed by "BF_" plus the day in DATE_FORMAT_RO. The first order of each day supplies the
    // merged document's id, and receiptCount counts how many orders were merged.
    Map<String, ExportDocument> myReceipts = Collections.synchronizedMap(new LinkedHashMap<String, ExportDocument>());
    for (Order order : docs.keySet()) {
      ExportDocument doc = docs.get(order);
      switch (doc.tipDocument) {
        case BON_FISCAL_CU_CUI:
        case FACTURA_CU_BON_FISCAL:
        case FACTURA_FARA_BON_FISCAL:
          allDocuments.add(doc);
          break;
        case BON_FISCAL_FARA_CUI:
          Date date = new Date(order.getStopTime());
          String myDate = Formatters.DATE_FORMAT_RO.format(date);
          String bonFiscalKey = "BF_" + myDate;
          ExportDocument myReceipt = myReceipts.get(bonFiscalKey);
          if (myReceipt == null) {
            myReceipt = new ExportDocument();
            myReceipt.docDate = new Timestamp(DateUtilsNoarch.getStartOfDay(date).getTime());
            myReceipt.dueDate = myReceipt.docDate;
            myReceipt.tipDocument = FacturaEmisaTipDocument.BON_FISCAL_FARA_CUI;
            myReceipt.clientCui = null;
            myReceipt.docNumber = bonFiscalKey;
            myReceipt.docId = RestLogic.getInstance().getDocumentId(3, order.getId());
            myReceipts.put(bonFiscalKey, myReceipt);
          }
          myReceipt.receiptCount++;
          for (ExportDocumentLine myReceiptLine : doc.lines) {
            myReceipt.addLine(myReceiptLine);
          }
          break;
        default:
          // Any new document type must be handled in this switch, or the whole export stops with
          // this exception.
          throw new RuntimeException("Unhandled tipDocument");
      }
    }
    for (ExportDocument myDoc : myReceipts.values()) {
      allDocuments.add(myDoc);
    }

    // first export the docs corresponding to orders
    for (ExportDocument item : allDocuments) {
      appendFacturaIesire(item, item.lines, sbFacturi, sbEntries);
    }
    // then the standalone invoices
    for (ExportDocument item : standalone) {
      appendFacturaIesire(item, item.lines, sbFacturi, sbEntries);
    }

    String fOut = destinationPath + File.separator + "import_facturi_iesire.csv";
    String fileContent = FileUtils.readFileToString(facturiIesireFile);
    fileContent = fileContent.replace("%%items%%",sbFacturi.toString());
    FileUtils.writeTextToFile(fOut,fileContent);

    fOut = destinationPath + File.separator + "import_facturi_iesire_entries.csv";
    fileContent = FileUtils.readFileToString(facturiIesireEntriesFile);
    fileContent = fileContent.replace("%%items%%",sbEntries.toString());
    FileUtils.writeTextToFile(fOut,fileContent);
  }

  /**
   * Overwrites doc's header with the invoice's document id (kind 8), number and dates. The type
   * becomes invoice with receipt when suppException is true, otherwise invoice without receipt.
   * clientCui is cleared for both.
   */
  private static void fillFacturaEmisaHeader(InvoiceData invoice, ExportDocument doc, boolean suppException) {
    boolean hasSuppport = suppException;
    doc.tipDocument = hasSuppport ? FacturaEmisaTipDocument.FACTURA_CU_BON_FISCAL : FacturaEmisaTipDocument.FACTURA_FARA_BON_FISCAL;
    doc.docId = RestLogic.getInstance().getDocumentId(8, invoice.id);
    doc.docNumber = invoice.getNumber();
    doc.dueDate = invoice.dueDate;
    doc.docDate = invoice.dateAdded;
    doc.clientCui = null;
  }

  /**
   * Appends one header row and its detail rows for doc.
   */
  private void appendFacturaIesire(ExportDocument doc, Vector<ExportDocumentLine> lines, StringBuffer sbFacturi, StringBuffer sbEntries) {

    // When aggregateReceipts is on, detail rows are summed per category, VAT rate, analytic
    // account and account id, and written after the loop. Otherwise each line becomes its own row.
    boolean aggregateReceipts = AppSettings3.getInstance().aggregateReceipts;

    // CASA is used when the document carries no valid client code.
    String client = "CASA";
    if (Validators.correctString(doc.clientCui)) {
      client = doc.clientCui;
    }

    String template = FileUtils.readFileToString(this.facturiIesireItemsFile);
    // The receipt count column is filled only for merged receipts without CUI; every other type
    // leaves it empty.
    String line = template.replace("%%id_doc_iesire%%", doc.docId + "")
            .replace("%%nr_doc%%", doc.docNumber)
            .replace("%%client_cui_nume%%", client)
            .replace("%%data_doc%%", Formatters.DOTTED_DATE_FORMAT_RO.format(doc.docDate))
            .replace("%%data_scadenta%%", Formatters.DOTTED_DATE_FORMAT_RO.format(doc.dueDate))
            .replace("%%tip_document%%", doc.tipDocument.getCod())
            .replace("%%nr_bonuri%%", doc.tipDocument == FacturaEmisaTipDocument.BON_FISCAL_FARA_CUI ? doc.receiptCount + "" : "");

    sbFacturi.append(line + lineEnding);

    Map<String, Double> aggregates = Collections.synchronizedMap(new LinkedHashMap<String, Double>());
    for (ExportDocumentLine item : lines) {
      int id_prod = item.productId;
      int id_stoc = RestLogic.getInstance().findStockId(id_prod);
      Product prod = ProductCatalog.getInstance().getProduct(id_prod);

      // The rate is rounded to two places, scaled by 100 and printed without decimals, so 0.09
      // gives 9.0 and the column reads "9".
      Double aux = MathUtils.round(item.taxRate.doubleValue(), 2) * 100;
      String cota = MoneyFormat.formatRounded(aux, 0);

      String contTemp;
      String orderKey;
      String udm = "buc";
      int accountTypeId;
      // Stock products use account.analyticCode.vat and the unit label of the stock's unit.
      // Non-stock products use account.warehouseCode with no VAT part and the unit "buc".
      if (id_stoc > 0) {
        orderKey = "%%cont%%" + "." + "%%codmagazie%%" + "." + "%%cotatva%%";
        Stock stoc = StockLogic.getInstance().findStock(id_stoc);
        Account cont = StockLogic.getInstance().getAccount(stoc.getIdTipArticol());
        String contSintetic = cont.code;
        int idUnit = stoc.getIdUnit();
        Modification um = ModificationService.getInstance().lookupById(idUnit);
        udm = um.label;
        contTemp = orderKey.replace("%%cotatva%%", cota)
                .replace("%%cont%%", contSintetic);
        accountTypeId = cont.id;
      } else {
        orderKey = "%%cont%%" + "." + "%%codmagazie%%";
        int id_locatie = RestLogic.getInstance().getAccountId(id_prod);
        Account client_ = StockLogic.getInstance().getAccount(id_locatie);
        contTemp = orderKey.replace("%%cont%%", client_.code);
        // For non-stock products the article type of the product's recipe is the account key, so the
        // aggregated row later looks up its name with that same id.
        accountTypeId = id_locatie;
      }
      String codMagazie;
      // A warehouse id of -1, meaning no stock at the location, falls back to the defaultWarehouse
      // setting as the code.
      if (item.warehouseId > 0) {
        Warehouse magazie = StockLogic.getInstance().findWarehouse(item.warehouseId);
        if (id_stoc > 0) {
          codMagazie = magazie.analyticCode;
        } else {
          codMagazie = magazie.code;
        }
      } else {
        codMagazie = AppSettings3.getInstance().defaultWarehouse;
      }
      String analitic = contTemp.replace("%%codmagazie%%", codMagazie);
      String analiticVal = analitic;
      if (aggregateReceipts) {
        // key layout: category_cota_analitic_accountTypeId
        String analiticValue = item.categoryCode + "_" + cota + "_" + analitic + "_" + accountTypeId;
        if ((aux = aggregates.get(analiticValue)) == null) {
          aux = 0.00D;
        }
        aux += item.amount;
        aggregates.put(analiticValue, aux);
      } else {
        String lineE = FileUtils.readFileToString(this.facturiIesireEntriesItemsFile);
        lineE = lineE.replace("%%id_doc_iesire%%", doc.docId + "")
                .replace("%%cont_contabil_analitic%%", analiticVal)
                .replace("%%denumire_articol%%", AsciiText.format(prod.getName().toUpperCase()))
                .replace("%%um%%", AsciiText.format(udm))
                .replace("%%tva%%", cota)
                .replace("%%cantitate%%", MoneyFormat.formatDecimal(item.quantity.doubleValue()))
                .replace("%%valoare_cu_tva%%", MoneyFormat.formatAmount(item.amount.doubleValue()));
        sbEntries.append(lineE + lineEnding);
      }
    }
    // Each aggregated key becomes one row with quantity 1 and unit buc, labelled with the
    // category, the VAT rate and the account's name.
    if (aggregateReceipts) {
      Set<String> keys = aggregates.keySet();
      for (String analiticValue : keys) {
        String lineE = FileUtils.readFileToString(this.facturiIesireEntriesItemsFile);
        Vector tokens = TextUtils.split(analiticValue, '_');
        // Tokens by position: 0 is the category, 1 the VAT rate, 2 the analytic account, 3 the
        // account id used to fetch the name for the label.
        String analitic = (String) tokens.get(2);
        String cota = (String) tokens.get(1);
        String id_stoc_ = (String) tokens.get(3);
        Integer id_stoc_val = Integer.parseInt(id_stoc_);
        lineE = lineE.replace("%%id_doc_iesire%%", doc.docId + "")
                .replace("%%cont_contabil_analitic%%", analitic);
        Account cont = StockLogic.getInstance().getAccount(id_stoc_val);
        String tipReceipt = cont.name;
        lineE = lineE.replace("%%denumire_articol%%", "Vanzari BF " + ((String) tokens.get(0)) + " - TVA " + cota + "% - " + tipReceipt)
                .replace("%%um%%", "buc")
                .replace("%%tva%%", cota)
                .replace("%%cantitate%%", "1")
                .replace("%%valoare_cu_tva%%", MoneyFormat.formatAmount((aggregates.get(analiticValue)).doubleValue()));
        sbEntries.append(lineE + lineEnding);
      }
    }
  }

  /**
   * Builds the invoice query parameters: the period, -1 for partner and agent, and the requested
   * document type.
   */
  private static Hashtable buildReportParams(Date startDate, Date endDate, int tipFactura) {
    Hashtable params = new Hashtable();
    params.put(SmsStatus.DATE_FROM, startDate);
    params.put(SmsStatus.DATE_TO, endDate);
    params.put(SmsStatus.PARTNER_FILTER, -1);
    params.put("Agent", -1);
    params.put(SmsStatus.DOCUMENT_TYPE, tipFactura);
    return params;
  }

}
