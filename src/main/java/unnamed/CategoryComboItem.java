/*
 * A subcategory row as the category combos show it, with its fields public. The constructor sets
 * everything except color, status and lastUpdated, which keep their defaults (0, 0, null) until
 * assigned.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;

/**
 * A subcategory (subcategories table), as listed in the category combos: it belongs to the
 * section (category) categoryId. Equal by id.
 */
public class CategoryComboItem implements Colored {
    public int id;
    public String name;
    public int categoryId;
    public int order;
    public int code;
    public String departmentCode;
    public int tvaId;
    public boolean pricePerKg;
    public double commission;
    public int currencyId;
    public int color;
    public int status;
    public Date lastUpdated;

    /**
     * categoryId arrives boxed and is unboxed at once, so a null categoryId throws a
     * NullPointerException here.
     */
    public CategoryComboItem(int id, Integer categoryId, String name, int order, int code, String departmentCode,
            int tvaId, boolean pricePerKg, double commission, int currencyId) {
        this.id = id;
        this.categoryId = categoryId.intValue();
        this.name = name;
        this.order = order;
        this.code = code;
        this.departmentCode = departmentCode;
        this.tvaId = tvaId;
        this.pricePerKg = pricePerKg;
        this.commission = commission;
        this.currencyId = currencyId;
    }

    /**
     * color holds a packed 0xRRGGBB value and the result is always opaque; the default 0 gives
     * black.
     */
    public Color getColor() {
        return new Color(color);
    }

    public String toString() {
        return name;
    }

    /**
     * Only the id is compared, matching hashCode, so two items with the same id count as one in
     * lists and maps even if their other fields differ.
     */
    public boolean equals(Object obj) {
        return obj instanceof CategoryComboItem && ((CategoryComboItem) obj).id == id;
    }

    public int hashCode() {
        return id;
    }
}
