/*
 * Runnable that sleeps in ten-second steps forever and never returns; an interruption is logged
 * and the loop simply continues.
 */
package unnamed;

import ro.prinezo.utils.noarch.Logger;

final class KeepAliveTask implements Runnable {

    // bucla infinita de asteptare
    @Override
    public final void run() {

        while (true) {

            try {

                Thread.sleep(10000L);

            } catch (InterruptedException e) {
                Logger.logException(this, e);
            }
        }
    }
}
