package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales2018;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;

/**
 * Command 83: programs the VAT rates A..H. The setting is the rates as configured, e.g.
 * "19.00,9.00,5.00,0.00".
 */
public final class SetVATRates2018 extends Command2018 {

    private static final long serialVersionUID = 1L;
    private final String setting;

    public SetVATRates2018(String setting) {
        // Each comma-separated rate becomes one parameter: "19.00,9.00" sends "19.00\t9.00\t". A
        // trailing comma adds no empty parameter.
        super(83, setting.split(","));
        this.setting = setting;
    }

    public final String getSetting() {
        return setting;
    }
}
