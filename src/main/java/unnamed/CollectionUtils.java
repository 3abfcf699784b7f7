/*
 * Compares two collections element by element in iteration order, so it suits ordered collections.
 * Equal sizes and pairwise equals() give true.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils
{
	public static <T> boolean equalCollections(Collection<T> collection1, Collection<T> collection2)
	{
		// aliasing
		if (collection1 == collection2)
		{
			return true;
		}
		// null value
		if (collection1 == null || collection2 == null)
		{
			return false;
		}
		if (collection1.size() != collection2.size())
		{
			return false;
		}
		Iterator<T> it1 = collection1.iterator();
		Iterator<T> it2 = collection2.iterator();

		while (it1.hasNext() && it2.hasNext())
		{
			T element1 = it1.next();
			T element2 = it2.next();
			// Elements of the first collection must be non-null, since equals is called on them.
			if (!element1.equals(element2))
			{
				return false;
			}
		}
		return true;
	}
}
