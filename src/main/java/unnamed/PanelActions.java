package unnamed;

/**
 * What an add/edit panel's owner gives it to act on its records (AbstractAddEditPanel.action);
 * the panels call no member of it yet.
 */
public interface PanelActions {
}
