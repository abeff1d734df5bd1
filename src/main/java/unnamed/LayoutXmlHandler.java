/*
 * Builds diagram figures from a SAX parse of a saved layout. Each table element becomes a square
 * or circle table figure, each comment element becomes a text figure with its colours and font
 * size, and each line element becomes a line figure. Figures are appended to the public figs
 * vector in document order, so callers read it after parsing finishes. A failure while reading one
 * element is printed and only that element is skipped.
 */
package unnamed;

import java.awt.Color;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import ro.prinezo.utils.noarch.Validators;

public final class LayoutXmlHandler extends DefaultHandler {
	/**
	 * Owner passed to every table and comment figure constructor.
	 */
	private Diagram diagram;
	
	//for result
	public Vector<Fig> figs = new Vector<Fig>();
	
	public LayoutXmlHandler(Diagram diagram) {
		this.diagram = diagram;
	}

	public final void startElement(String uri, String localName, String qName, Attributes attrs) {
		try {
			if (qName.equalsIgnoreCase("table")) {
				//1. table type
				String tableType	= attrs.getValue("type");
				//2. table name
				String tableName	= attrs.getValue("name");
				//3. table seats
				String placesAsStr	= attrs.getValue("locuri");
				// Seats default to 1 when the attribute is missing or is not a valid integer.
				int seats			= 1;
				if (Validators.correctInteger(placesAsStr))
					seats = Integer.parseInt(placesAsStr);
				//4. table full details
				String fullDetails	= attrs.getValue("fullDetails");
				if (fullDetails == null)
					fullDetails = "";
				//5. is table virtual?
				String virtualAsStr	= attrs.getValue("virtuala");
				// A missing flag means false, and through Boolean.valueOf any text other than true
				// (in any case) also means false.
				boolean virtual		= false;
				if (virtualAsStr != null)
					virtual = Boolean.valueOf(virtualAsStr).booleanValue();
				//6. table coordinates
				int x				= Integer.parseInt(attrs.getValue("x"));
				int y				= Integer.parseInt(attrs.getValue("y"));
				int w				= Integer.parseInt(attrs.getValue("width"));
				int h				= Integer.parseInt(attrs.getValue("height"));
				
				// A missing or non-numeric coordinate has already thrown by this point, and no
				// figure is added. Type names other than patrat and circle add nothing and print
				// nothing.
				if (tableType.equals("patrat")) {
					SquareFig squareTable = new SquareFig(	diagram, x, y, w, h);
					squareTable.setTableName(tableName);
					squareTable.setSeats(seats);
					squareTable.setVirtual(virtual);
					squareTable.setFullDetails(fullDetails);
					figs.add(squareTable);
				}
				else if (tableType.equals("circle")) {
					CircleFig circleTable = new CircleFig(diagram, x, y, w, h);
					circleTable.setTableName(tableName);
					circleTable.setSeats(seats);
					circleTable.setVirtual(virtual);
					circleTable.setFullDetails(fullDetails);
					figs.add(circleTable);
				}
			}
			else if (qName.equalsIgnoreCase("comment")) {
				//1. comment text
				String txt				= attrs.getValue("text");
				//2. coordinates
				int x					= Integer.parseInt(attrs.getValue("x"));
				int y					= Integer.parseInt(attrs.getValue("y"));
				int w					= Integer.parseInt(attrs.getValue("width"));
				int h					= Integer.parseInt(attrs.getValue("height"));
				//3. fontsize
				int fontSize			= Integer.parseInt(attrs.getValue("fontsize"));
				//4. Color
				int rgbBackgroundValue	= Integer.parseInt(attrs.getValue("background"));
				// colorF holds the background value and becomes the fill colour, and colorB holds
				// the foreground value and becomes the text colour. For example, 16777215
				// (0xFFFFFF) gives white.
				Color colorF			= new Color(rgbBackgroundValue);
				int rgbForegroundValue	= Integer.parseInt(attrs.getValue("foreground"));
				Color colorB			= new Color(rgbForegroundValue);
				CommentFig commentFig	= new CommentFig(diagram, x, y, w, h);
				commentFig.setTextColor(colorB);
				commentFig.setFillColor(colorF);
				commentFig.setText(txt);
				commentFig.setFontSize(fontSize);
				figs.add(commentFig);
			}
			else if (qName.equalsIgnoreCase("line")) {
				//coordinates
				int x2				= Integer.parseInt(attrs.getValue("x"));
				int y2				= Integer.parseInt(attrs.getValue("y"));
				int x1				= Integer.parseInt(attrs.getValue("x2"));
				int y1				= Integer.parseInt(attrs.getValue("y2"));
				// The x and y attributes form the first point and x2 and y2 the second, even
				// though the local names are swapped.
				LineFig line		= new LineFig(x2, y2, x1, y1);
				figs.add(line);
			}
			else {
				//unknown elements are only reported
				System.out.println("<" + qName + "> from xml is unknown");
			}
		}
		catch (Throwable t) {
			// Catching Throwable keeps the parse going after a bad element; the exception is only
			// printed.
			t.printStackTrace();
		}
	}


	/**
	 * Closing tags do nothing; each figure is built only from its start tag's attributes.
	 */
	public final void endElement(String uri, String localName, String qName) {
	}
}
