package ro.ixsanix.restaurant.base;

/**
 * A tax component shown with its amount beside a client's balance.
 */
public interface ImpozitComponents {

	/**
	 * The text shown beside the component's amount.
	 */
	String getLabel();
}
