package mseries.Calendar;

/**
 * Stand-in for the mseries pull-down calendar settings (the library is not served): the first day
 * of the week and the month-changer style.
 */
public class MDefaultPullDownConstraints {
    public int firstDay;
    public int changerStyle;
}
