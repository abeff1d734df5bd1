/*
 * Runs the selling loop for a cash register device. It takes items from a file-backed persistent
 * list, passes each to the subclass's processItem, and removes it only afterwards. When the
 * channel closes, the loop stops and the current item stays in the list; the thread then calls
 * release.
 */
package unnamed;

import ro.prinezo.utils.noarch.Logger;

public abstract class EcrThread extends WorkerThread 
{
	public LogSink log = new LogSink();
	
	public PersistentList persistentList;

	public EcrThread(String persistentListFile)
	{
		// Two files come from one base name: one for the last detected device and one for the
		// pending items.
		super(persistentListFile + "_last_detected_");
		persistentList = new PersistentList(persistentListFile + "_persistent_list_");
	}
	
	@Override
	protected final void sellLoop()
	{
		Logger.logVerbose(this, "ECR: STARTING TO SELL");
		
		while (running)
		{
			QueueItem item = null;
			try
			{
				item = persistentList.next();
				if (running) 
				{
					processItem(item);
					// Removal follows processing, so an item that was taken but not finished
					// before shutdown remains stored.
					persistentList.remove(item);
				}
				else break;
			}			
			catch (ChannelClosedException e)
			{
				Logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>>> " + "ECR CLOSED" + " <<<<<<<<<<<<<<<<<<<<<<<<<");
				break;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any other failure drops the item instead of retrying it, so one bad entry cannot
				// stall the queue.
				persistentList.remove(item);
			}
		}
		release();
	}
	
	public abstract void processItem(QueueItem entry) throws ChannelClosedException;
	
	public final void addItem(QueueItem entry)
	{
		persistentList.add(entry);
	}
	
	@Override
	public String getThreadName()
	{
		return "Ecr Printing Thread";
	}
	
	public final void logMessage(String message)
	{
		if (log != null)
		{
			log.print(message);
		}			
	}

	public final void addEntry(ListEntry entry) 
	{
		persistentList.add(entry);
	}
	

}
