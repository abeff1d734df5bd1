package unnamed;

import java.util.Vector;

/**
 * The order screen's product selector asks its levels (sections, subcategories, products) and
 * hands the product clicked through the screen's data provider.
 */
public final class SelectorLevelListener extends NamedHandler {

    private final OrderPanel owner;

    public SelectorLevelListener(OrderPanel owner, String visibleLevels) {
        super(visibleLevels);
        this.owner = owner;
    }

    /**
     * Every event and its parameters go to the screen's data provider unchanged.
     */
    @Override
    public Vector handle(ActionType event, Object... params) {
        return owner.searchDataProvider.handle(event, params);
    }
}
