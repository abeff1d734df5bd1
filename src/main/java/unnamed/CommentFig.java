/*
 * A text figure: Fig gets the bounds, while the owning diagram, the text, its colour and its font
 * size sit in public fields that the setters simply overwrite.
 */
package unnamed;

import java.awt.Color;

import org.tigris.gef.presentation.Fig;

/** A text on the floor plan, with its colours and font size. */
public class CommentFig extends Fig {
    /**
     * Fixed at construction, unlike the other fields.
     */
    public final Diagram diagram;
    public Color textColor;
    public String text;
    public int fontSize;

    public CommentFig(Diagram diagram, int x, int y, int w, int h) {
        super(x, y, w, h);
        this.diagram = diagram;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
