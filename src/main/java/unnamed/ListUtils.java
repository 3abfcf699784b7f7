/*
 * Splits a list into consecutive chunks and concatenates lists, building new LinkedLists each time
 * and leaving the inputs unchanged.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ListUtils
{
	/** Splits list to parts. Each part will contain up to partSize elements. */
	public static <T> List<List<T>> partition(List<T> ref, int partSize)
	{
		List<List<T>> result = new LinkedList<List<T>>();
		List<T> part = new LinkedList<T>();

		int actSize = 0;

		for (T item : ref)
		{
			part.add(item);
			actSize++;
			// Example: 5 items with partSize 2 give [a,b] and [c,d], and the leftover [e] is added
			// after the loop. A partSize of 0 or less never matches, so all items land in one
			// part.
			if (actSize == partSize)
			{
				result.add(part);
				part = new LinkedList<T>();
				actSize = 0;
			}
		}
		if (part.size() > 0)
		{
			result.add(part);
		}

		return result;
	}

	public static <T> List<T> concat(List<T>... el)
	{
		List<T> result = new LinkedList<T>();
		for (List<T> item : el)
		{
			result.addAll(item);
		}
		return result;
	}
}
