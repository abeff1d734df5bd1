package unnamed;

/**
 * A setting as the settings editor lists it: its name, the description the user may edit, and
 * whether it is ticked for a group action.
 */
public final class ConfigGroup {

	public int id;
	public String name;
	public String description;
	public boolean selected;

	/**
	 * The tick is not a constructor argument, so every new group starts unticked.
	 */
	public ConfigGroup(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}
