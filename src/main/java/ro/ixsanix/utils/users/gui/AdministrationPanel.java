package ro.ixsanix.utils.users.gui;

import unnamed.BaseFrame;

/**
 * A screen that opens in a window of its own from the order screens (AuthManager
 * .getAdministrationPanel), for the users allowed in it.
 */
public abstract class AdministrationPanel extends BaseFrame {
}
