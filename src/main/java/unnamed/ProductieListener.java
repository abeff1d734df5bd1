package unnamed;

import java.util.Date;

/**
 * The kitchen display as its table panels and threads see it.
 */
public interface ProductieListener {

    void removePanel(TablePanel panel);

    void zoomIn(TablePanel panel);

    void zoomOut();

    void addAlert(Date alert);
}
