package unnamed;

/**
 * The value of the banknote held in the validator's escrow.
 */
public final class BillValue {

	/**
	 * Boxed, so it is null until a value is set.
	 */
	public Double value;
}
