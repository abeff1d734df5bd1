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

	// starea unui SMS din sms_queue care asteapta sa fie trimis
	public static final int pendingStatus = 1;

	// cheile filtrelor fluxului KitchenDroid (NewProductieDao.getSaleBeans): sectii, locatii, stari
	public static final String categoryParam = "category";
	/**
	 * These strings must match exactly the keys the KitchenDroid filters read.
	 */
	public static final String locationParam = "location";
	public static final String statusParam = "status";

	// fundalul taburilor din ecranele de administrare
	public static final Color tabBackground = new Color(0xE6, 0xEC, 0xF5);

	// acelasi fundal, sub numele folosit de RetetarPanel
	public static final Color tabColor = tabBackground;

	// cheile filtrului rapoartelor (perioada, partener, tip document), cum le citesc exporturile
	public static final String DATE_FROM = "date_from";
	/**
	 * These strings must match exactly the keys the exports look up.
	 */
	public static final String DATE_TO = "date_to";
	public static final String PERIOD_TYPE = "period_type";
	public static final String PARTNER_FILTER = "partner_filter";
	public static final String DOCUMENT_TYPE = "document_type";
}
