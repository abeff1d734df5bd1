package unnamed;

/**
 * The settings as typed fields, read once at start-up from AppSettings (each field from the
 * setting of the same name, with its default).
 */
public final class AppSettings3 {

    /**
     * null until apply has run; getInstance returns exactly this field.
     */
    private static AppSettings3 instance;

    final AppSettings settings;

    // autentificarea
    public int loginFlags = s().getInt("loginFlags", 0);
    /**
     * A missing or non-numeric value gives the default, here 30.
     */
    public int loginTimeout = s().getInt("loginTimeout", 30);
    public int loginRetries = s().getInt("loginRetries", 3);
    public String loginMask = s().getString("loginMask", "*");
    public int labelFontSize = s().getInt("labelFontSize", 14);

    // limbile meniului electronic (insidemenu): principala, apoi doua optionale
    public String primaryLanguage = s().getString("primaryLanguage", "RO");
    /**
     * null when the setting is absent, not an empty string; readers must test for null.
     */
    public String secondaryLanguage = s().getString("secondaryLanguage", null);
    public String tertiaryLanguage = s().getString("tertiaryLanguage", null);

    // handheld-urile: la incasare se tipareste nota cu platile
    public boolean printReceiptOnCashIn = s().getBoolean("printReceiptOnCashIn");

    // adresa serverului JSON (JsonSender); fiecare '=' devine ':'
    public String jsonUrl = s().getString("jsonUrl", null);

    // front office: ecranul de comanda, nota, plata
    public String tipMappings = s().getString("tipMappings", "");
    public int decimalDigits = s().getInt("decimalDigits", 2);
    public int fontSize = s().getInt("fontSize", 14);
    /**
     * Absent, or anything but "true", gives false, so every flag read this way is off by default.
     */
    public boolean protocolEnabled = s().getBoolean("protocolEnabled");
    public boolean tipsEnabled = s().getBoolean("tipsEnabled");
    public boolean pricesEnabled = s().getBoolean("pricesEnabled");
    public boolean proformaEnabled = s().getBoolean("proformaEnabled");
    public boolean allowMarkPaid = s().getBoolean("allowMarkPaid");
    public boolean autoPrint = s().getBoolean("autoPrint");
    public boolean serveOnSave = s().getBoolean("serveOnSave");
    public boolean paymentNeedsLogin = s().getBoolean("paymentNeedsLogin");
    // dreptul cerut la autentificare (gol: orice utilizator)
    public String loginMode = s().getString("loginMode", "");
    public boolean returEnabled = s().getBoolean("returEnabled");
    public boolean returNeedsLogin = s().getBoolean("returNeedsLogin");
    public int columns = s().getInt("columns", 5);
    public int pageSize = s().getInt("pageSize", 30);
    public int cellHeight = s().getInt("cellHeight", 60);
    public int cellWidth = s().getInt("cellWidth", 100);
    public boolean sorted = s().getBoolean("sorted");
    public boolean useItemList = s().getBoolean("useItemList");
    // latimile relative ale coloanelor tabelului de comanda, de ex. "4,1,1,1"
    public ColumnWidthProvider columnSizes = column -> {
        java.util.Vector<String> w = StringUtils.split(s().getString("columnSizes", "4,1,1,1"), ',');
        // Re-read from the table on every call, not once. With "4,1,1,1", column 0 gives 4 and
        // column 7 gives 1; "2.9" truncates to 2.
        return column < w.size() ? (int) NumberUtils.parseDouble(w.get(column)) : 1;
    };
    public boolean sendBeforeBill = s().getBoolean("sendBeforeBill");
    /**
     * 0 when the setting is absent or not a number.
     */
    public int maxProduse = s().getInt("maxProduse", 0);
    public boolean allowDuplicateBill = s().getBoolean("allowDuplicateBill");
    public boolean cashInAfterBill = s().getBoolean("cashInAfterBill");
    public boolean authForSaveTable = s().getBoolean("authForSaveTable");
    public String supervisorRight = s().getString("supervisorRight", "");
    public boolean runAfterSend = s().getBoolean("runAfterSend");
    public boolean checkStock = s().getBoolean("checkStock");
    public boolean checkPaymentTotal = s().getBoolean("checkPaymentTotal");
    /**
     * Absent or non-numeric gives 0, since getDouble takes no default.
     */
    public double maxCashMovement = s().getDouble("maxCashMovement");
    public boolean closeDayReport = s().getBoolean("closeDayReport");
    public boolean confirmCloseDayReport = s().getBoolean("confirmCloseDayReport");
    public boolean editSelectedClient = s().getBoolean("editSelectedClient");
    public boolean authForCard = s().getBoolean("authForCard");
    public boolean authForPromotion = s().getBoolean("authForPromotion");
    // cititorul de carduri (tastatura): prefixul si sufixul pe care le trimite, lungimea codului
    public String cardReaderPort = s().getString("cardReaderPort", "");
    public String cardReaderPrefix = s().getString("cardReaderPrefix", "");
    public String cardReaderSuffix = s().getString("cardReaderSuffix", "");
    public int cardReaderLength = s().getInt("cardReaderLength", 0);
    // end front office

    // produsele: se accepta doua produse cu acelasi nume
    public boolean allowDuplicates = s().getBoolean("allowDuplicates");

    // controlul accesului: intrarea vanduta nu se mai scade si din contul principal
    public boolean skipPosting = s().getBoolean("skipPosting");

    // stocurile: fisa de magazie se poate filtra dupa tipul comenzii (efectuat / comanda ferma)
    public boolean comandaTypeFilterEnabled = s().getBoolean("comandaTypeFilterEnabled");
    // ce documente ofera transferul de stoc (nume TIP_TRANSFER_PRINT, cu virgula; gol: toate)
    public String transferPrintTypes = s().getString("transferPrintTypes", "");

    // livrari: dispeceratul (LivrariMainPanel) si comanda de livrare (OrderPanel)
    public int tableWidth = s().getInt("tableWidth", 200);
    public int firstLimitMinutes = s().getInt("firstLimitMinutes", 30);
    public int secondLimitMinutes = s().getInt("secondLimitMinutes", 45);
    public int ordersRefreshSeconds = s().getInt("ordersRefreshSeconds", 30);
    public boolean editRequired = s().getBoolean("editRequired");
    public boolean askPersonType = s().getBoolean("askPersonType");
    public boolean askDeliveryAddress = s().getBoolean("askDeliveryAddress");
    public boolean chooseLocation = s().getBoolean("chooseLocation");
    public boolean pirateModeEnabled = s().getBoolean("pirateModeEnabled");
    public String deliveryDateFormat = s().getString("deliveryDateFormat", "dd.MM.yyyy HH:mm");
    public String customerLabel = s().getString("customerLabel", "");
    public String managerPassword = s().getString("managerPassword", "");
    public String fiscalProductIds = s().getString("fiscalProductIds", "");
    public String requireWaiterPassword = s().getString("requireWaiterPassword", "");
    public String authRole = s().getString("authRole", "");
    public int menuFontSize = s().getInt("menuFontSize", 14);
    public int timeOffset = s().getInt("timeOffset", 0);
    public int discountMode = s().getInt("discountMode", 0);
    /**
     * 0 when the setting is absent or not a number.
     */
    public double orderValueLimit = s().getDouble("orderValueLimit");
    public int defaultPaymentTypeId = s().getInt("defaultPaymentTypeId", 1);
    public int menuDialogMode = s().getInt("menuDialogMode", 0);
    public int authDialogMode = s().getInt("authDialogMode", 0);
    public int authCodeMaxLength = s().getInt("authCodeMaxLength", 20);
    public int authCodeMinLength = s().getInt("authCodeMinLength", 0);
    public String authCodePrefix = s().getString("authCodePrefix", "");
    /**
     * The same provider object as columnSizes, so it also re-reads the setting on every call.
     */
    public ColumnWidthProvider columnWidths = columnSizes;
    public boolean allowPriceEdit = s().getBoolean("allowPriceEdit");
    public boolean askForPrinter = s().getBoolean("askForPrinter");
    public boolean printOnAdd = s().getBoolean("printOnAdd");
    public boolean splitLargeQuantities = s().getBoolean("splitLargeQuantities");
    public boolean showIngredients = s().getBoolean("showIngredients");
    public boolean showAvailableQuantity = s().getBoolean("showAvailableQuantity");
    public boolean showCantarButton = s().getBoolean("showCantarButton");
    public boolean showProductEntry = s().getBoolean("showProductEntry");
    public boolean showIntermediate = s().getBoolean("showIntermediate");
    public boolean showInvoice = s().getBoolean("showInvoice");
    public boolean showReloadClients = s().getBoolean("showReloadClients");
    public boolean showFidelity = s().getBoolean("showFidelity");
    public boolean showPromotion = s().getBoolean("showPromotion");
    public boolean showAccountTopUp = s().getBoolean("showAccountTopUp");
    public boolean showFiscalReceipt = s().getBoolean("showFiscalReceipt");
    public boolean showFiscalCode = s().getBoolean("showFiscalCode");
    public boolean requirePassword = s().getBoolean("requirePassword");
    public boolean confirmReturn = s().getBoolean("confirmReturn");
    public boolean cashRegisterRequired = s().getBoolean("cashRegisterRequired");
    public boolean passwordOnTopUp = s().getBoolean("passwordOnTopUp");
    public boolean assignWaiterOnSave = s().getBoolean("assignWaiterOnSave");
    public boolean useDefaultPrinter = s().getBoolean("useDefaultPrinter");
    public boolean autoMarkOnSave = s().getBoolean("autoMarkOnSave");
    public boolean autoMarkAfterMenu = s().getBoolean("autoMarkAfterMenu");
    public boolean requirePersons = s().getBoolean("requirePersons");
    public boolean requireClient = s().getBoolean("requireClient");
    public boolean requireDetails = s().getBoolean("requireDetails");
    public boolean stayOnOrderTab = s().getBoolean("stayOnOrderTab");
    public boolean protocolRequiresAuth = s().getBoolean("protocolRequiresAuth");
    public boolean passwordOnSend = s().getBoolean("passwordOnSend");
    public boolean askWaiter = s().getBoolean("askWaiter");
    /**
     * A copy of customerLabel's value taken here; initializers run top to bottom, so placed above
     * customerLabel it would copy null.
     */
    public String displaySettings = customerLabel;
    public int titleFontSize = s().getInt("titleFontSize", 18);
    public int priceDecimals = s().getInt("priceDecimals", 2);
    // the same settings as the touch screen's, under the names the delivery screens read
    public boolean showProtocol = protocolEnabled;
    public boolean showTips = tipsEnabled;
    public boolean showProforma = proformaEnabled;
    public boolean showReturn = returEnabled;
    public boolean markAllowed = allowMarkPaid;
    public boolean requireLogin = paymentNeedsLogin;
    /**
     * Holds maxProduse as read: 0 when the setting is absent.
     */
    public int maxProducts = maxProduse;
    public boolean allowDuplicate = allowDuplicateBill;
    public boolean autoCashOnPrint = cashInAfterBill;
    public boolean alwaysEditClient = editSelectedClient;
    public boolean passwordOnCardScan = authForCard;
    public boolean passwordOnPromotion = authForPromotion;
    public boolean tableRequiresAuth = authForSaveTable;
    // ecranul de productie rapida: 1 arata si detaliile (modul de preparare) fiecarei linii
    public int displayOption = s().getInt("displayOption", 0);
    // hotelul: produsul cu acest cod se incaseaza separat, fara bon fiscal
    public int specialProductCode = s().getInt("specialProductCode", -1);
    public boolean allowNegativeBalance = s().getBoolean("allowNegativeBalance");
    public boolean useVirtualKeypad = s().getBoolean("useVirtualKeypad");
    // produse pe un bon fiscal, 0 fara limita
    public int maxProductsPerReceipt = s().getInt("maxProductsPerReceipt", 0);
    public boolean chooseWaiterOnInvoice = s().getBoolean("chooseWaiterOnInvoice");
    public boolean transferAfterBill = s().getBoolean("transferAfterBill");
    // factura inaintea incasarii
    public boolean invoiceBeforePayment = s().getBoolean("invoiceBeforePayment");
    /**
     * The default is CR LF; a stored value is used exactly as typed, with no escape sequences
     * turned into characters.
     */
    public String lineEnding = s().getString("lineEnding", "\r\n");
    public String exportRoot = s().getString("exportRoot", "export");
    /**
     * The default is kept as literal text; nothing here expands the placeholders.
     */
    public String monetarMapping = s().getString("monetarMapping", "#{tipplata}=#{tipplata}_#{data}");
    public boolean aggregateReceipts = s().getBoolean("aggregateReceipts");
    public String defaultWarehouse = s().getString("defaultWarehouse", "");

    // the second touch screen's order screen: OrderScreen, BaseOrderPanel
    public boolean requireAuthForClient = s().getBoolean("requireAuthForClient");
    public boolean keepOrderOpen = s().getBoolean("keepOrderOpen");
    public boolean closeAfterSubmit = s().getBoolean("closeAfterSubmit");
    public boolean submitFlagOff = s().getBoolean("submitFlagOff");
    public boolean protocolAtPayment = s().getBoolean("protocolAtPayment");
    public boolean requireAllMenuOptions = s().getBoolean("requireAllMenuOptions");
    public boolean authForCode = s().getBoolean("authForCode");
    public boolean deleteFromTable = s().getBoolean("deleteFromTable");
    public boolean editAfterBill = s().getBoolean("editAfterBill");
    public boolean deleteAllPlateau = s().getBoolean("deleteAllPlateau");
    public boolean refreshOrderSalesAtClient = s().getBoolean("refreshOrderSalesAtClient");
    public boolean requireWaiter = s().getBoolean("requireWaiter");
    public int rowHeight = s().getInt("rowHeight", 30);
    /**
     * 0 when the setting is absent or not a number.
     */
    public int differenceProductCode = s().getInt("differenceProductCode", 0);
    // group orders (a car number on each): the order screen is GroupOrderPanel
    public boolean groupOrders = s().getBoolean("groupOrders");
    // the shop's till (RetailTable): the counter's table, -1 for the first table
    public int retailTableId = s().getInt("retailTableId", -1);
    // the discount on the order (RestaurantDialogUtils.applyDiscount): the right it needs, and the
    // loyalty points (any text: the client's account balance counts as points)
    public String discountRight = s().getString("discountRight", "");
    public String loyaltyPoints = s().getString("loyaltyPoints", "");
    // the same settings under the names the order screen's listeners read
    public boolean requireAuthForProtocol = protocolRequiresAuth;
    public boolean authForProtocol = protocolRequiresAuth;
    public boolean authForTopUp = passwordOnTopUp;
    /**
     * authLevel and adminRight both hold supervisorRight's value; they are empty when it is unset.
     */
    public String authLevel = supervisorRight;
    public String adminRight = supervisorRight;
    public int menuDialogOption = menuDialogMode;
    public String waiterAuthMode = loginMode;
    // the invoice of the order's products (RestaurantDialogUtils.addProductsToOrder): a waiter is
    // chosen for it; the generic product billed instead of the lines, when set
    public boolean chooseWaiterForProducts = s().getBoolean("chooseWaiterForProducts");
    public String genericProduct = s().getString("genericProduct", "");
    // the scale (cantar) the order screen reads: "tcp=host=port" or a serial port; empty for none
    public String scalePort = s().getString("scalePort", "");

    private AppSettings3(AppSettings settings) {
        this.settings = settings;
    }

    /**
     * Every field initializer reads through this shared instance while the object is being built;
     * each read is a query on the building thread's connection.
     */
    private static AppSettings s() {
        return AppSettings.getInstance();
    }

    /**
     * Builds a fresh instance and re-reads every setting; anyone holding the previous object keeps
     * its old values.
     */
    public static synchronized void apply(AppSettings settings) {
        instance = new AppSettings3(settings);
    }

    /**
     * null until apply has run at least once.
     */
    public static synchronized AppSettings3 getInstance() {
        return instance;
    }

    public static AppSettings3 getSettings() {
        return getInstance();
    }
}
