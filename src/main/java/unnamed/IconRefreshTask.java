/*
 * Runnable posted by LabelRefreshListener that shows NotificationCenter's current icon on the
 * label, or clears it when there is none.
 */
package unnamed;


final class IconRefreshTask implements Runnable {

    private LabelRefreshListener host;

    IconRefreshTask(LabelRefreshListener host) {
        this.host = host;
    }

    @Override
    public final void run() {

        // setam noua iconita
        NotificationIcon currentIcon = NotificationCenter.getInstance().getIcon();

        if (currentIcon != null) {

            Dialogs.fetchIconByType(currentIcon, host.label);

        } else {

            // ascundem iconita
            host.label.setIcon(null);
        }
    }
}
