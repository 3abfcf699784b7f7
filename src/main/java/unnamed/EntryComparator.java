/*
 * Orders foreground notification entries in ascending order of their source's priority, so the
 * head of the PriorityQueue has the smallest value.
 */
package unnamed;

import java.util.Comparator;

class EntryComparator implements Comparator
{
	final ForegroundNotifier owner;

	EntryComparator(ForegroundNotifier foregroundNotifier)
	{
		owner = foregroundNotifier;
	}


	@Override
	public int compare(Object o1, Object o2)
	{
		return compareEntries((ForegroundNotifier.NotificationEntry) o1, (ForegroundNotifier.NotificationEntry) o2);
	}

	public int compareEntries(ForegroundNotifier.NotificationEntry entry1, ForegroundNotifier.NotificationEntry entry2)
	{
		final int priority1 = entry1.state.getPriority();
		final int priority2 = entry2.state.getPriority();
		// For priorities 2 and 5 this returns -3, so the first entry comes ahead of the second.
		return priority1 - priority2;
	}
}
