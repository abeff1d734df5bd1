package unnamed;

import java.awt.Color;

/**
 * Shared constants: event codes and screen colours.
 */
public final class SmsStatus {

	private SmsStatus() {
	}

	// evenimentul StockLogic: s-au schimbat tag-urile
	public static final int TAGS_CHANGED = 31;

	// fundalul taburilor din ecranele de administrare
	public static final Color tabBackground = new Color(0xE6, 0xEC, 0xF5);
}
