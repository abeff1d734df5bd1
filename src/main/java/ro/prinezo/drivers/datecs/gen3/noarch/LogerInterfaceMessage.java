package ro.prinezo.drivers.datecs.gen3.noarch;

/**
 * Lists the fixed Romanian-language messages the driver shows to the operator, each constant
 * holding one text returned by getText. Some texts contain numbered placeholders such as {0} and
 * {1}, and getText returns them unreplaced, so callers must fill them. LogerInterface's
 * addLogAndNotifyUser and addLogAndASKUser take one of these constants plus String params. Texts
 * that ask for OK suit notifications, and those asking YES or offering NO suit questions.
 */
public enum LogerInterfaceMessage {

    /**
     * No placeholders. The text tells the operator a retry follows in 20 seconds.
     */
    CONFIGURARE_ERONATA_SAU_PORT_INDISPONIBIL("CONFIGURARE ERONATA PORT SAU PORT INDISPONIBIL ! Remediati si apasati OK ! Reincerc in 20 secunde !"),
    CASA_NECONECTATA_SAU_INCORECT_CONFIGURATA_SAU_MOD_LUCRU_INCORECT("Casa de marcat NECONECTATA sau INCORECT CONFIGURATA sau NU E IN MOD CONEXIUNE PC ! Remediati si apasati OK !"),
    DEPASIRE_24H_EFECTUEZ_RAPORT_Z_AUTOMAT_VERIFICA_HARTIA("Depasire 24h de la ultimul raport Z, sau raport Z necesar . Voi efectua automat raportul Z ! Verifica hartia si apoi apasa OK "),
    DEPASIRE_24H_NECESAR_RAPORT_Z_MANUAL("Depasire 24h de la ultimul raport Z, sau raport Z necesar . Efectuati Z manual sau din programul de vanzare ! "),
    LIPSA_HARTIE("Lipsa hartie. Apasa OK dupa ce schimbi hartia si apesi C / Feed !"),
    MOD_FISCAL_INCORECT("Comanda nu se poate executa in modul fiscal curent. Verifica \"Conexiune PC\" si APOI apasa OK !"),
    NECESAR_DEBLOCARE_MANUALA_CASA_MARCAT("Casa trebuie deblocata Manual (tasta OFF, apoi TotaL) . Bonul curent trebuie anulat. APOI Apasa OK !"),
    NU_AM_PUTUT_DESCHIDE_BON_FISCAL("Nu am putut deschide bon fiscal . Verificati parola la utilizatorul 1 (0001). APOI Apasa OK !"),
    /**
     * {0} is the new speed value, and the operator must restart both the device and the
     * application.
     */
    AM_MODIFICAT_AUTOMAT_VITEZA("Am modificat viteza in {0} . Trebuie sa reporniti echipamentul fiscal SI fiscalWire !! "),
    /**
     * {0} is the tax setting and {1} the error code.
     */
    MODIFICARE_TVA_ESUATA("Nu am putut modifica cotele TVA pt setarea {0} . Cod eroare {1}"),
    BON_CURENT_ERORI_SINTAXA_TVA_GRESIT("Bonul curent are erori de sintaxa ( probabil cod tva gresit ) si va fi anulat . Pentru detalii consultati logul. Apasa OK pentru continuare !"),
    BON_CURENT_ERORI_SINTAXA_TIP_PLATA_GRESIT("Bonul curent are erori de sintaxa ( probabil cod tip plata gresit ) si va fi anulat . Pentru detalii consultati logul. Apasa OK pentru continuare !"),

    DEBITING_CREDITING_CANCELED__CHECK_FIRST("Operatie esuata ! Apasa Verifica inainte de retragere !!"),

    /**
     * Two placeholders: {0} the device, {1} the configured serial library name. The embedded \n
     * splits the text over two lines.
     */
    FISCAL_PRINTER_CANNOT_BE_USED_DIRECTLY(
        "Echipamentul {0} este incompatibil dpdv legal cu libraria seriala configurata (\"{1}\").\n" +
        "Refaceti setarile si daca e cazul instalati DuDe ! Programul se va inchide automat in 5 minute !"
    ),
    EROARE_CITIRE_COTE_TVA("Eroare la citire cote TVA. Se recomanda repornirea FiscalWire si verificarea echipamentului fiscal !"),

    REMEDIAZA_CAUZA("REMEDIAZA CAUZA SI APASA OK . DACA PROBLEMA PERSISTA SARI PESTE BON "),
    COMANDA_NEPERMISA_24H_SAU_MOD_FISCAL_INCORECT_SAU_ERR_COMANDA("Comanda nepermisa - DEPASIRE 24h ( Z nescos ) sau MOD FISCAL INCORECT sau EROARE DE COMANDA !"),
    /**
     * The whole message is the first param, for free text that has no template.
     */
    PARAMS_ONLY_TEXT("{0}"),
    LIPSA_BT_MAC("LIPSA CONFIGURARE MAC CASA MARCAT ! Reconfigurati !! Mai incerc mai tarziu"),
    LIPSA_CONEXIUNE_VERIFICATI_DEVICE("Nu am realizat conexiunea ! Verificati device-ul remote si MAC-ul !!"),

    /**
     * {0} is the device name. The text spans two lines via \n.
     */
    FISCAL_PRINTER_CANNOT_BE_USED_DIRECTLY_ANDROID(
            "Echipamentul {0} nu poate fi conectat dpdv legal pe platforma Android , la data curenta .\n" +
            "Acest echipament se poate folosi momentan doar pe windows, cu aplicatia DuDe instalata ! Programul se va inchide automat in 5 minute !"
    ),
    /**
     * {0} is the directory path.
     */
    DIRECTORUL_NU_EXISTA_SAU_ESTE_FISIER(
        "ERROR : Directorul {0} Nu exista sau este fisier. Programul se va inchide . Corectati si reporniti !!"
    ),
    /**
     * {0} holds the description of the faulty receipt.
     */
    BON_ERONAT("Bon eronat : {0}"),

    /**
     * {0} is the file that could be neither moved nor deleted.
     */
    NU_POT_MUTA_FISIERUL("NU POT MUTA SI NICI STERGE fisierul {0} !! Raportati la IT-ul dvs cazurile de bonuri dublate daca apar !!"),
    /**
     * {0} is the file and {1} the destination directory, where a same-named file blocks the move.
     */
    NU_POT_MUTA_FISIERUL_DESTIONATION_EXISTS("NU POT MUTA fisierul {0} in directorul {1} !! Exista deja un fisier cu acelasi nume care nu poate fi sters !! Trebuie sters manual, APOI APASATI OK"),
    NU_POT_MUTA_FISIERUL_TREBUIE_STERS_MANUAL("NU POT STERGE FISIERUL {0} !! Trebuie sters manual altfel se pot dubla bonurile !! . APOI APASATI OK "),
    /**
     * {0} is the directory that must be created manually with write rights.
     */
    NU_POT_CREA_DIRECTORUL_TREBUIE_CREAT_MANUAL("NU POT CREA DIRECTORUL {0} !! Trebuie creat manual si cu drepturi de scriere . Programul se va inchide, trebuie repornit manual !! "),
    NU_POT_INSTANTIA_XMLREADER("NU_POT_INSTANTIA_XMLREADER!!"),
    /**
     * A confirmation question with no placeholders, answered with YES.
     */
    CONFIRMARE_SCHIMBARE_COTE_TVA("Atentie ! Este necesara schimbarea cotelor de TVA din echipamentul fiscal. Apasati YES pentru confirmare ! "),

    /**
     * {0} is the number of print attempts so far. Answering no skips the receipt.
     */
    BON_CU_ERORI_RETRY_OR_GIVEUP("BONUL ARE DEJA {0} INCERCARI DE TIPARIRE . VREI SA MAI INCERC (daca apesi NU voi sari peste acest bon) "),

    RAPORT_XML_FINALIZAT("Success: Raport XML Finalizat . Fisierele au fost salvate in \"{0}\""),
    /**
     * {0} is the file name and {1} the folder.
     */
    RAPORT_XML_FINALIZAT_DUK("Success: Raport XML Finalizat . Pentru DUK folositi fisierul \"{0}\" din folderul {1}\"")

    ;

    /**
     * Set once in the constructor for each constant and never changed afterwards.
     */
    private String roText;
    
    LogerInterfaceMessage( String roText ) {
        this.roText = roText;
    }

    public final String getText(){
        return this.roText;
    }

}
