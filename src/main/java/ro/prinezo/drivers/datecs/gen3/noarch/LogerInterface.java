/*
 * Declares the callbacks a fiscal-printer driver uses to report to its host. It covers plain and
 * on-screen log lines, plus operator notifications and yes/no questions built from
 * LogerInterfaceMessage constants. It also has one translate hook per printer reply type and
 * receipt feedback carrying fiscal numbers and payments. The remaining hooks cover connection
 * status, saving a new speed, and writing X/Z report text to disk. Implementations decide how each
 * item is shown or stored.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.util.List;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.dailyClosure.Raport;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.ReadingDateResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.TaxRegistrationNumber;
import ro.prinezo.utils.noarch.ProguardKeepMethods;
import ro.prinezo.utils.noarch.ProguardKeepNames;

import unnamed.TotalResponse;
import unnamed.ErrorExplanationResponse;
import unnamed.DiagnosticResponse;
import unnamed.CurrentReceiptInfoResponse;
import unnamed.LastDocumentPrintResponse;
import unnamed.CloseNonFiscalReceiptResponse;
import unnamed.DebitingCreditingResponse;
import unnamed.DepartmentReportResponse;
import unnamed.OpenNonFiscalReceiptResponse;
import unnamed.ItemReportResponse;
import unnamed.TaxRateDuringPeriodResponse;
import unnamed.ClosingFiscalReceiptResponse;
import unnamed.OpeningFiscalReceiptResponse;
import unnamed.SubtotalResponse;
import unnamed.RealPayment;

public interface LogerInterface extends ProguardKeepMethods ,ProguardKeepNames  {

    void addLog(String line);

    void addLogFileAndScreen( String line);

    String getInitialLogPath();

    /**
     * The message texts contain numbered placeholders such as {0}. params carry the values meant
     * for them, in order.
     */
    void addLogAndNotifyUser(LogerInterfaceMessage message, String... params);

    /**
     * Returns the operator's answer, true for confirmation.
     */
    boolean addLogAndASKUser(LogerInterfaceMessage message, String... params);

    /**
     * Unlike most translate hooks, this one returns a String rather than void.
     */
    public String translateRaportRaspuns(Raport cmd);


    void translateInfoCurentReceipt(CurrentReceiptInfoResponse cmd);

    /**
     * Carries the printed document response plus the receipt's payments and copy flag, so feedback
     * can be tied to one receipt.
     */
    void translateLastDocumentPrint(LastDocumentPrintResponse cmd, String what, boolean oracle, int millis, List<RealPayment> realPayment, boolean needs_copy );

    /**
     * Reports a receipt line with its fiscal number, Z number and number within the current Z,
     * which Bon keeps as -1 until set.
     */
    void addFeedbackWithNrBon( String line, int nr_bon_fiscal , int nr_z, boolean oracle, int nr_bon_within_current_z, List<RealPayment> realPayment, boolean needscopy );

    String translateTaxRegistrationNumber(TaxRegistrationNumber cmd);

    void translateDiagnostic(DiagnosticResponse cmd);

    void translateCloseNonFiscalReceipt(CloseNonFiscalReceiptResponse cmd);

    void translateGetDateRaspuns(ReadingDateResponse cmd);

    void translateDebitingCrediting(DebitingCreditingResponse cmd);

    void translateDepartmentReport(DepartmentReportResponse cmd);

    void translateOpenNonFiscalReceipt(OpenNonFiscalReceiptResponse cmd);

    void translateItemReport(ItemReportResponse cmd);

    void translateTaxRateDruingPeriod(TaxRateDuringPeriodResponse cmd);

    void translateClosingFiscalReceipt(ClosingFiscalReceiptResponse cmd);

    void translateOpeningFiscalReceipt(OpeningFiscalReceiptResponse cmd);

    void translateSubtotal(SubtotalResponse cmd);

    void translateTotal(TotalResponse cmd);

    void connected(boolean ok );

    void translateExplainErrResponse(ErrorExplanationResponse errDto);

    /**
     * Receives the speed the driver switched to, so the implementation can persist it.
     */
    void saveNewSpeedToFile(int newSpeed);

    /**
     * nr_z is a boxed Integer, so an implementation should be ready for null.
     */
    void writeXZReportTextToDisk(String string, Integer nr_z, String isz);
}
