/*
 * Static Swing helpers for a restaurant point-of-sale screen. They close the business day, pick
 * preparation modifiers for a product, move stock between warehouses with a printout or a delivery
 * note, and edit an order's fiscal code or its discount and loyalty points. They also print
 * labels, add stock items and ask for quantities or prices on a keypad. The window routines move
 * the content pane of MainWindow.frame into a fresh JFrame, dispose the old frame and update
 * MainWindow.frame and MainWindow.fullScreen, so later dialogs parent to the new window. Modifier
 * editing parses a comma-separated string into a vector, lets toggle buttons edit that vector in
 * place, then joins it back.
 */
package unnamed;


import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.PowerSearchProduct;
import ro.ixsanix.restaurant.gui.AddProductiePanel;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.RegistreInterne;
import ro.ixsanix.restaurant.store.cl.OrdersImpl;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.stocks.gui.StockInput;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TIP_TRANSFER_PRINT;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * All members are static. The only mutable state is the production panel reference below;
 * everything else reads shared singletons such as RestLogic, AppSettings and StockLogic.
 */
public class RestaurantDialogUtils extends Messages {
    /**
     * Written only by setProductiePanel and read only by getProductiePanel. It is null until a
     * caller sets it, and nothing in this class clears it.
     */
    private static AddProductiePanel productiePanel;

    /**
     * Opens a window only when AuthManager returns a panel for the requested type. A null panel
     * and an AuthorizationException both end silently, so a user without the right sees no window
     * and no message.
     */
    public static void openAdministrationPanel(final AdminPanelType o) {
        try {
            final AdministrationPanel panel;
            if ((panel = AuthManager.getInstance().getAdministrationPanel(o)) != null) {
                new AdminPanelWindow(panel).setVisible(true);
            }
        } catch (AuthorizationException ignored) {
        }
    }

    /**
     * Closes the newest open day in a fixed order: confirm, require every order closed, warn the
     * operator to wait, run RestLogic.closeDay, then optionally confirm the printed report. Every
     * refusal or failure ends with a dialog and no exception; o_id, the user and the component are
     * passed straight to closeDay.
     */
    public static void closeDay(final JComponent component, final RestLogic o, final int o_id, final Waiter user) {
        // The last element of the open-days vector is treated as the current day.
        // Vector.lastElement throws NoSuchElementException if no day is open.
        OpenDayRecord openDay = RestLogic.getOpenDays().lastElement();
        if (Dialogs.confirmDialog(
                component,
                "Doriti sa inchideti ziua "
                + openDay.label
                + " deschisa la "
                + Formatters.DATE_AND_TIME_FORMAT.format(openDay.openedAt),
                Messages.confirmare)) {
            // Checked only after the operator confirms, and before anything is changed, so a
            // refusal here leaves the day fully open.
            if (!o.allOrdersClosed()) {
                Dialogs.okFocusEaterDialog("Va rog inchideti toate notele de plata", Messages.nuPotContinua);
                return;
            }

            // The warning comes before the close call, so the operator is told to wait for the
            // final success message while the close runs.
            Dialogs.okFocusEaterDialog(
                    "NU inchideti programul inainte de \"Ziua a fost inchisa.\" !! Apasati OK pentru a continua",
                    "ATENTIE");
            // A true result means the day is closed. The report confirmation below runs only after
            // that, so answering it cannot undo the close.
            if (o.closeDay(o_id, openDay, user, component)) {

                Dialogs.okFocusEaterDialog("Ziua a fost inchisa.", Messages.operatieExecutata);

                // Both settings must be on for the printed-report question to appear. Answering no
                // leaves the day closed but skips confirmReportsPrinted and asks the operator to
                // check the reports.
                if (AppSettings3.getInstance().closeDayReport &&
                    AppSettings3.getInstance().confirmCloseDayReport) {
                    if (Dialogs.confirmDialog(component, "Raport tiparit corect", Messages.confirmare)) {
                        // A false result from confirmReportsPrinted returns before the success
                        // dialog, so the operator sees only the error.
                        if (!(o.confirmReportsPrinted())) {
                            Dialogs.errorDialog(component, "Eroare. Contactati suport tehnic", "Operatie neefectuata");
                            return;
                        }
                        Dialogs.okDialog(component, Messages.operatieExecutata, Messages.succes);
                    } else {
                        Dialogs.errorDialog(component, "Verificati rapoartele", Messages.atentie);
                        return;
                    }
                }
            } else {
                Dialogs.okFocusEaterDialog("Erori la inchiderea zilei. Contactati suport tehnic", Messages.operatieEsuata);
            }
        }
    }

    /**
     * Maps an index to one of six background colours in a repeating cycle. For example 0 gives
     * yellow, 7 gives 7 % 6 = 1, cyan, and 11 gives 5, light gray. -1 is the explicit white case.
     */
    public static Color colorForIndex(final int i) {
        if (i == -1) {
            return Color.WHITE;
        }
        // Java's % keeps the sign of the left operand, so a negative index other than -1, such as
        // -2 giving -2, matches no case and falls through to white.
        switch (i % 6) {
            case 0:
                return Color.YELLOW;
            case 1:
                return Color.CYAN;
            case 2:
                return Color.GREEN;
            case 3:
                return Color.ORANGE;
            case 4:
                return Color.PINK;
            case 5:
                return Color.LIGHT_GRAY;
        }

        return Color.WHITE;
    }

    /**
     * Builds the new comma-separated modifier text for a product. If the product info holds both a
     * modifier list and a rule, the current text is parsed, edited through toggle buttons and
     * rebuilt with the rule's prefix. Without them, one rule from the global preparations list is
     * appended. It returns an empty string for an unrecognised rule, when no preparations exist,
     * or when the dialog yields nothing.
     */
    public static String buildPreparationModifiers(final int prodID,
                                                   final String prodName,
                                                   final String prepMods1) {
        Vector
                prepMods2 = new Vector();
        final Hashtable infoList = ProductCatalog.getInstance().getProductInfo(prodID);
        // The product info hashtable supplies the comma-separated choices and the rule name.
        // Either being null or failing correctString sends control to the global-preparations
        // branch.
        final String modPrepBitsSeparator = (String) infoList.get(Messages.modPreparareKey);
        final String regPreparare = (String) infoList.get(Messages.regulaPreparareKey);

        final Vector<String> modPrepList;

        if (Validators.correctString(modPrepBitsSeparator) &&
                Validators.correctString(regPreparare)) {
            modPrepList = StringTools.split(modPrepBitsSeparator, ',');
            // The rule name is compared without case against the add and exclude values. Any other
            // rule skips both branches and reaches the final empty return.
            if (regPreparare.equalsIgnoreCase(Messages.regulaPreparareValueAdd)) {
                // prepMods1 holds entries already written with the prefix. Stripping them lets
                // showModifierDialog compare them against the bare names in modPrepList when it
                // marks buttons as selected.
                prepMods2 = stripPrefix(
                        StringTools.split(prepMods1, ','),
                        Messages.regulaPreparareValueAddPrefix.length());
                // The dialog adds and removes entries in prepMods2 itself, so the vector read on
                // the next line reflects the operator's toggles.
                showModifierDialog(
                        prodName,
                        modPrepList,
                        prepMods2,
                        new AddModifierStyle());
                // Rebuilds the stored form: each remaining entry gets the add prefix and a space,
                // and joinWithCommas joins them.
                return MoneyFormat.joinWithCommas(addPrefix(
                        prepMods2,
                        Messages.regulaPreparareValueAddPrefix));
            } else if (regPreparare.equalsIgnoreCase(Messages.regulaPreparareValueExclude)) {
                prepMods2 = stripPrefix(
                        StringTools.split(prepMods1, ','),
                        Messages.regulaPreparareValueExcludePrefix.length());
                showModifierDialog(
                        prodName,
                        modPrepList,
                        prepMods2,
                        new ExcludeModifierStyle());
                return MoneyFormat.joinWithCommas(addPrefix(
                        prepMods2,
                        Messages.regulaPreparareValueExcludePrefix));
            }
        } else {
            // Fallback when the product has no modifier list or rule. The chosen rule is appended
            // to any existing text, so existing "a,b" and chosen "c" give "a,b,c", and an empty
            // existing value gives just "c".
            final Vector<Preparation> preparations = RestLogic.getInstance().getPreparations();
            Vector preparationNames = new Vector();
            for (final Preparation preparation : preparations) {
                preparationNames.add(preparation.name);
            }
            if (preparations.size() > 0) {
                final String newRule = new PreparationDialog(
                        4,
                        preparations,
                        prodName).modPreparare;
                // An empty or invalid choice from the dialog returns an empty string rather than
                // the previous prepMods1 text.
                if (!Validators.correctString(newRule)) {
                    return "";
                }
                if (!Validators.correctString(prepMods1)) {
                    return newRule;
                } else {
                    return prepMods1 + "," + newRule;
                }
            }
        }
        return "";
    }

    /**
     * Pirate-mode characters are read from settings into one vector. The same vector is handed to
     * the click listener and, through attachPirateListeners, to the key and focus listeners of the
     * tabbed pane.
     */
    public static void installPirateModeListeners(final JTabbedPane listener) {
        final Vector charsForClickListener = new Vector();
        loadPirateModeChars(charsForClickListener);
        attachPirateListeners(listener, new TabPirateClickListener(
                charsForClickListener,
                listener), charsForClickListener);
    }

    /**
     * Same wiring as for a tabbed pane, but for any component, with the caller's handler receiving
     * the click callbacks.
     */
    public static void installPirateModeHandler(final Component listenerComponent,
                                                final PirateClickHandler handler) {
        final Vector charsForClickListener = new Vector();
        loadPirateModeChars(charsForClickListener);
        attachPirateListeners(listenerComponent,
                new PirateClickListener(
                        charsForClickListener,
                        handler,
                        listenerComponent), charsForClickListener);
    }

    /**
     * The key and focus listeners are always added. The mouse listener is added only while the
     * piratMode setting is true, so without it clicks are never handled, though keys and focus are
     * still tracked through the shared vector.
     */
    private static void attachPirateListeners(final Component comp,
                                              final MouseListener handler,
                                              final Vector vec) {
        comp.addKeyListener(new PirateKeyListener(vec));
        comp.addFocusListener(new PirateFocusListener(vec));
        if (AppSettings.getInstance().getBoolean("piratMode")) {
            comp.addMouseListener(handler);
        }
    }

    /**
     * Appends one Character per character of the piratModeCharsForClick setting, in order and
     * keeping duplicates. An empty or missing setting leaves the vector empty.
     */
    static void loadPirateModeChars(final Vector out) {
        final String charSpec = AppSettings.getInstance().getString("piratModeCharsForClick", "");
        for (int i = 0; i < charSpec.length(); i++) {
            out.add(new Character(charSpec.charAt(i)));
        }
    }

    /**
     * Replaces the current main window with a decorated, maximized frame that reuses the same
     * content pane. With flag true the window always exits on close; with flag false the
     * ignoreCloseButton setting decides.
     */
    public static void showMainWindow(boolean flag) {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice defaultScreenDevice = environment.getDefaultScreenDevice();
        GraphicsConfiguration defaultConfiguration = defaultScreenDevice.getDefaultConfiguration();


        JFrame oframe = new JFrame(defaultConfiguration);
        // Moving the existing content pane keeps every component and its state. Only the
        // surrounding frame is new.
        oframe.setContentPane(MainWindow.frame.getContentPane());
        oframe.validate();

        // Clears any full-screen window on the default device, so a frame made by enterFullScreen
        // or recreateFullScreen stops covering the screen.
        defaultScreenDevice.setFullScreenWindow(null);
        oframe.setExtendedState(Frame.MAXIMIZED_BOTH);


        // The size is the screen size minus 30 pixels in height; for example a 1920x1080 screen
        // gives 1920x1050.
        Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
        maxSize.setSize(
                maxSize.getWidth(),
                maxSize.getHeight() - 30);
        oframe.setExtendedState(Frame.MAXIMIZED_BOTH);
        oframe.setSize(maxSize);

        boolean ignoreClose = false;
        if (!flag) {
            ignoreClose = AppSettings.getInstance().getBoolean("ignoreCloseButton");
        }
        oframe.setTitle(MainWindow.title + "      build " + MainWindow.build + " - " + MainWindow.buildInfo);
        // DO_NOTHING_ON_CLOSE makes the title-bar close button do nothing. Otherwise closing the
        // window ends the JVM.
        oframe.setDefaultCloseOperation(ignoreClose ? WindowConstants.DO_NOTHING_ON_CLOSE : WindowConstants.EXIT_ON_CLOSE);
        oframe.setVisible(true);

        // The old frame is disposed only after the new one is visible. The static reference is
        // then switched, so later dialogs use the new frame as parent.
        MainWindow.frame.dispose();
        MainWindow.frame = oframe;
        MainWindow.fullScreen = false;
    }

    /**
     * Passes false, so the ignoreCloseButton setting always applies when restoring.
     */
    public static void restoreMainWindow() {
        showMainWindow(false);
    }

    /**
     * Builds an undecorated frame around the current content pane and makes it the default
     * device's full-screen window, then disposes the old frame and records full-screen state in
     * MainWindow.
     */
    public static void enterFullScreen() {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice defaultScreenDevice = environment.getDefaultScreenDevice();
        GraphicsConfiguration defaultConfiguration = defaultScreenDevice.getDefaultConfiguration();

        final JFrame frame_ = new JFrame(defaultConfiguration);
        frame_.setContentPane(MainWindow.frame.getContentPane());
        frame_.validate();
        // setUndecorated must run before the frame becomes displayable. Swing throws
        // IllegalComponentStateException otherwise, which is why it precedes setFullScreenWindow.
        frame_.setUndecorated(true);
        defaultScreenDevice.setFullScreenWindow(frame_);

        MainWindow.frame.dispose();
        MainWindow.frame = frame_;
        MainWindow.fullScreen = true;
    }

    /**
     * Drops length + 1 leading characters from each entry: the prefix plus its separating space.
     * With a 3-character prefix, "abc cheese" becomes "cheese". An entry shorter than length + 1
     * throws StringIndexOutOfBoundsException.
     */
    private static Vector<String> stripPrefix(final Vector<String> prepMods,
                                              final int length) {
        Vector v = new Vector();
        for (final String prepMod : prepMods) {
            v.add(prepMod.substring(length + 1));
        }
        return v;
    }

    /**
     * The inverse of stripPrefix: each entry becomes prefix, a space, then the entry, so a
     * stripped entry rebuilt with the same prefix comes out as it was before stripping.
     */
    private static Vector<String> addPrefix(Vector<String> prepMods, String prefix) {
        Vector v = new Vector();
        for (final String prepMod : prepMods) {
            v.add(prefix + " " + prepMod);
        }
        return v;
    }

    /**
     * Lays out one toggle button per available modifier on a grid and shows it in an OK dialog
     * titled with the product and the style's title. Each button's listener adds or removes its
     * text in prepMods; buildPreparationModifiers reads that vector after this method returns.
     */
    private static void showModifierDialog(final String prodName,
                                           final Vector<String> modPrepList,
                                           final Vector<String> prepMods,
                                           final ModifierStyle listener) {
        final JPanel bPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints gBC = new GridBagConstraints();
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.insets = new Insets(10, 10, 10, 10);
        gBC.weightx = 1.0d;
        gBC.weighty = 1.0d;
        gBC.gridheight = 1;
        gBC.gridwidth = 1;
        gBC.anchor = GridBagConstraints.CENTER;
        // Placement starts at the top-left cell. The zero weights set last are the ones
        // GridBagLayout applies.
        gBC.gridx = 0;
        gBC.gridy = 0;
        gBC.weightx = 0.0d;
        gBC.weighty = 0.0d;

        // four buttons per row
        for (final String str : modPrepList) {
            final JButton button = new JButton(str);
            // The initial look depends on whether the modifier is already in prepMods, so
            // reopening the dialog shows earlier choices.
            listener.style(button, prepMods.contains(str));
            button.addActionListener(new ModifierToggleListener(prepMods, str, listener, button));
            bPanel.add(button, gBC);
            gBC.gridx++;
            // Wraps after the fourth column; the fifth button lands at row 1, column 0.
            if (gBC.gridx == 4) {
                gBC.gridx = 0;
                gBC.gridy++;
            }
        }
        Dialogs.getJDialogOKButton(
                bPanel,
                MainWindow.frame,
                "Mod preparare " + prodName + " - " + listener.getTitle(),
                2).setVisible(true);
    }

    /**
     * Lets the operator pick source, destination and print type, then builds one StockTransferItem
     * per item that has a stock id. It either transfers between stores with a printout or creates
     * a delivery note through StockLogic.createAviz. It returns false when the dialog is
     * dismissed, when the source is missing, when a client is required and absent, or when no case
     * matches.
     */
    public static boolean printStockTransfer(final Component component,
                                             final boolean fromInterface,
                                             final Vector<Item2> masOut2Recipient,
                                             final double discountRate,
                                             final Waiter currentWaiter,
                                             final Order order) {
        TransferDialog daim = new TransferDialog(
                StockLogic.getInstance().getWarehouses(),
                TIP_TRANSFER_PRINT.getAll(
                        AppSettings3.getInstance().transferPrintTypes));
        Warehouse destMag = daim.destinatie;
        Warehouse origMag = daim.sursa;
        // Both warehouses null is taken as a dismissed dialog. A missing source alone is reported
        // after the item list is built.
        if ((destMag == null) && (origMag == null)) {
            return false;
        }
        final Vector productsList = new Vector();
        for (final Item2 orderItem : masOut2Recipient) {
            final StockTransferItem element = new StockTransferItem();
            // The code is the catalog product code turned into text. The name may be extended
            // below with the product's preparation modes.
            element.code = String.valueOf(ProductCatalog.getInstance().getProduct(orderItem.productId).getCod());
            element.name = orderItem.productName;
            final Vector<String> mp = ProductCatalog.getInstance().getPreparationModes(orderItem.productId);
            // Preparation modes are appended after a space, so a product with modes shows them in
            // the printed name.
            if (mp.size() > 0) {
                final String tm = StringTools.join(
                        mp,
                        true,
                        ' ');
                element.name = orderItem.productName + ' ' + tm;
            }
            final int stockID = RestLogic.getInstance().getStockId(orderItem.productId);
            // Items whose stock id is zero or negative are skipped and never reach the document.
            if (stockID > 0) {
                element.stockId = stockID;
                double stock = StockLogic.getInstance().getStock(stockID);
                // Negative stock is clamped, so -2.5 is transferred as 0.
                if (stock < 0.0d) {
                    stock = 0.0d;
                }
                // The quantity is the item's whole current stock, and the price is fixed at zero
                // for the document.
                element.quantity = stock;
                element.price = 0.0d;
                final String codBare = RestLogic.getInstance().getBarCode(orderItem.productId);
                if (codBare != null) {
                    element.barCode = codBare;
                }
                productsList.add(element);
            }
        }
        if (origMag == null) {
            Dialogs.errorDialog(
                    component,
                    "Magazia sursa nu exista",
                    Messages.nuPotContinua);
            return false;
        }
        AppSettings.getInstance().getString("societate", null);
        // Each print type maps to a price-type code passed on. The three internal-transfer cases
        // pass 2, 3 or 1 to transferBetweenStores; the two internal notes pass 2 or 1 with buyer
        // data from the company settings; the external note passes 1 with buyer data from the
        // order's client.
        switch (daim.tipTransferPrint) {
            case TRANSFER_INTERN_FARA_PRINT:
                return transferBetweenStores(
                        component,
                        fromInterface,
                        discountRate,
                        currentWaiter,
                        2,
                        destMag,
                        origMag,
                        productsList);
            case TRANSFER_INTERN_PRINT_PRET_ACZ:
                return transferBetweenStores(
                        component,
                        fromInterface,
                        discountRate,
                        currentWaiter,
                        2,
                        destMag,
                        origMag,
                        productsList);
            case TRANSFER_INTERN_PRINT_PRET_ACZ_VZ:
                return transferBetweenStores(
                        component,
                        fromInterface,
                        discountRate,
                        currentWaiter,
                        3,
                        destMag,
                        origMag,
                        productsList);
            case TRANSFER_INTERN_PRINT_PRET_VZ:
                return transferBetweenStores(
                        component,
                        fromInterface,
                        discountRate,
                        currentWaiter,
                        1,
                        destMag,
                        origMag,
                        productsList);
            // Internal notes name the company itself, joined with the destination warehouse, as
            // buyer; see buildBuyerData.
            case AVIZ_INTERN_PRET_ACZ: {
                return StockLogic.getInstance().createAviz(
                        component,
                        new Date(),
                        origMag,
                        destMag,
                        productsList,
                        discountRate,
                        currentWaiter,
                        2, // pret achiz
                        buildBuyerData(destMag));
            }
            case AVIZ_INTERN_PRET_VZ: {
                return StockLogic.getInstance().createAviz(
                        component,
                        new Date(),
                        origMag,
                        destMag,
                        productsList,
                        discountRate,
                        currentWaiter,
                        1, // pret vanzar
                        buildBuyerData(destMag));
            }
            case AVIZ_EXTERN_PRET_VZ: {
                // An external note needs an order with a client id above zero, or it stops with an
                // error.
                if ((order == null) || (order.getIdClient() <= 0)) {
                    Dialogs.errorDialog(
                            component,
                            "Alegeti un client",
                            Messages.nuPotContinua);
                    return false;
                }
                final Client client = AccountService.getInstance().getClient(order.getIdClient());

                final StockLogic stockL = StockLogic.getInstance();
                final Date recDate = new Date();
                final Warehouse reference = origMag;
                final Warehouse destination = destMag;
                final int priceT = 1;
                final Vector itemList = productsList;
                final Waiter user = currentWaiter;
                final Map<String, String> buyerData = Collections.synchronizedMap(new LinkedHashMap<String, String>());
                // A legal-entity client fills each buyer field from its own data. Any other client
                // is cast to the natural-person type, with empty values for the fields it lacks
                // and its CNP in the cui field.
                if (client instanceof ClientPersJuridica) {
                    ClientPersJuridica clientPersJuridica = (ClientPersJuridica) client;
                    buyerData.put("cumparator",clientPersJuridica.getCompanyName());
                    buyerData.put("j",clientPersJuridica.getJ());
                    buyerData.put("cui",clientPersJuridica.getCui());
                    buyerData.put("sediu",clientPersJuridica.getAddressAsString());
                    buyerData.put("judet",clientPersJuridica.getCity());
                    buyerData.put("iban",clientPersJuridica.getBankIban());
                    buyerData.put("banca",clientPersJuridica.getBank());
                } else {
                    ClientPersFizica clientPersFizica = (ClientPersFizica) client;
                    buyerData.put("cumparator",clientPersFizica.getFirstname() + " " + clientPersFizica.getLastname());
                    buyerData.put("j","");
                    String cnp = AccountService.getInstance().getCnp(clientPersFizica);
                    // A missing CNP is stored as an empty string, so the cui key is never null for
                    // a natural person.
                    buyerData.put("cui",cnp != null ? cnp : "");
                    buyerData.put("sediu",clientPersFizica.getAddressAsString());
                    buyerData.put("judet",clientPersFizica.getCity());
                    buyerData.put("iban","");
                    buyerData.put("banca","");

                }
              return stockL.createAviz(
                        component,
                        recDate,
                        reference,
                        destination,
                        itemList,
                        discountRate,
                        user,
                        priceT,
                        buyerData);
            }
        }
        // Reached only when the chosen print type matches none of the cases above.
        return false;
    }

    /**
     * Builds buyer data for internal notes from the company settings. The buyer name is the
     * societate setting, a space and the destination warehouse name, and the judet field holds the
     * warehouse name. Settings that are absent become null values. LinkedHashMap keeps the key
     * order cumparator, j, cui, sediu, judet, iban, banca, the same order the external-client
     * branch uses.
     */
    public static Map<String, String> buildBuyerData(final Warehouse destMag) {
        final String societate = AppSettings.getInstance().getString("societate", null);
        final String ymagCmp = societate + " " + destMag.name;
        final String ymagJ = AppSettings.getInstance().getString("j", null);
        final String ymagCui = AppSettings.getInstance().getString("cui", null);
        final String ymagAdr = AppSettings.getInstance().getString("sediu", null);
        final String ymagCity = destMag.name;
        final String ymagIban = AppSettings.getInstance().getString("iban", null);
        final String ymagBanca = AppSettings.getInstance().getString("banca", null);

        final Map<String, String> buyerData = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        buyerData.put("cumparator", ymagCmp);
        buyerData.put("j", ymagJ);
        buyerData.put("cui", ymagCui);
        buyerData.put("sediu", ymagAdr);
        buyerData.put("judet", ymagCity);
        buyerData.put("iban", ymagIban);
        buyerData.put("banca", ymagBanca);
        return buyerData;
    }

    /**
     * Records a transfer between two warehouses and prints it. With fromInterface true the
     * direction is reversed: a dialog choice of source A and destination B moves goods from B to
     * A. The same warehouse at both ends is refused with an error. Otherwise it takes the next
     * internal transfer number, creates the document, prints it and returns true.
     */
    private static boolean transferBetweenStores(
            final Component component,
            final boolean fromInterface,
            final double discountRate,
            final Waiter currentWaiter,
            final int printType,
            final Warehouse destMag,
            final Warehouse origMag,
            final Vector<StockTransferItem> productsList) {
        final StockLogic stockL = StockLogic.getInstance();
        final Date recDate = new Date();
        final Waiter user = currentWaiter;
        final int printtypePriceType = printType;
        final double dataPerioada = discountRate;

        Vector<StockTransferItem> productG = productsList;

        final Warehouse reference = fromInterface ? destMag : origMag;
        final Warehouse destination = fromInterface ? origMag : destMag;

        // Compares ids rather than objects, so two Warehouse instances for the same store are also
        // refused.
        if (reference.id == destination.id) {
            Dialogs.errorDialog(
                    component,
                    "Magaziile trebuie sa fie distincte",
                    Messages.nuPotContinua);
            return false;
        }
        final int goodsType = StockLogic.getGoodsTypeId("Marfa");
        // The same register number is stored on the document and printed on the slip.
        final int transferRegNo = RegistreNumberService.getInstance().nextNumberSafe(
                RegistreInterne.BON_TRANSFER_INTERN.key,
                RegistreInterne.BON_TRANSFER_INTERN.nume);
        final int docID2 = stockL.createTransfer(
                reference.id,
                destination.id,
                new Timestamp(recDate.getTime()),
                productG,
                dataPerioada,
                0.0d,
                goodsType,
                false,
                transferRegNo,
                user);
        // price types 2 and 3 print the items as saved with the transfer document
        if (printtypePriceType == 2 ||
            printtypePriceType == 3) {
            final Vector data2 = stockL.getDocumentItems(stockL.getDocument(docID2).documentKey);

            productG = new Vector<StockTransferItem>();
            productG.addAll(data2);
        }

        stockL.printTransfer(
                productG,
                destination.name,
                reference.name,
                AppSettings.getInstance().getString("societate", null),
                recDate,
                String.valueOf(transferRegNo),
                printtypePriceType);
        return true;
    }

    /**
     * Loads the order's items and optionally lets the operator pick a waiter for them. If a
     * generic product is configured and accepted, the item list is replaced by that product alone.
     * The invoice print dialog then opens with the settings of the location that owns the order's
     * table.
     */
    public static void addProductsToOrder(final Order order,
                                          final Waiter waiter,
                                          final Component component) {
        final AppSettings3 appSettings = AppSettings3.getInstance();
        final Hashtable fD = new Hashtable();
        // The filter hashtable selects items by order id under the id_order_key key.
        fD.put(
                "id_order_key",
                order.getId());
        final boolean readOnly = false;
        final Vector id2s = RestLogic.getInstance().getOrderItems(
                fD,
                !readOnly,
                1);
        Waiter w2SetAsWaiter = waiter;
        // When the setting is on, the chosen waiter replaces the one passed in. A null result from
        // the chooser skips the invoice dialog below.
        if (appSettings.chooseWaiterForProducts) {
            w2SetAsWaiter = AuthManager.getInstance().chooseWaiter(
                    MainWindow.frame,
                    true,
                    true);
        }
        final String predefinedModifier = appSettings.genericProduct;
        if (Validators.correctString(predefinedModifier) &&
                Dialogs.confirmDialog(
                        component,
                        MoneyFormat.format(
                                Messages.adaugamProdusulGeneric),
                        Messages.confirmare)) {
            // The list is cleared first so the listener given to addGenericProduct can fill it
            // with the generic product. A false result stops here without opening the invoice
            // dialog.
            id2s.clear();
            if (!RestLogic.getInstance().addGenericProduct(
                    order,
                    component,
                    new GenericProductListener(id2s),
                    predefinedModifier)) {
                return;
            }
        }
        final RestLogic restLogic = RestLogic.getInstance();
        final String notitaMnualaPlata = restLogic.getPaymentNote(order);
        // The location settings come from the chain table, then device group, then location id.
        final DeviceGroup grp = restLogic.getDeviceGroup(order.getTable());
        final Location2 loc = restLogic.getLocation(grp.locationId);
        final LocationSettings mapSettings =
                new LocationSettings(loc.id);
        if (w2SetAsWaiter != null) {
            new InvoicePrintDialog(
                    component,
                    id2s,
                    order.getIdClient(),
                    w2SetAsWaiter,
                    notitaMnualaPlata,
                    mapSettings);
        }
    }

    /**
     * Wraps the given frame's content pane in a new undecorated, maximized frame on the default
     * device and makes it the full-screen window. It disposes the given frame and returns the new
     * one. MainWindow is not touched, so the caller must keep the returned frame.
     */
    public static JFrame recreateFullScreen(final JFrame tmp) {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice defaultScreenDevice = environment.getDefaultScreenDevice();
        GraphicsConfiguration defaultConfiguration = defaultScreenDevice.getDefaultConfiguration();

        final JFrame rtn = new JFrame(defaultConfiguration);
        rtn.setContentPane(tmp.getContentPane());
        rtn.validate();
        rtn.setUndecorated(true);

        // DO_NOTHING_ON_CLOSE means a close request never ends the program from this frame.
        rtn.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        rtn.setExtendedState(Frame.MAXIMIZED_BOTH);
        defaultScreenDevice.setFullScreenWindow(rtn);
        tmp.dispose();
        rtn.setVisible(true);
        return rtn;
    }

    /**
     * Edits an order's fiscal code on a keypad, prefilled with the digits of the current code. For
     * example "RO12345" prefills 12345. A non-empty answer keeps its digits and gets "RO" in front
     * if the operator confirms VAT payer status. An empty answer clears the code after a warning.
     * A cancel (null) shows an error and saves nothing.
     */
    public static void updateFiscalCode(final Component component,
                                        final Order order) {
        if (order != null) {
            Double v = null;
            final String oldCodFiscal = order.getCodFiscal();
            if (order.getCodFiscal() != null) {
                // Only digits are kept before parsing, so a prefix such as "RO" does not block the
                // prefill. A code without digits leaves the keypad empty.
                final String val = oldCodFiscal.replaceAll("[^0-9]", "");
                if (Validators.correctDouble(val)) {
                    v = Double.parseDouble(val);
                }
            }
            final String newCodFiscal = Dialogs.virtualKeypadInputDialogNoValueLine(
                    MainWindow.frame,
                    MoneyFormat.format(Messages.introducetiCodulFiscal),
                    true,
                    v);
            if (newCodFiscal != null) {
                if (Validators.correctString(newCodFiscal)) {
                    // Non-digits are removed from the input. "12345" with a yes to the VAT
                    // question becomes "RO12345"; input without digits gives an empty code, or
                    // just "RO" if confirmed.
                    String val = newCodFiscal.replaceAll("[^0-9]", "");
                    if (Dialogs.confirmDialog(
                            MainWindow.frame,
                            "Clientul este platitor de tva?",
                            Messages.confirmare)) {
                        val = "RO" + val;
                    }
                    order.setCodFiscal(val);
                } else {
                    Dialogs.errorDialog(
                            component,
                            "Codul fiscal pt aceasta comanda a fost ANULAT !!",
                            Messages.atentie);
                    order.setCodFiscal("");
                }
                // Both the edited and the cleared value are written through RestLogic using the
                // order id.
                RestLogic.getInstance().updateFiscalCode(order.getId(), order.getCodFiscal());
            } else {
               Dialogs.errorDialog(
                       component,
                       Messages.operatieEsuata,
                       Messages.operatieEsuata);
            }
        }
    }

    /**
     * Label templates are the files in conf/etichete/<label type> under the current directory. If
     * there are none, an error is shown and false returned. One template is used directly; several
     * are offered in a chooser. PRODUCT_LABEL prints through RestLogic; PRODUCT_PLAIN_PAPER saves
     * a file and shows its name. Other types and failed operations return false.
     */
    public static boolean printLabels(final Component component,
                                      final Vector<ProductRecord> labelIDs,
                                      final LabelPrintListener listener,
                                      final LabelPrintType taskTip) {
        final String directoryPrefix = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "etichete" + File.separator + taskTip;
        Vector<String> blankSpecs = FileUtils.getItemsInFolder(directoryPrefix);
        if (blankSpecs.size() == 0) {
            Dialogs.errorDialog(component, "Nici un model de eticheta in directorul \"" + directoryPrefix + "\"", Messages.nuPotContinua);
            return false;
        }
        String blankAlegere = blankSpecs.get(0);
        if (blankSpecs.size() > 1) {

            blankAlegere = (String) Dialogs.getItemChooserDialog(
                    blankSpecs, 4, false);
        }
        String blankSpec = directoryPrefix + File.separator + blankAlegere;
        switch (taskTip) {
            case PRODUCT_LABEL:
                if (RestLogic.getInstance().printLabels(
                        labelIDs,
                        blankSpec,
                        listener)) {
                    Dialogs.okDialog(component, Messages.operatieExecutata, Messages.succes);
                    return true;
                }
                break;
            case PRODUCT_PLAIN_PAPER:
                final String fileName = RestLogic.getInstance().saveLabels(
                        labelIDs,
                        listener,
                        blankSpec);
                // saveLabels returns null on failure, which falls through to false without a
                // message.
                if (fileName != null) {
                    Dialogs.okDialog(
                            component,
                            "Etichetele au fost salvate pe disk la : \"" + fileName + "\"",
                            Messages.succes);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Shows a chooser over all catalog products, titled with the given group name. It returns the
     * selection only when anythingButAllSelected accepts the combo and the selected item is a
     * SearchProduct; otherwise it returns null.
     */
    public static PowerSearchProduct chooseProduct(final String numeGrupa) {
        final Vector<PowerSearchProduct> allProducts = ProductCatalog.getInstance().getAllProducts();
        ProductChooserPanel panel;
        final JDialog dialog = Dialogs.getJDialogOKButton(
                panel = new ProductChooserPanel(allProducts),
                MainWindow.frame,
                numeGrupa,
                1.1);
        dialog.setVisible(true);
        if (Dialogs.anythingButAllSelected(panel.produseCombo)) {
            final Object o = panel.produseCombo.getSelectedItem();
            if (o instanceof SearchProduct) {
                return (SearchProduct) o;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Asks for a product kind, then opens the matching add form prefilled with name, bar code and
     * formatted price. Goods use the stock input form with the finished flag set. Recipe products
     * first ask for a category. It returns false only when the kind or the category is cancelled;
     * any other kind does nothing and returns true.
     */
    public static boolean addStockItem(final Component parent,
                                       final String name,
                                       final String b3,
                                       final double pret) {
        ProductKind prodTip;
        prodTip = (ProductKind) new OptionChooserDialog(
                1,
                ProductKind.getChoices(),
                false).selected;
        if (prodTip == null) {
            return false;
        }
        switch (prodTip) {
            case MARFA:
                final StockInput si;
                si = new StockInput();
                // The check box and the finitSelected field are both set, so the form's state and
                // its flag agree.
                si.finit.setSelected(true);
                si.finitSelected = true;
                si.barCodesPanel.setBarCode(b3);
                si.produs.setText(name);
                si.pret.setText(MoneyFormat.formatPrice(pret));
                final JDialog dialog = Dialogs.getJDialog(
                        si,
                        MainWindow.frame,
                        "Adauga " + prodTip.name(),
                        1.1,
                        true);
                dialog.setVisible(true);
                break;
            case PRODUS_CU_RETETA:
                final CategoryItem gr = (CategoryItem) Dialogs.getItemChooserDialog(
                        ProductCatalog.getInstance().getCategories(1),
                        4,
                        false);
                if (gr != null) {
                    final AddRecipePanel ai2 = new AddRecipePanel(gr);
                    ai2._nameField.setText(name);
                    ai2.barCodesPanel.setBarCode(b3);
                    ai2._priceField.setText(MoneyFormat.formatPrice(pret));
                    final Component glassPane = Dialogs.getJDialog(
                            ai2,
                            MainWindow.frame,
                            "Adauga " + prodTip.name(),
                            1.1,
                            true);
                    glassPane.setVisible(true);
                    // The parent component is assigned after setVisible returns, so the panel
                    // receives it only from that point on.
                    ai2.parent = parent;
                } else {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Opens a keypad for a quantity. An external quantity source can also fill the field, but only
     * while the dialog is open. Cancel returns null, and so does non-numeric input; a number is
     * rounded to three decimals by MathUtils.roundValue.
     */
    public static Double askQuantity(final String name,
                                     final Double oldQuant) {
        final KeypadDialog nq;
        final ScaleQuantityLabel tf = (nq = new KeypadDialog(
                MainWindow.frame,
                false,
                null,
                "Cantitatea pentru " + name,
                true)).kp;
        tf.addInputListener(new QuantityKeypadListener(
                tf,
                oldQuant,
                nq));
        // registered only while the dialog is open
        final ExternalQuantityListener listener = new ExternalQuantityListener(
                tf,
                oldQuant);
        // Registered just before showDialog and removed right after it, so the external source
        // cannot write into the field once the dialog is finished.
        RestLogic.getInstance().addQuantityListener(listener);
        nq.showDialog();
        RestLogic.getInstance().quantityListeners.remove(listener);
        if (nq.cancel) {
            return null;
        }
        final String s = nq.result;
        Double newQuant = null;
        if (Validators.correctDouble(s)) {
            newQuant = MathUtils.roundValue(
                    Double.parseDouble(
                            s),
                    3);
        }
        return newQuant;
    }

    /**
     * Same keypad flow as askQuantity, without an external source. Cancel or non-numeric input
     * returns null; otherwise the price is rounded to two decimals.
     */
    public static Double askSalePrice(final String name,
                                      final Double oldPret) {
        final KeypadDialog nq;
        final ScaleQuantityLabel tf = (nq = new KeypadDialog(
                MainWindow.frame,
                false,
                null,
                "Pret vanzare " + name,
                true)).kp;
        tf.addInputListener(new PriceKeypadListener(
                tf,
                oldPret,
                nq));
        nq.showDialog();
        if (nq.cancel) {
            return null;
        }
        final String s = nq.result;
        Double newPret = null;
        if (Validators.correctDouble(s)) {
            newPret = MathUtils.roundValue(
                    Double.parseDouble(
                            s),
                    2);
        }
        return newPret;
    }


    /**
     * Sets a value discount and loyalty points on an order and saves both in one transaction. When
     * authorizationNeeded is 1, the discount right must be granted first. It returns false on
     * refused authorization, invalid keypad input or an SQL error, and true after a commit.
     */
    public static boolean applyDiscount(final Component component, final Order orderObject, final int authorizationNeeded) {
        if (authorizationNeeded == 1) {
            if (AuthManager.getInstance().authorize(MainWindow.frame, AppSettings3.getInstance().discountRight) == null) {
                return false;
            }
        }
        double balance = 0;
        final int clientID = orderObject.getIdClient();
        // Points are summed only for an order with a client and a non-empty loyaltyPoints setting.
        // Declining the offer sets the balance back to zero.
        if ((clientID > 0) && Validators.correctString(AppSettings3.getInstance().loyaltyPoints)) {
            for (final AccountEntry2 accountEntry : AccountService.getInstance().getAccountEntries(clientID, -1)) {
                balance += accountEntry.amount;
            }
            balance = MathUtils.round(balance, 2);
            if ((balance > 0) && !Dialogs.confirmDialog(component, "Aveti " + balance + " puncte. Doriti sa le folositi", Messages.confirmare)) {
                balance = 0;
            }
        }
        final double totalValue = RestLogic.getInstance().getOrderTotal(orderObject, -1);

        boolean accept = true;
        double reducereValorica = 0;
        // Once points are accepted, the extra value discount is asked for only if the operator
        // wants one; without points the keypad always opens.
        if ((balance > 0) && !Dialogs.confirmDialog(component, "Doriti reducere suplimentara ( ex: Vouchere )", Messages.confirmare)) {
            accept = false;
        }
        if (accept) {
            final String tmpOut = Dialogs.virtualKeypadInputDialogNoValueLine(
                    MainWindow.frame,
                    Messages.reducereValorica,
                    false,
                    null);
            // A cancelled or non-numeric keypad answer aborts the whole operation, including any
            // points accepted above.
            if ((tmpOut != null) && Validators.correctDouble(tmpOut)) {
                reducereValorica = StringTools.toDouble(tmpOut);
            } else {
                Dialogs.errorDialog(component, "Introduceti o valoare corecta", Messages.nuPotContinua);
                return false;
            }
        }
        // Saving is skipped only when both the discount and the points are negative.
        if ((reducereValorica >= 0) ||
            (balance >= 0)) {
            // the points may cover at most what the extra discount leaves of the total
            if ((reducereValorica + balance) > totalValue) {
                if ((balance = totalValue - reducereValorica) < 0) {
                    balance = 0;
                }
            }
            orderObject.setReducereValorica(reducereValorica, balance);
            final RestLogic restLogic = RestLogic.getInstance();
            try {
                final OrdersImpl ordersImpl = restLogic.getOrdersImpl();
                // The three statement parameters are, in order, the discount, the points and the
                // order id.
                ordersImpl.setDiscountAndPoints.setDouble(1, reducereValorica);
                ordersImpl.setDiscountAndPoints.setDouble(2, balance);
                ordersImpl.setDiscountAndPoints.setInt(3, orderObject.getId());
                ordersImpl.setDiscountAndPoints.executeUpdate();
                restLogic.reloadOrder(orderObject);
                // The order is reloaded before the commit. The rollback path reloads it too, so
                // the in-memory order follows the database either way.
                restLogic.transaction.commit();
            } catch (final SQLException e) {
                Logger.logException(restLogic, e);
                try {
                    restLogic.transaction.rollback();
                    restLogic.reloadOrder(orderObject);
                } catch (final SQLException e1) {
                    Logger.logException(restLogic, e1);
                }
                return false;
            } finally {
                // The transaction is released on every path, including the early false return.
                restLogic.transaction.release();
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the messages to erori.txt in the temp directory, one per line with CRLF endings, and
     * logs each as a warning. An empty list writes a fixed message instead. The file is then
     * opened in the desktop's default viewer when Desktop is supported. An IOException is only
     * logged.
     */
    public static void exportErrors(final Vector<String> errors) {
        try {
            final String tmpPrefix = FileUtils.getTempDir() + File.separator + "erori.txt";
            if (errors.size() > 0) {
                // 65535 is only the starting capacity; StringBuffer grows if the messages are
                // longer.
                final StringBuffer stringBuffer = new StringBuffer(65535);
                for (final String error : errors) {
                    Logger.logWarning(RestaurantDialogUtils.class.getName(), error);
                    stringBuffer.append(error + "\r\n");
                }
                FileUtils.writeTextToFile(tmpPrefix, stringBuffer.toString());
            } else {
                FileUtils.writeTextToFile(tmpPrefix, "Export efectuat fara erori sau avertizari !");
            }
            if (Desktop.isDesktopSupported()) {
                final Desktop desktop = Desktop.getDesktop();
                desktop.open(
                        new File(
                                (new File(tmpPrefix)).getAbsolutePath())
                );
            }
        } catch (final IOException iOEx) {
            Logger.logException(RestaurantDialogUtils.class.getName(), iOEx);
        }
    }

    public static BaseFrame getCurrentPanel() {
        return null;
    }

    public static void initialize() {

    }

    public static AddProductiePanel getProductiePanel() {
        return productiePanel;
    }

    public static void setProductiePanel(final AddProductiePanel paramProductiePanel) {
        productiePanel = paramProductiePanel;
    }

    // "add" rule: chosen preparations are shown in blue bold
    static void styleAddButton(final JButton button, final boolean selected) {
        Font font;
        if (selected) {
            button.setForeground(Color.BLUE);
            font = new Font(null, Font.BOLD, AppSettings3.getInstance().fontSize + 6);
        } else {
            button.setForeground(Color.BLACK);
            font = new Font(null, Font.PLAIN, AppSettings3.getInstance().fontSize + 6);
        }
        button.setFont(font);
    }

    // "exclude" rule: excluded preparations are struck through
    static void styleExcludeButton(final JButton button, final boolean excluded) {
        // A kept preparation looks like a selected add button: blue, bold and the same size.
        Font font;
        if (!excluded) {
            button.setForeground(Color.BLUE);
            font = new Font(null, Font.BOLD, AppSettings3.getInstance().fontSize + 6);
        } else {
            button.setForeground(Color.BLACK);
            // The plain font's attribute map gets strikethrough turned on, and a new Font built
            // from that map carries both the size and the strike.
            final Map attributes = new Font(null, Font.PLAIN, AppSettings3.getInstance().fontSize + 6).getAttributes();
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            font = new Font(attributes);
        }
        button.setFont(font);
    }

    /**
     * Shows price times quantity rounded to two decimals, e.g. 12.5 × 0.4 gives "VAL" and the
     * formatted 5.00. A null price clears the info text.
     */
    static void showTotalValue(final Double price, final double quantity, final ScaleQuantityLabel field) {
        if (price != null) {
            final Double value = MathUtils.roundBoxed(price * quantity, 2);
            field.setInfo("VAL " + MoneyFormat.formatValue(value.doubleValue()));
            return;
        }
        field.setInfo("");
    }
}
