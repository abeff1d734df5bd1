/*
 * Saves the receipt queue to a file and loads it back as a serialized Vector, tagged with a fixed
 * label.
 */
package unnamed;

import java.util.Vector;

import ro.prinezo.utils.noarch.FileUtils;

public final class FilePersistentListStore extends ReceiptQueue
{
	@Override
	protected final void saveReceipts(Vector<Receipt> receipts, String file)
	{
		FileUtils.writeObjectTo(receipts, file, "AclasPersistentList");
	}

	@Override
	protected final Vector<Receipt> loadReceipts(String file) 
	{
		return (Vector<Receipt>) FileUtils.readObjectFrom(file, "AclasPersistentList");
	}
}
