package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

import unnamed.EcrResponse;

/**
 * The printer's tax registration number (CUI).
 */
public final class TaxRegistrationNumber extends EcrResponse {

    public TaxRegistrationNumber(boolean stat) {
        // Only the status flag is kept; the number itself is not stored here.
        super(stat);
    }
}
