package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

public final class MultipleWindowsWarning implements Runnable
{
    public final void run()
    {
        LoggerFactory$1.errorDialog(MainWindow.frame,"Aveti mai multe deschide ferestre de administrare ! Este recomandat sa le inchideti pe toate !",DialogMessages.eroare);
    }
}
