package unnamed;


public final class MultipleWindowsWarning implements Runnable
{
    public final void run()
    {
        Dialogs.errorDialog(MainWindow.frame,"Aveti mai multe deschide ferestre de administrare ! Este recomandat sa le inchideti pe toate !",DialogMessages.eroare);
    }
}
