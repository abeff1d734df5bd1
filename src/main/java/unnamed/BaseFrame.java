package unnamed;

import javax.swing.JPanel;

/**
 * A screen of the main window: built by doStuff once it is created, refreshed on demand.
 */
public class BaseFrame extends JPanel {

    // jurnalul utilizatorului curent
    public UserLogInterface userLogInterface;

    // ce documente arata ecranul: 2 fiscale, 3 nefiscale, altfel toate
    public int whatToPrint = -1;

    // construieste continutul ecranului
    public void doStuff() {}

    /**
     * Empty hooks; a screen overrides the ones it needs.
     */
    public void refresh() {}

    public void initialize() {}

    public void reset() {}

    public void deactivate() {}
}
