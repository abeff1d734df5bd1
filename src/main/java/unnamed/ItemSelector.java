/*
 * Shows a paged grid of buttons for the items of the newest level in a stack of levels. The user
 * walks down by pressing a button and back up with Inapoi. Picking an item asks the provider for
 * the items below it and pushes them as a new level, and reload clears the stack and pushes the
 * provider's answer for type 0. Every change of level or page rebuilds the grid through showLevel,
 * which also keeps page in range and enables the navigation buttons.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Pick by touch: a page of big buttons with the items of the current level (sections,
 * subcategories, products), with "Inapoi" to go one level up and paging. Picking an item asks
 * the provider for the level under it (type = depth + 1); an empty answer takes the item as a
 * pick (type depth + 2), a null answer means the pick was taken and the level stays.
 */
public class ItemSelector extends JPanel {
    private final DataProvider provider;
    private final int columns, pageSize, cellHeight, cellWidth;
    private final boolean sorted;
    /**
     * Stack of levels: the first is the top level and the last is the one shown. Each is a copy of
     * the provider's answer, sorted when sorted is set.
     */
    private final Vector<Vector> levels = new Vector<Vector>();
    private int page;
    private final JPanel grid = new JPanel();
    private final JButton back = new JButton("Inapoi"), prev = new JButton("<<"), next = new JButton(">>");

    public ItemSelector(DataProvider provider, int columns, int pageSize, int cellHeight, int cellWidth, boolean sorted) {
        super(new BorderLayout());
        this.provider = provider;
        // Zero or negative columns become 1 and a non-positive page size becomes 24, so the page
        // count in showLevel never divides by zero.
        this.columns = Math.max(1, columns);
        this.pageSize = pageSize > 0 ? pageSize : 24;
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
        this.sorted = sorted;
        grid.setLayout(new GridLayout(0, this.columns, 2, 2));
        JPanel nav = new JPanel(new GridLayout(1, 3, 2, 2));
        nav.add(back);
        nav.add(prev);
        nav.add(next);
        back.addActionListener(e -> {
            // The first level is never removed, so showLevel always has a level to show.
            if (levels.size() > 1) {
                levels.remove(levels.size() - 1);
                page = 0;
                showLevel();
            }
        });
        prev.addActionListener(e -> {
            // The page is not checked here; showLevel clamps it to the pages that exist, and the
            // buttons are disabled at either end.
            page--;
            showLevel();
        });
        next.addActionListener(e -> {
            page++;
            showLevel();
        });
        add(grid, BorderLayout.CENTER);
        add(nav, BorderLayout.SOUTH);
        reload();
    }

    /** Starts again from the first level. */
    public void reload() {
        levels.clear();
        push(provider.dispatch(0, null));
    }

    private void push(Vector items) {
        // Copied so that sorting does not reorder the vector the provider returned.
        Vector v = new Vector(items);
        if (sorted) {
            Collections.sort(v, new CaseInsensitiveComparator());
        }
        levels.add(v);
        page = 0;
        showLevel();
    }

    private void pick(Object item) {
        // depth is the number of levels open, so a pick on the top level asks for type 1. An empty
        // answer asks once more with type depth + 1, and a null answer at either step leaves the
        // current level shown.
        int depth = levels.size();
        Vector below = provider.dispatch(depth, item);
        if (below != null && below.isEmpty()) {
            below = provider.dispatch(depth + 1, item);
        }
        if (below != null) {
            push(below);
        }
    }

    private void showLevel() {
        Vector items = levels.lastElement();
        grid.removeAll();
        // Ceiling of size over pageSize, at least 1: 25 items at 24 per page give 2 pages, and 0
        // items give 1 empty page.
        int pages = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        page = Math.max(0, Math.min(page, pages - 1));
        for (int i = page * pageSize; i < Math.min(items.size(), (page + 1) * pageSize); i++) {
            final Object item = items.get(i);
            JButton b = new JButton("<html><center>" + item + "</center></html>");
            if (cellWidth > 0 && cellHeight > 0) {
                b.setPreferredSize(new Dimension(cellWidth, cellHeight));
            }
            Color color = item instanceof ColoredItem ? ((ColoredItem) item).getColor()
                    : item instanceof Colored ? ((Colored) item).getColor() : null;
            if (color != null) {
                b.setBackground(color);
            }
            b.setFocusable(false);
            b.addActionListener(e -> pick(item));
            grid.add(b);
        }
        back.setEnabled(levels.size() > 1);
        prev.setEnabled(page > 0);
        next.setEnabled(page < pages - 1);
        grid.revalidate();
        grid.repaint();
    }
}
