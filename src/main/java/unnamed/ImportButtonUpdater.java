/*
 * Runnable that relabels the owner panel's import button with the text importButtonLabel builds
 * from the received value.
 */
package unnamed;

final class ImportButtonUpdater implements Runnable
{
    private Object value;
    private ImportProgressListener outer;

    ImportButtonUpdater(ImportProgressListener outer, Object value)
    {
        this.outer = outer;
        this.value = value;
    }

    @Override
    public final void run()
    {
        // The value must be an Integer or the cast throws ClassCastException.
        outer.owner.importButton.setText(OrderPanel.importButtonLabel((Integer) value));
    }
}
