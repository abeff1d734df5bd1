package mseries.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;

/**
 * Stand-in for the mseries date-entry field (the library is not served): a text field holding a
 * date as dd.MM.yyyy. Its pull-down calendar is not rebuilt, so the date stays typable.
 */
public class MDateEntryField extends JTextField {

    private final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

    public void setValue(Date date) {
        setText(date == null ? "" : format.format(date));
    }

    public Date getValue() throws ParseException {
        return format.parse(getText().trim());
    }

    // the real field leaves the choice to its calendar; without it the text stays editable
    @Override
    public void setEditable(boolean editable) {
    }

    public void setConstraints(MDefaultPullDownConstraints constraints) {
    }
}
