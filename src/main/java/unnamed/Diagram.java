package unnamed;

/**
 * The floor plan that the figures of a layout (LayoutXmlHandler) are drawn on.
 */
public class Diagram {
}
