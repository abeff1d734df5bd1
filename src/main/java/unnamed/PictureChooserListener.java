/*
 * Lets the user replace the recipe picture. On a mouse press it asks for confirmation, opens a
 * file chooser limited to gif, jpg, jpeg and png, and loads the chosen file into the recipe
 * panel's picture panel. The other MouseListener callbacks are empty, so the press alone triggers
 * this, once per press.
 */
package unnamed;


import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;

/**
 * Incarca o alta poza pentru reteta la click.
 */
public final class PictureChooserListener implements MouseListener {

    private AddRecipePanel recipePanel;
    
    /**
     *
     * @param recipePanel
     */
    public PictureChooserListener(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;

    }

    /**
     * mouseClicked.
     * @param e
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    /**
     * mousePressed.
     * @param e
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        if (Dialogs.confirmDialog(AddRecipePanel.getFrame(recipePanel), "Incarcam alta poza",
          Messages.confirmare)) {
            String fn = Dialogs.getLoadDialogLocation(AddRecipePanel.getFrame(recipePanel),
              "Selectati poza in format jpg/png/gif",
              "gif,jpg,jpeg,png");
            // With a null path nothing is loaded and the current picture stays.
            if (fn != null) {
                AddRecipePanel.getPicturePanel(recipePanel).load(fn);
            }
        }

    }

    /**
     * mouseReleased.
     * @param e
     */
    @Override
    public final void mouseReleased(MouseEvent e) {
    }

    /**
     * mouseEntered.
     * @param e
     */
    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    /**
     * mouseExited.
     * @param e
     */
    @Override
    public final void mouseExited(MouseEvent e) {
    }
}
