package DataStructures;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.iterators.IteratorChain;

/**
 * Static helpers over raw collections, using both Commons Collections and Guava functors.
 */
public final class CollectionUtilities
{
	public static final Transformer IDENTITY_TRANSFORMER = new Transformer()
	{
		public Object transform(Object input)
		{
			return input;
		}
	};

	public static final Transformer TO_STRING_TRANSFORMER = new Transformer()
	{
		public Object transform(Object input)
		{
			// Throws NullPointerException on a null element.
			return input.toString();
		}
	};

	public static final Closure NULL_CLOSURE = new Closure()
	{
		public void execute(Object input) {};
	};

	/**
	 * Swaps keys and values; two keys sharing one value cannot be inverted and cause an exception.
	 */
	public static Map inverseMap(Map input)
	{
		Map<Object, Object> output = new HashMap<Object, Object>(input.size());

		for (Object rawEntry : input.entrySet())
		{
			Map.Entry entry = (Map.Entry) rawEntry;

			if (output.containsKey(entry.getValue()))
			{
				throw new IllegalArgumentException("Non-invertible map, contains duplicate value: " + entry.getValue());
			}

			output.put(entry.getValue(), entry.getKey());
		}

		return output;
	}

	/**
	 * Chains two maps: key k maps to second.get(first.get(k)). Keys whose value is absent from
	 * second are dropped.
	 */
	public static Map composeMaps(Map first, Map second)
	{
		Map<Object, Object> output = new HashMap<Object, Object>(first.size());

		for (Object rawEntry : first.entrySet())
		{
			Map.Entry entry = (Map.Entry) rawEntry;

			if (second.containsKey(entry.getValue()))
			{
				output.put(entry.getKey(), second.get(entry.getValue()));
			}
		}

		return output;
	}

	/**
	* Return a reversed Collection.
	* @param original Original collection.
	* @return Reversed collection.
	*/
    public static List reverse(List original)
    {
		Object[] array = original.toArray(new Object[original.size()]);

		CollectionUtils.reverseArray(array);

		// The result is fixed-size: add and remove throw.
		return java.util.Arrays.asList(array);
    }

	/**
	 * Collect a collection of object into a new collection of objects.
	 * @param original The original collection.
	 * @param transformer The operation to perform.
	 * @return The collected collection.
	 */
	public static List collect(final Collection original, final Transformer transformer)
	{
		// The cast relies on CollectionUtils.collect returning a List.
		return (List) CollectionUtils.collect(original, transformer);
	}

	/**
	 * Collect an array of objects into a new collection of objects.
	 * @param original The original collection.
	 * @param transformer The operation to perform.
	 * @return The collected collection.
	 */
	public static List collect(final Object[] original, final Transformer transformer)
	{
		return (List) CollectionUtils.collect(java.util.Arrays.asList(original), transformer);
	}

	public static List collectIgnoreNull(final Collection original, final Transformer transformer)
	{
		// Sized for the worst case, then trimmed once the nulls are skipped.
		ArrayList returnCollection = new ArrayList(original.size());

		for (Object orig : original)
		{
			Object transformed = transformer.transform(orig);

			if (transformed == null)
			{
				continue;
			}

			returnCollection.add(transformed);
		}

		returnCollection.trimToSize();

		return returnCollection;
	}

	public static List collectIgnoreNull(final Collection original, final Function transformer)
	{
		// The Guava views are lazy, so copying into a new list applies the function exactly once
		// per element.
		return Lists.newArrayList(Collections2.filter(Collections2.transform(original, transformer), Predicates.notNull()));
	}

	public static List collect(final Collection original, final Function transformer)
	{
		return Lists.newArrayList(Collections2.transform(original, transformer));
	}

	/**
	 * Keys missing from the map are skipped; a key present with a null value adds null.
	 */
	public static List collect(final Map map, final Collection keys)
	{
		List<Object> list = new ArrayList<Object>();

		for (Object key : keys)
		{
			if (map.containsKey(key))
			{
				list.add(map.get(key));
			}
		}

		return list;
	}

	public static Map collect(final Map original, final Transformer transformer)
	{
		Map<Object, Object> collection = new HashMap<Object, Object>(original.size());

		for (Object rawEntry : original.entrySet())
		{
			Map.Entry entry = (Map.Entry) rawEntry;

			collection.put(entry.getKey(), transformer.transform(entry.getValue()));
		}

		return collection;
	}

	public static List filter(final Collection original, final Predicate predicate)
	{
		// Convert to linked list so that remove is O(1)
		LinkedList linked = new LinkedList(original);

		CollectionUtils.filter(linked, predicate);

		// Convert back to a regular list
		return new ArrayList(linked);
	}

	public static ArrayList filter(final Collection original, final com.google.common.base.Predicate predicate)
	{
		return new ArrayList(Collections2.filter(original, predicate));
	}

	public static List filter(final Object[] original, final Predicate predicate)
	{
		// Copied into a linked list by filter, so the caller's array is not modified.
		return filter(java.util.Arrays.asList(original), predicate);
	}

	public static Map filter(final Map original, final Predicate predicate)
	{
		Map<Object, Object> collection = new HashMap<Object, Object>(original.size());

		for (Object rawEntry : original.entrySet())
		{
			Map.Entry entry = (Map.Entry) rawEntry;

			// The predicate receives the whole Map.Entry, not the key or the value; see
			// EntryKeyPredicate and EntryValuePredicate.
			if (predicate.evaluate(entry))
			{
				collection.put(entry.getKey(), entry.getValue());
			}
		}

		return collection;
	}

	/**
	 * Returns null on null input. Otherwise every element equal to item is removed, not just the
	 * first.
	 */
	public static List filterOut(final Collection original, final Object item)
	{
		if (original == null)
		{
			return null;
		}

		// Convert to linked list so that remove is O(1)
		List linked = new LinkedList(original);

		//Remove all instances of a generic value from the collection. Uses the equals() method
		//to check for equality to the objects in the original collection
		while (linked.remove(item))
		{
		}

		return linked;
	}

	public static Collection removeAll(final Collection first, final Collection second)
	{
		LinkedList firstList = new LinkedList(first);
		firstList.removeAll(second);
		return firstList;
	}

	public static java.util.Iterator getIteratorChain(final Collection collections)
	{
		// Iterates the collections in order. Each element must be a Collection, or a
		// ClassCastException is thrown.
		return new IteratorChain(collect(collections, new Transformer()
		{
			public Object transform(Object input)
			{
				return ((Collection) input).iterator();
			}
		}));
	}

	/**
	 * Returns a list which contains all the elements in the {@code collection} and the specified {@code
	 * objectsToAdd}.
	 */
	public static List addAll(final Collection collection, final Object... objectsToAdd)
	{
		// The extra objects are appended after the collection's elements.
		return CollectionUtilities.flattenArray(collection, CollectionUtilities.finalList(objectsToAdd));
	}

	/**
	 * @return the flattened array
	 */
	public static List flattenArray(final Collection... collections)
	{
		return flatten(java.util.Arrays.asList(collections));
	}
	
	/**
	 * Each element must itself be a Collection. Nesting is removed one level only.
	 */
	public static List flatten(final Collection collection)
	{
		List list = new ArrayList();

		for (Object item : collection)
		{
			list.addAll((Collection) item);
		}
		
		return list;
	}
	
	/**
	 * Inverse of flatten. Example: sizes [2,1] and [a,b,c] give [[a,b],[c]]. Throws if the sizes
	 * add up to more than original.size().
	 */
	public static List unflatten(List sizeMap, List original)
	{
		List unflattenedList = new ArrayList(sizeMap.size());

		int flatPosition = 0;

		for (Iterator sizeMapIterator = sizeMap.iterator(); sizeMapIterator.hasNext();)
		{
			int size = (Integer) sizeMapIterator.next();

			List sublist = new ArrayList(size);

			for (int i = 0; i < size; i++)
			{
				sublist.add(original.get(flatPosition));
				flatPosition++;
			}

			unflattenedList.add(sublist);
		}

		return unflattenedList;
	}

	public static Map createMap(final Iterable toIterate, final Transformer keyMapping)
	{
		return createMap(toIterate, keyMapping, IDENTITY_TRANSFORMER);
	}

	/** Create a map from an iterable processing elements using the keyMapping and valueMapping
	 * @param toIterate collection to process
	 * @param keyMapping object to map key
	 * @param valueMapping object to map value
	 * @return the created map
	 */
	public static Map createMap(final Iterable toIterate, final Transformer keyMapping, final Transformer valueMapping)
	{
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (Object mapping : toIterate)
		{
			// Later elements with the same key overwrite earlier ones.
			map.put(keyMapping.transform(mapping), valueMapping.transform(mapping));
		}

		return map;
	}

	public static Map createMap(final Iterable toIterate, final Function keyMapping)
	{
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (Object mapping : toIterate)
		{
			map.put(keyMapping.apply(mapping), mapping);
		}

		return map;
	}

	static public ImmutableMap createMap(final Iterable toIterate, final Function keyMapping, final Function valueMapping)
	{
		Map map = Maps.newHashMap();
		for (Object mapping : toIterate)
		{
			map.put(keyMapping.apply(mapping), valueMapping.apply(mapping));
		}

		// ImmutableMap.copyOf rejects null keys or values.
		return ImmutableMap.copyOf(map);
	}

	/**
	 * For each mapping create an empty collection.
	 * @param toIterate  - Collection to iterate over
	 * @param termMapper - Function to generate a key
	 * @return Map<K, List<V objects in V>>
	 */
	@Deprecated
	public static Map groupRelated(final List toIterate, final Transformer termMapper)
	{
		return groupRelated(toIterate, termMapper, IDENTITY_TRANSFORMER);
	}

	/**
	 * For each mapping create an empty collection then does the same for its value terms.
	 * @param toIterate    - Collection to iterate over
	 * @param termMapper   - Function to generate a hashed key
	 * @param valueMapping - Function to generate a hashed value
	 * @return Map<K, List<V objects in V>>
	 */
	@Deprecated
	@SuppressWarnings(value = "unchecked")
	public static Map groupRelated(final List toIterate, final Transformer termMapper, final Transformer valueMapping)
	{
		// Keys keep the order in which they are first seen; each list keeps the input order.
		Map<Object, List> termMap = new HashMap<Object, List>();
		for (Object object : toIterate)
		{
			final Object term = termMapper.transform(object);
			final Object terms = valueMapping.transform(object);

			List<Object> termList = termMap.get(term);
			if (null == termList)
			{
				termList = new ArrayList<Object>();
				termMap.put(term, termList);
			}

			termList.add(terms);
		}

		return termMap;
	}

	static public ImmutableListMultimap createListMultiMap(final Iterable toIterate, final Function keyMapping, final Function valueMapping)
	{
		LinkedListMultimap multimap = LinkedListMultimap.create();
		for (Object mapping : toIterate)
		{
			multimap.put(keyMapping.apply(mapping), valueMapping.apply(mapping));
		}

		// Keeps insertion order per key. ImmutableListMultimap rejects nulls.
		return ImmutableListMultimap.copyOf(multimap);
	}

	/**
	 * Returns a final set containing all the elements in that collection.
	 */
	public static Set finalSet(final Object... elements)
	{
		return finalSet(java.util.Arrays.asList(elements));
	}

	/**
	 * @param collection
	 * @return a final set containing the elements in the provided {@link java.util.Collection}
	 */
	public static Set finalSet(final Collection collection)
	{
		return Collections.unmodifiableSet(new HashSet(collection));
	}

	public static List finalList(final Object... elements)
	{
		// Wraps the varargs array without copying it.
		return Collections.unmodifiableList(java.util.Arrays.asList(elements));
	}

	public static List finalList(final Collection collection)
	{
		return Collections.unmodifiableList(new ArrayList(collection));
	}

	public static Map finalMap(final Map map)
	{
		return Collections.unmodifiableMap(new HashMap(map));
	}

	public static Map finalMap(final Object... entries)
	{
		return finalMap(false, entries);
	}

	public static ImmutableMap immutableMap(final Object... entries)
	{
		// Nulls in entries cause ImmutableMap.copyOf to throw.
		return ImmutableMap.copyOf(finalMap(entries));
	}

	public static Map finalLinkedHashMap(final Map map)
	{
		return Collections.unmodifiableMap(new LinkedHashMap(map));
	}

	/**
	* Constructs a unmodifiable LinkedHashMap out of the given entries
	* Code Example:
	* <pre>
	*	T t0;
	*	T t1;
	*	CollectionUtilities.finalLinkedHashMap(
	*		t0, "first",
	*		t1, "first"
	*	)
	* </pre>
	* @param entries
	*/
	public static Map finalLinkedHashMap(final Object... entries)
	{
		return finalMap(true, entries);
	}

	/**
	 * Constructs a unmodifiable Map out of the given entries
	 * Code Example:
	 * <pre>
	 *	T t0;
	 *	T t1;
	 *	CollectionUtilities.finalMap(
	 *		t0, "first",
	 *		t1, "first"
	 *	)
	 * </pre>
	 * @param linked create a linked hash map if true else a regular hash map
	 * @param entries key value pairs to be placed in the map
	 */
	@SuppressWarnings("unchecked")
	private static Map finalMap(final boolean linked, final Object... entries)
	{
		// Entries alternate key, value; a trailing key with no value is rejected.
		if (entries.length % 2 != 0)
		{
			throw new IllegalArgumentException("Cannot construct a map out of an odd number of objects");
		}

		final int size = entries.length / 2;
		final Map map;
		if (linked)
		{
			map = new LinkedHashMap(size);
		}
		else
		{
			map = new HashMap(size);
		}
		for (int i = 0; i < size; i++)
		{
			// A repeated key keeps the last value.
			map.put(entries[(i * 2)], entries[(i * 2) + 1]);
		}
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Remove all duplicate occurrences from a list, but do not maintain the original list ordering.
	 *
	 * @param collection the original collection potentially with duplicate entries
	 * @return a new list with duplicates removed
	 */
	public static List removeDuplicates(final List collection)
	{
		return new ArrayList(new HashSet(collection));
	}

	/**
	 * Create a list of objects with duplicates removed from the list.
	 * @param mayHaveDupes list of object to remove the dupes from
	 * @param hashMapper lambda to hash each object
	 * @return a list in the same order as mayHaveDupes however with dupes removed
	 */
	public static List removeDuplicates(Collection mayHaveDupes, Function hashMapper)
	{
		Map<Object, Object> dedupe = new LinkedHashMap<Object, Object>();

		for (Object item : mayHaveDupes)
		{
			Object hash = hashMapper.apply(item);

			// The first item for each hash wins, and that is the one whose position is kept.
			if (!dedupe.containsKey(hash))
			{
				dedupe.put(hash, item);
			}
		}

		return Lists.newArrayList(dedupe.values());
	}

	/**
	 * Returns a new list that contains only those elements that exist in both given lists.
	 */
	public static List intersection(final Collection first, final Collection second)
	{
		List intersection = new LinkedList(first);

		// Keeps duplicates and the order of first.
		intersection.retainAll(second);

		return intersection;
	}

	/**
	 * Returns a new list that contains all elements of the given lists without duplicates.
	 */
	public static List union(final Collection first, final Collection second)
	{
		List union = new LinkedList(first);

		for (Object element : second)
		{
			// Linear contains makes this O(n*m). Duplicates already in first are kept.
			if (!union.contains(element))
			{
				union.add(element);
			}
		}

		return union;
	}

	/**
	 * A convenience method which allows sorting Java collections without having to instantiate lists.
	 */
	public static List sort(final Collection collection)
	{
		ArrayList orderedList = new ArrayList(collection);

		// Elements must be mutually Comparable.
		Collections.sort(orderedList);

		return orderedList;
	}

	/**
	 * A convenience method which allows sorting Java collections, using a given {@code comparator}, without having to
	 * instantiate lists.
	 */
	public static List sort(final Collection collection, final Comparator comparator)
	{
		ArrayList orderedList = new ArrayList(collection);

		Collections.sort(orderedList, comparator);

		return orderedList;
	}

	public static List sort(final Object[] items, final Comparator comparator)
	{
		return CollectionUtilities.sort(finalList(items), comparator);
	}

	public static class InstanceOfPredicate implements Predicate
	{
		private final Class mClass;

		public InstanceOfPredicate(final Class clazz)
		{
			mClass = clazz;
		}

		@Override
		public boolean evaluate(final Object object)
		{
			return mClass.isInstance(object);
		}
	}

	public static class EntryKeyPredicate implements Predicate
	{
		private final Predicate mKeyPredicate;

		public EntryKeyPredicate(final Predicate keyPredicate)
		{
			mKeyPredicate = keyPredicate;
		}

		@Override
		public boolean evaluate(final Object object)
		{
			// Null entries evaluate to false instead of throwing.
			return object != null && mKeyPredicate.evaluate(((Map.Entry) object).getKey());
		}
	}

	public static class EntryValuePredicate implements Predicate
	{
		private final Predicate mValuePredicate;

		public EntryValuePredicate(final Predicate valuePredicate)
		{
			mValuePredicate = valuePredicate;
		}

		@Override
		public boolean evaluate(final Object object)
		{
			return object != null && mValuePredicate.evaluate(((Map.Entry) object).getValue());
		}
	}

	public static class NotPredicate implements Predicate
	{
		private final Predicate mPredicate;

		public NotPredicate(final Predicate predicate)
		{
			mPredicate = predicate;
		}

		@Override
		public boolean evaluate(final Object object)
		{
			return !mPredicate.evaluate(object);
		}
	}
}
