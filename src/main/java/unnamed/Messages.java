/*
 * Holds the interface's texts as public static final String constants, grouped by comment into
 * dialog titles, buttons and labels, questions, errors and the texts of particular screens. The
 * class has no methods and no state, so callers read the constants directly. Most values are plain
 * words or sentences; a few are templates with {0} and {1} placeholders, halves meant to be joined
 * around a number, or prefixes ending in a space. Being constant expressions, the values are
 * copied at compile time into the classes that read them, so a changed text shows only after those
 * classes are recompiled as well.
 */
package unnamed;

/**
 * Textele interfetei (in romana, fara diacritice). Clasa nu e finala: LicenseController o extinde
 * ca sa foloseasca textele fara prefix.
 */
public class Messages {

    // titluri de dialog
    public static final String atentie = "Atentie";
    /**
     * The titles carry no final punctuation, unlike the questions further down that end in '?', so
     * they read as headings.
     */
    public static final String confirmare = "Confirmare";
    public static final String eroare = "Eroare";
    public static final String succes = "Succes";
    public static final String nuPotContinua = "Nu pot continua";
    public static final String operatieEsuata = "Operatie esuata";
    public static final String operatieExecutata = "Operatie executata";

    // butoane si etichete
    public static final String actiuni = "Actiuni";
    /**
     * This is the same text as regulaPreparareValueAdd below, but the two are separate constants,
     * so changing this button label leaves that preparation rule value as it is.
     */
    public static final String adauga = "Adauga";
    public static final String adaugaReteta = "Adauga reteta";
    public static final String administrare = "Administrare";
    public static final String alimentareCont = "Alimentare cont";
    public static final String atribut = "Atribut";
    public static final String cantitate = "Cantitate";
    public static final String categorie = "Categorie";
    public static final String cerereAprovizionare = "Cerere aprovizionare";
    public static final String client = "Client";
    public static final String codCasaMarcat = "Cod casa marcat";
    public static final String comanda = "Comanda";
    public static final String configurare = "Configurare";
    public static final String cotaTva = "Cota TVA";
    public static final String data = "Data";
    public static final String detalii = "Detalii";
    public static final String detaliiNota = "Detalii nota";
    /**
     * The constant names are English while the shown value is the Romanian text; logout is the one
     * whose value stays in English.
     */
    public static final String exit = "Iesire";
    public static final String exportXml = "Export XML";
    public static final String factura = "Factura";
    public static final String fidelitate = "Fidelitate";
    public static final String grup = "Grup";
    public static final String imprimante = "Imprimante";
    public static final String incarcaCasa = "Incarca casa";
    public static final String incasat = "Incasat";
    public static final String logout = "Logout";
    public static final String meniu = "Meniu";
    public static final String modifica = "Modifica";
    public static final String neautentificat = "Neautentificat";
    /**
     * The slash with a space on each side is part of the label itself, so one label stands for
     * both kinds of client.
     */
    public static final String persFizicaJuridica = "Persoana fizica / juridica";
    public static final String platouStart = "Platou start";
    public static final String precomanda = "Precomanda";
    public static final String premiiPosibile = "Premii posibile";
    public static final String pret = "Pret";
    public static final String printMeniu = "Print meniu";
    public static final String printPLU = "Print PLU";
    public static final String printRetete = "Print retete";
    public static final String produs = "Produs";
    public static final String produseInExcel = "Produse in Excel";
    public static final String produseRelated = "Produse related";
    public static final String promotie = "Promotie";
    public static final String protocol = "Protocol";
    public static final String reducereValorica = "Reducere valorica";
    public static final String retete = "Retete";
    public static final String salveaza = "Salveaza";
    public static final String salveazaReteta = "Salveaza reteta";
    public static final String servire = "Servire";
    public static final String sterge = "Sterge";
    public static final String tags = "Tags";
    public static final String tiparesteEtichetele = "Tipareste etichetele";
    public static final String tips = "Tips";
    /**
     * total and totalTips are separate labels; changing one does not change the other.
     */
    public static final String total = "Total";
    public static final String totalTips = "Total tips";
    public static final String unitateMasura = "Unitate masura";
    public static final String utilizatori = "Utilizatori";
    public static final String uzIntern = "Uz intern";
    public static final String valoare = "Valoare";
    public static final String verificareNota = "Verificare nota";

    // intrebari si indicatii
    public static final String aceastaRetetaVaFiStersa = "Aceasta reteta va fi stearsa";
    /**
     * Texts that end in '?' are questions; the others in this group are prompts or indications
     * with no final punctuation.
     */
    public static final String adaugamPersFizica = "Adaugam persoana fizica?";
    public static final String adaugamProdusulGeneric = "Adaugam produsul generic?";
    public static final String alegetiCuloarea = "Alegeti culoarea";
    public static final String alegetiFisierulDestinatie = "Alegeti fisierul destinatie";
    public static final String alegetiFisierulSursa = "Alegeti fisierul sursa";
    public static final String alegetiUnClient = "Alegeti un client";
    public static final String completatiCodProdusTips = "Completati codul produsului tips";
    public static final String completatiOrdineaDeServire = "Completati ordinea de servire";
    public static final String definitiCelPutinOPromotie = "Definiti cel putin o promotie";
    public static final String introducetiCodulFiscal = "Introduceti codul fiscal";
    public static final String marcatiSauStergeti = "Marcati sau stergeti";
    public static final String salvatiProdusulIntai = "Salvati produsul intai";
    /**
     * The hyphen in "tag-ul" is part of the Romanian word form and belongs to the shown text.
     */
    public static final String tagStergem = "Stergem tag-ul?";
    public static final String tiparimBonFiscal = "Tiparim bon fiscal?";
    public static final String tiparimNotaDuplicat = "Tiparim nota duplicat?";
    public static final String unitateMasuraStergem = "Stergem unitatea de masura?";
    /**
     * This is a label for an amount, distinct from the incarcaCasa button text above.
     */
    public static final String valoareIncarcaCasa = "Valoare incarcare casa";

    // erori
    public static final String codDejaFolosit = "Cod deja folosit";
    /**
     * The error texts are complete short messages with no placeholders, so they are shown exactly
     * as written.
     */
    public static final String codIncorect = "Cod incorect";
    public static final String codProdusTipsIncorect = "Cod produs tips incorect";
    /**
     * This is a full sentence naming another user only in general, so no argument has to be filled
     * in.
     */
    public static final String comandaDejaDeschisaDeAlt = "Comanda deja deschisa de alt utilizator";
    public static final String comandaGoala = "Comanda goala";
    public static final String comisionulNuENumar = "Comisionul nu e numar";
    public static final String contInexistentPtClient = "Cont inexistent pentru client";
    public static final String drepturiInsuficienteAdaugare = "Drepturi insuficiente pentru adaugare";
    public static final String drepturiInsuficienteManage = "Drepturi insuficiente pentru administrare";
    public static final String drepturiInsuficienteModificare = "Drepturi insuficiente pentru modificare";
    public static final String existaProdNemarcate = "Exista produse nemarcate";
    public static final String existaUnProdusCuAcestNume = "Exista un produs cu acest nume";
    public static final String nuAtiAlesNrPers = "Nu ati ales numarul de persoane";
    public static final String nuPutetiEfectuaModificariDupaNota = "Nu puteti efectua modificari dupa nota";
    public static final String nuPutetiEfectuaTransferDupaNota = "Nu puteti efectua transfer dupa nota";
    public static final String soldPeMinus = "Sold pe minus";
    /**
     * This message has no number in it; any amounts shown next to it have to come from elsewhere.
     */
    public static final String tipurileDePlataNuAcopera = "Tipurile de plata nu acopera totalul";
    /**
     * The text ends with a colon and a space, so names appended directly after it stay separated:
     * this text + "A, B" reads "Urmatoarele promotii folosesc acest produs: A, B".
     */
    public static final String urmatoarelePromotiiFolosescAcestProdus = "Urmatoarele promotii folosesc acest produs: ";
    public static final String valoareIncorecta = "Valoare incorecta";

    // lipite in jurul numarului maxim: maxProducts1 + n + maxProducts2
    public static final String maxProducts1 = "Numarul maxim de produse este ";
    /**
     * This half starts with a space and neither half holds the number, so maxProducts1 + 5 +
     * maxProducts2 gives "Numarul maxim de produse este 5 !".
     */
    public static final String maxProducts2 = " !";

    // cheile si valorile din informatiile produsului pentru modurile de preparare
    public static final String modPreparareKey = "Mod preparare";
    /**
     * Because these are keys and values of a product's information, they act as data as well as
     * labels; a change here has to match the information already recorded under the old text.
     */
    public static final String regulaPreparareKey = "Regula preparare";
    public static final String regulaPreparareValueAdd = "Adauga";
    /**
     * The trailing space keeps the prefix apart from what follows: "Cu " + "lamaie" reads "Cu
     * lamaie".
     */
    public static final String regulaPreparareValueAddPrefix = "Cu ";
    public static final String regulaPreparareValueExclude = "Exclude";
    /**
     * The same rule applies here: "Fara " + "ceapa" reads "Fara ceapa", with no space to add in
     * between.
     */
    public static final String regulaPreparareValueExcludePrefix = "Fara ";

    // administrare: TVA, unitati de masura
    public static final String completatiCorectCampurile = "Completati corect campurile";
    /**
     * Like the other deletion prompts, this is a question ending in '?'.
     */
    public static final String stergemCotaTva = "Stergem cota TVA?";
    public static final String unitateMasuraCompletati = "Completati unitatea de masura";

    // valute
    public static final String denumire = "Denumire";
    /**
     * Denumire and Implicit serve as column or field labels on the currency screen.
     */
    public static final String implicit = "Implicit";
    public static final String valute = "Valute";

    // subcategorii
    public static final String codDepartament = "Cod departament";
    public static final String comision = "Comision";
    public static final String valuta = "Valuta";
    /**
     * The slash is part of the text, which reads as price per kilogram.
     */
    public static final String pretKg = "Pret/kg";

    // administrare: setari, imprimante, utilizatori
    public static final String renunta = "Renunta";
    /**
     * Renunta heads this group, and the remaining constants are single-word labels for the
     * settings, printers and users screens.
     */
    public static final String adresa = "Adresa";
    public static final String nota = "Nota";
    public static final String login = "Login";
    public static final String nume = "Nume";
    /**
     * Parola and schimbaParola are separate constants, so renaming one label leaves the other
     * untouched.
     */
    public static final String parola = "Parola";
    public static final String schimbaParola = "Schimba parola";
    public static final String grupuri = "Grupuri";
    public static final String drepturi = "Drepturi";
    public static final String ecran = "Ecran";
    public static final String drept = "Drept";

    // livrari: comanda de livrare (OrderPanel)
    public static final String aici = "Aici";
    public static final String bonFiscal = "Bon fiscal";
    public static final String cantar = "Cantar";
    /**
     * This is a complete sentence shown as it is, with no placeholder for the payment type.
     */
    public static final String casaMarcatUnModPlata = "Casa de marcat accepta un singur mod de plata";
    public static final String codFiscal = "Cod fiscal";
    public static final String idOrderNegasitInBaza = "Comanda nu exista in baza";
    public static final String iesitiPePlan = "Iesiti pe plan";
    public static final String incarca = "Incarca";
    public static final String intermediara = "Intermediara";
    public static final String introducetiIdOrder = "Introduceti ID-ul comenzii";
    public static final String marcaj = "Marcaj";
    public static final String masaDejaDeschisaDeTine = "Masa este deja deschisa de tine";
    public static final String nuAtiCompletatDetalii = "Nu ati completat detaliile comenzii";
    public static final String optiuni = "Optiuni";
    public static final String oraLivrare = "Ora livrare";
    public static final String platou = "Platou";
    public static final String platouGata = "Platou gata";
    /**
     * The {0} and {1} are java.text.MessageFormat placeholders, as MoneyFormat.translate fills
     * them: with the arguments "Supa" and "12" the result is "Produsul Supa nu este in comanda nr
     * 12". The arguments are strings, so a number is inserted as it was formatted, without
     * MessageFormat grouping. An apostrophe added to this template would be read as a quote and
     * would vanish unless it is doubled.
     */
    public static final String produsneGasitInComandaNr = "Produsul {0} nu este in comanda nr {1}";
    public static final String proforma = "Proforma";
    public static final String recalculeazaNota = "Recalculeaza nota";
    public static final String reincarcaClienti = "Reincarca clienti";
    public static final String retur = "Retur";
    public static final String schimbaOspatar = "Schimba ospatar";
    public static final String totalCasaMarcat = "Total casa de marcat";
    /**
     * This is three headings in one text, separated by " / ", with all three kept in a single
     * label.
     */
    public static final String totalDispBlocat = "Total / disp / blocat";
    public static final String transfera = "Transfera";
    /**
     * A single message covers both a wrong user and a wrong password, without saying which one
     * failed.
     */
    public static final String utilizatorSauParolaIncorecta = "Utilizator sau parola incorecta";
    // the second touch screen's order screen (BaseOrderPanel)
    public static final String sold = "Sold";
    /**
     * These are one-word labels for the second touch screen's order screen; trimite and tipareste
     * are separate from the similar print texts above.
     */
    public static final String persoane = "Persoane";
    public static final String codAutentificare = "Cod autentificare";
    public static final String reincarca = "Reincarca";
    public static final String mese = "Mese";
    public static final String trimite = "Trimite";
    public static final String tipareste = "Tipareste";
}
