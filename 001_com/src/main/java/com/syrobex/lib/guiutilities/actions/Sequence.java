package com.syrobex.lib.guiutilities.actions;

import static com.google.common.base.Preconditions.checkNotNull;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Parametric and immutable sequence collection.
 * Sequence elements representation is defined according to the type of elements that is used to create this Sequence.
 */
public class Sequence
{

    /**
     * Immutable list; every modifying method returns a new Sequence and leaves this one unchanged.
     */
    private final ImmutableList mItems;

    private Sequence(Collection items)
    {
        // The copy rejects null elements, so a Sequence never holds nulls.
        mItems = ImmutableList.copyOf(checkNotNull(items));
    }

    public static Sequence create()
    {
        return new Sequence(Lists.newArrayList());
    }

    /**
     * Adds items at the end of this sequence
     * @param items items to add to this sequence
     * @return a copy of this sequence with items added at the end. items can not be null!
     */
    public Sequence add(Collection items)
    {
        checkNotNull(items, "Items can not be null");
        // Each element is checked up front so a null item fails with a clear message before any
        // copy is made.
        checkCollection(items);

        if(items.isEmpty())
        {
            // Returning this is acceptable because instances are immutable.
            return this;
        }
        List itemsCopy = Lists.newArrayList(mItems);
        itemsCopy.addAll(items);
        return new Sequence(itemsCopy);
    }

    /**
     * Adds the item at the provided index.
     * If the insert index is equals to the List size, or 0 if the List would be empty, then the item is simply appended.
     * @param item the item to add. Can not be null!
     * @param index the insert index
     * @return a copy of this sequence with the new item added
     */
    public Sequence addAtIndex(Object item, int index)
    {
        checkNotNull(item, "Item can not be null");

        List betterList = Lists.newArrayList(mItems);
        // Index must be in 0..size inclusive, otherwise IndexOutOfBoundsException; for example,
        // with 2 items the valid indices are 0, 1 and 2.
        betterList.add(index, item);

        return new Sequence(betterList);
    }

    /**
     * Swaps two elements in this sequence
     * @param index1 index of the first element to swap
     * @param index2 index of the second element to swap
     * @return a copy of this sequence with swapped elements positions
     */
    public Sequence swap(int index1, int index2)
    {
        List betterList = Lists.newArrayList(mItems);
        // Both indices must be valid; equal indices return an equal copy.
        Object orginalElement1 = betterList.get(index1);
        betterList.set(index1, betterList.get(index2));
        betterList.set(index2, orginalElement1);

        return new Sequence(betterList);
    }

    /**
     * Removes item of this sequence.
     * @param item an item to remove
     * @throws NullPointerException if items are null
     * @return a copy of this sequence without the specified item
     */
    public Sequence remove(Object item)
    {
        checkNotNull(item, "Items can not be null");

        List itemsCopy = Lists.newArrayList(mItems);
        // Removes only the first equal element; if the item is absent an equal copy is returned.
        itemsCopy.remove(item);
        return new Sequence(itemsCopy);
    }

    /**
     * Removes item of this sequence.
     * @param index index of the item to remove
     * @return a copy of this sequence without the specified item
     */
    public Sequence remove(int index)
    {
        List itemsCopy = Lists.newArrayList(mItems);
        // The int overload removes by position, so an Integer item must be passed as an Object to
        // remove it by value.
        itemsCopy.remove(index);
        return new Sequence(itemsCopy);
    }
    /**
     * Adds items at the end of this sequence
     * @param items items to add to this sequence
     * @throws NullPointerException if items are null
     * @return a copy of this sequence with items added at the end. items can not be null!
     */
    public Sequence add(Object... items)
    {
        // Null elements inside the array are rejected by the collection overload.
        return add(Lists.newArrayList(checkNotNull(items, "Items can not be null")));
    }

    /**
     * Converts this sequence in human readable String using the items' toString().
     *
     * @param separator separator between elements of the sequence must not be null!
     * @return a String representation of this key sequence
     */
    public String asString(String separator)
    {
        return asString(separator,
                new Function()
                {

                    @Override
                    public String apply(Object item)
                    {
                        return item.toString();
                    }
                });
    }

    /**
     * Converts this sequence in human readable String using the provided converter.
     *
     * Example: let consider this sequence: <ctrl><mouse>
     * asString("+", instantiation(Function)) could print: Ctrl+Button1
     *
     * @param separator separator between elements of the sequence must not be null!
     * @param converter the function used to convert sequence items to String
     * @return a String representation of this key sequence
     */
    public String asString(String separator, Function converter)
    {
        return Joiner.on(checkNotNull(separator)).join(CollectionUtilities.collect(mItems, converter));
    }

    /**
     * Unlike the String overload, a char separator cannot be null.
     */
    public String asString(char separator, Function converter)
    {
        return Joiner.on(separator).join(CollectionUtilities.collect(mItems, converter));
    }

    @Override
    public String toString()
    {
        Function converter = getIdentityStringConverter();
        return "[" + asString(", ", converter) + "]";
    }

    public static Function getIdentityStringConverter()
    {
        Function converter = new Function()
        {

            @Override
            public String apply(Object item)
            {
                return item.toString();
            }
        };
        return converter;
    }

    public boolean isEmpty()
    {
        return mItems.isEmpty();
    }

    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // mItems is never null after construction; the null branch here and in equals never runs.
        result = prime * result + ((mItems == null) ? 0 : mItems.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }

        Sequence other = (Sequence)obj;
        if(mItems == null)
        {
            if(other.mItems != null)
            {
                return false;
            }
        }
        else if(!mItems.equals(other.mItems))
        {
            return false;
        }
        return true;
    }

    public List getItems()
    {
        // Returns a mutable copy; changes to it do not affect this sequence.
        return Lists.newArrayList(mItems);
    }

    public Set getItemsAsSet()
    {
        // Drops order and duplicates; conflict detection compares sequences through this set.
        return Sets.newHashSet(mItems);
    }

    private static void checkCollection(Collection items)
    {
        for(Object object: items)
        {
            checkNotNull(object, "Collection item can not be null");
        }
    }
}
