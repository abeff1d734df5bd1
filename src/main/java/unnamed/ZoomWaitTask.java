package unnamed;

import javax.swing.SwingUtilities;

import ro.ixsanix.productie.gui.quick.QuickProductieMain;

/**
 * Zooms the kitchen display out again after the given seconds.
 */
public final class ZoomWaitTask implements Runnable {
    private final QuickProductieMain main;
    private final int seconds;

    public ZoomWaitTask(QuickProductieMain main, int seconds) {
        this.main = main;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        try {
            // The long multiplication keeps large second counts from overflowing int; for example,
            // 30 s waits 30000 ms.
            Thread.sleep(seconds * 1000L);
            // zoomOut runs on the Swing event thread, where Swing components must be changed.
            SwingUtilities.invokeLater(main::zoomOut);
        } catch (InterruptedException e) {
            // the display is gone
        }
    }
}
