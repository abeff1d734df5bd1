/*
 * Holds one receipt queued for a fiscal printer. It keeps an ordered list of printer commands and
 * the real payments attached to it. It also keeps state filled in while the receipt is processed:
 * error count, fiscal receipt number, Z report number, number within the current Z, priority and
 * copy flag. Identity is the key plus the role, so equals and hashCode ignore commands, payments
 * and counters. Instances are Serializable, so all non-transient fields travel with them.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;
import ro.prinezo.utils.noarch.ProguardKeepMethods;
import ro.prinezo.utils.noarch.ProguardKeepNames;

import unnamed.RealPayment;

public class Bon implements Serializable , ProguardKeepMethods ,ProguardKeepNames  {

    /**
     * Commands stay in the order they were added, and this is the order they are held for sending.
     */
    private Vector<Command> bonVector = new Vector<Command>();

    private static final long serialVersionUID = -163071046045711664L;
    private  String key;

    private String role;

    private List<RealPayment> realPayments = new Vector<>();

    private  int errorCount =0;

    /**
     * These three numbers stay -1 until a caller sets them.
     */
    private int nrBonFiscal = -1;
    private int nrZ = -1;
    private int nrBonWithinCurrentZ = -1;

    private boolean priority;
    private boolean needsCopy;

    public Bon(  String key, String role ) {
        this.key = key;
        this.role = role;
    }

    public Vector<Command> getBonVector() {
        return bonVector;
    }

    public void addCommand(Command command) {
        bonVector.add(command);
    }

    public void addCommandVector(Vector<Command> vectCmds) {
        bonVector.addAll(vectCmds);
    }


    public String getKey() {
        return this.key;
    }

    public void increaseErrCount( ) {
        this.errorCount++;
    }

    public void setErrorCount( int nr ) {
        this.errorCount = nr;
    }


    public String toString() {
        return new StringBuilder("key ").append(this.key).append(" errorCount : ").append(this.errorCount).toString();
    }

    /**
     * Only key and role are compared. Both must be non-null, or equals and hashCode throw
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bon bon = (Bon) o;

        if (!key.equals(bon.key)) return false;
        if (!role.equals(bon.role)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + role.hashCode();
        return result;
    }

    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Resets both this receipt's counter and each command's own errors, so a retry starts from
     * zero everywhere.
     */
    public void clearErrors() {
        this.errorCount = 0;
        for( Command command : this.bonVector ) {
            command.clearErrors();
        }
    }

    public int getNrBonFiscal() {
        return nrBonFiscal;
    }

    public void setNrBonFiscal(int nrBonFiscal) {
        this.nrBonFiscal = nrBonFiscal;
    }

    public int getNrZ() {
        return nrZ;
    }

    public void setNrZ(int nrZ) {
        this.nrZ = nrZ;
    }


    public String getRole() {
        return role;
    }

    public int getNrBonWithinCurrentZ() {
        return nrBonWithinCurrentZ;
    }

    public void setNrBonWithinCurrentZ( int nr_bon ) {
        nrBonWithinCurrentZ = nr_bon;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public boolean isNeedsCopy() {
        return needsCopy;
    }

    public void setNeedsCopy(boolean needsCopy) {
        this.needsCopy = needsCopy;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void addRealPayment( RealPayment s ) {
        realPayments.add(s);
    }

    public List<RealPayment> getRealPayments() {
        // Returns the live list, so callers' additions change this receipt.
        return realPayments;
    }

    public void setRealPayments(List<RealPayment> realPayments) {
        this.realPayments = realPayments;
    }

    /**
     * Case-insensitive comparison, so a role of "anulat" also counts; a null role would throw.
     */
    public boolean isAnulat() {
        return role.equalsIgnoreCase("ANULAT");
    }
}
