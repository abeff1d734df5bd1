/*
 * Forwards each event value to an ImportButtonUpdater scheduled with SwingUtilities.invokeLater,
 * so the button label is always changed on the Swing event dispatch thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class ImportProgressListener implements ObjectListener
{
    final OrderPanel owner;

    ImportProgressListener(OrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object value)
    {
        SwingUtilities.invokeLater(new ImportButtonUpdater(this, value));
    }
}
