/*
 * Implements the fiscal printer driver's callback interface. Plain driver lines go to the debug
 * log; notices and questions go to the log and, when MainWindow.window exists, to a dialog.
 * Response objects are turned into one-line log texts. Two responses also leave state behind: the
 * printer's date in lastDate, and the last X/Z report text in lastReport, which is written to a
 * file as well. connected publishes the link status through FiscalPrinterState, and the speed and
 * report files go to FileUtils' temporary folder.
 */
package unnamed;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;


import ro.prinezo.drivers.datecs.gen3.noarch.LogerInterface;
import ro.prinezo.drivers.datecs.gen3.noarch.LogerInterfaceMessage;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.dailyClosure.Raport;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.ReadingDateResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.TaxRegistrationNumber;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;

/**
 * The program's side of the Datecs driver: its log, the operator's messages and questions, and
 * the files it keeps (the speed found, the X/Z report texts) in the temporary folder.
 */
public final class FiscalPrinterLog implements LogerInterface {

    /**
     * Last date text the printer reported; it stays null until translateGetDateRaspuns runs.
     */
    public String lastDate;
    /**
     * Text of the latest X or Z report, set by translateRaportRaspuns; it is null before the first
     * report.
     */
    public String lastReport;

    @Override
    public void addLog(String line) {
        Logger.logDebug(this, line);
    }

    @Override
    public void addLogFileAndScreen(String line) {
        Logger.logInfo(this, line);
        // With no main window the message is only logged, not shown.
        if (MainWindow.window != null) {
            Dialogs.okDialog(MainWindow.window, line, Messages.atentie);
        }
    }

    @Override
    public String getInitialLogPath() {
        return FileUtils.getTempDir();
    }

    @Override
    public void addLogAndNotifyUser(LogerInterfaceMessage message, String... params) {
        // Fills the message's {0}, {1}... placeholders with params in order, e.g. "Port {0} busy"
        // with "COM3" gives "Port COM3 busy". The cast passes the array as the argument list.
        String text = MessageFormat.format(message.getText(), (Object[]) params);
        Logger.logWarning(this, text);
        if (MainWindow.window != null) {
            Dialogs.errorDialog(MainWindow.window, text, Messages.atentie);
        }
    }

    @Override
    public boolean addLogAndASKUser(LogerInterfaceMessage message, String... params) {
        String text = MessageFormat.format(message.getText(), (Object[]) params);
        Logger.logWarning(this, text);
        // With no window the question is never shown and the answer is false, so the driver
        // receives a no.
        return MainWindow.window != null && Dialogs.confirmDialog(MainWindow.window, text, Messages.confirmare);
    }

    @Override
    public String translateRaportRaspuns(Raport cmd) {
        // For z true, nrRaport 12 and totals 10.00 and 1.90, this gives "Raport Z nr 12 : 10.00
        // 1.90".
        lastReport = (cmd.z ? "Raport Z" : "Raport X") + " nr " + cmd.nrRaport + " : " + String.join(" ", cmd.totals);
        addLog(lastReport);
        // In that example the same text goes to raport_Z_12.txt in the temporary folder.
        writeXZReportTextToDisk(lastReport, cmd.nrRaport, cmd.z ? "Z" : "X");
        return lastReport;
    }

    @Override
    public void translateInfoCurentReceipt(CurrentReceiptInfoResponse cmd) {
        addLog("Info bon curent " + cmd.stat);
    }

    @Override
    public void translateLastDocumentPrint(LastDocumentPrintResponse cmd, String what, boolean oracle, int millis, List<RealPayment> realPayment, boolean needs_copy) {
        addLog("Ultimul document " + what);
    }

    @Override
    public void addFeedbackWithNrBon(String line, int nr_bon_fiscal, int nr_z, boolean oracle, int nr_bon_within_current_z, List<RealPayment> realPayment, boolean needscopy) {
        Logger.logInfo(this, "Bon " + line + " tiparit: nr bon fiscal " + nr_bon_fiscal + " nr Z " + nr_z);
    }

    @Override
    public String translateTaxRegistrationNumber(TaxRegistrationNumber cmd) {
        return String.valueOf(cmd.stat);
    }

    @Override
    public void translateDiagnostic(DiagnosticResponse cmd) {
        addLog("Diagnostic " + cmd.stat);
    }

    @Override
    public void translateCloseNonFiscalReceipt(CloseNonFiscalReceiptResponse cmd) {
        addLog("Bon nefiscal inchis " + cmd.stat);
    }

    @Override
    public void translateGetDateRaspuns(ReadingDateResponse cmd) {
        lastDate = cmd.dateTime;
        addLog("Data casei de marcat : " + cmd.dateTime);
    }

    @Override
    public void translateDebitingCrediting(DebitingCreditingResponse cmd) {
        addLog("Intrare/iesire numerar " + cmd.stat);
    }

    @Override
    public void translateDepartmentReport(DepartmentReportResponse cmd) {
        addLog("Raport departamente " + cmd.stat);
    }

    @Override
    public void translateOpenNonFiscalReceipt(OpenNonFiscalReceiptResponse cmd) {
        addLog("Bon nefiscal deschis " + cmd.stat);
    }

    @Override
    public void translateItemReport(ItemReportResponse cmd) {
        addLog("Raport articole " + cmd.stat);
    }

    @Override
    public void translateTaxRateDruingPeriod(TaxRateDuringPeriodResponse cmd) {
        addLog("Cote TVA in perioada " + cmd.stat);
    }

    @Override
    public void translateClosingFiscalReceipt(ClosingFiscalReceiptResponse cmd) {
        addLog("Bon fiscal inchis nr " + cmd.nrBonFiscal + " Z " + cmd.nrZ);
    }

    @Override
    public void translateOpeningFiscalReceipt(OpeningFiscalReceiptResponse cmd) {
        addLog("Bon fiscal deschis nr " + cmd.slipNumber);
    }

    @Override
    public void translateSubtotal(SubtotalResponse cmd) {
        addLog("Subtotal " + cmd.stat);
    }

    @Override
    public void translateTotal(TotalResponse cmd) {
        addLog("Total : rest de plata " + cmd.amount);
    }

    @Override
    public void connected(boolean ok) {
        // ok false marks the printer offline in the shared state object.
        FiscalPrinterState.getInstance().online = ok;
    }

    @Override
    public void translateExplainErrResponse(ErrorExplanationResponse errDto) {
        addLog("Explicatie eroare " + errDto.stat);
    }

    @Override
    public void saveNewSpeedToFile(int newSpeed) {
        // The speed is stored as decimal text, e.g. 115200 becomes "115200".
        FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "fiscal_printer_speed.txt", String.valueOf(newSpeed));
    }

    @Override
    public void writeXZReportTextToDisk(String string, Integer nr_z, String isz) {
        // The name carries the kind and the number, so reports differing in either go to different
        // files, e.g. raport_X_7.txt.
        FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "raport_" + isz + "_" + nr_z + ".txt", string);
    }
}
