package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.AreaSeriesSource;
import MelvaVo.DataSet;
import MelvaVo.InternalDataSource;
import MelvaVo.SeriesComparator2;

import Viewer.Event.EmptyEvent;
import Viewer.Layout.OrderIdUtilities;

import com.google.common.base.Supplier;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;

/**
 * Sort and organise a list of DataSets into groups.
 */
public class SeriesGroupingManager
{
   /**
    * Maps a primary series instance UID to the UIDs of the series placed after it. As a set
    * multimap, a duplicate pair is stored only once.
    */
   private final Multimap groupings;
   private final AreaSeriesSource listenerTarget;
   private final Supplier predicateSupplier;
   private final EventDispatcher eventDispatcher;

   SeriesGroupingManager(AreaSeriesSource listenerTarget, Supplier predicateSupplier,
       EventDispatcher eventDispatcher)
   {
      groupings = HashMultimap.create();
      this.listenerTarget = listenerTarget;
      this.predicateSupplier = predicateSupplier;
      this.eventDispatcher = eventDispatcher;
   }

   /**
    * Clearing fires no change event, unlike adding or removing.
    */
   public void clearGroupings()
   {
      groupings.clear();
   }

   /**
    * @param primary
    * The series instance UID of the DataSet that the related DataSet is grouped under
    * @param related
    * The series instance UID of the DataSet to be placed right after the primary one
    */
   public void addGrouping(String primary, String related)
   {
      groupings.put(primary, related);
      fireGroupingChanged();
   }

   public void removeGrouping(String primary, String related)
   {
      // Removing a pair that is not present still fires a change event.
      groupings.remove(primary, related);
      fireGroupingChanged();
   }

   private void fireGroupingChanged()
   {
      eventDispatcher.fireEvent(new EmptyEvent(this));
   }

   /**
    * Retrieves the Series for the given order, filtered and grouped.
    *
    * @param id
    * The order to retrieve the Series for
    * @return A list of grouped Series for the order
    */
   public List<DataSet> getGroupedSeries(OrderId id)
   {
      List<DataSet> datasets = OrderIdUtilities
          .filterDatasets(id, listenerTarget.getAll(), (Predicate)predicateSupplier.get());
      // Excluded series are dropped without sorting, so the input order is kept before grouping.
      return CollectionUtilities.finalList(applyGroupings(filterSeries(datasets, false)));
   }

   public static boolean isExcludedSeries(DataSet dataSet)
   {
      // A null entry counts as excluded, so filtering also strips nulls.
      if (dataSet == null)
      {
         return true;
      }
      return InternalDataSource.INTERNAL.equals(dataSet.getDataSource());
   }

   public static List<DataSet> filterSeries(List<DataSet> series, boolean enableSort)
   {
      final List<DataSet> filteredSeries = Lists.newArrayList();
      for (DataSet dataSet : series)
      {
         if (!isExcludedSeries(dataSet))
         {
            filteredSeries.add(dataSet);
         }
      }

      if (enableSort)
      {
         Collections.sort(filteredSeries, SeriesComparator2.INSTANCE);
      }

      return filteredSeries;
   }

   /**
    * Given a list of DataSets, move any that exist in the groupings map to be adjacent to their
    * parent. An amalgamated list of the input DataSets in their new ordering is returned. This
    * implementation specifies no ordering between grouped sets.
    *
    * @param inputList
    * An ordered list of DataSets
    * @return A list of the same size as the input, in a new ordering
    */
   private List applyGroupings(List inputList)
   {
      // With no groupings, the order is returned untouched.
      if (groupings.isEmpty() || groupings.values().isEmpty())
      {
         return CollectionUtilities.finalList(inputList);
      }

      // Series by instance UID; a later copy in the input replaces an earlier one
      Map<String, DataSet> relations = Maps.newHashMap();

      /*
       * The outer loops walk the input list; the inner loop typically touches only the small
       * set of series that take part in a grouping.
       */
      for (Object o : inputList)
      {
         DataSet set = (DataSet)o;
         relations.put(set.getSeriesInstanceUid(), set);
      }

      List reorganisedOutput = Lists.newLinkedList();
      // A related series whose primary is in the input is emitted only after that primary, not in
      // its own position.
      Set<String> hasAssociation = Sets.newHashSet();
      for (Object primaryId : groupings.keySet())
      {
         if (relations.containsKey(primaryId))
         {
            hasAssociation.addAll(groupings.get(primaryId));
         }
      }

      for (Object o : inputList)
      {
         DataSet set = (DataSet)o;

         // Add only if this is not an associated series.  If it is,
         // it will be added later in its right place.
         if (!hasAssociation.contains(set.getSeriesInstanceUid()))
         {
            reorganisedOutput.add(set);
         }
         Collection<String> associations = groupings.get(set.getSeriesInstanceUid());
         for (String associatedId : associations)
         {
            // A related UID with no series in the input is skipped.
            if (relations.containsKey(associatedId))
            {
               reorganisedOutput.add(relations.get(associatedId));
            }
         }
      }

      // The sizes differ when a related series sits under two primaries, or when duplicate UIDs
      // occur.
      if (reorganisedOutput.size() != inputList.size())
      {
         throw new IllegalStateException(
             "The grouped series list must be the same size as the" + "ungrouped list. " +
                 "Something bad happened during the sort"
         );
      }

      return reorganisedOutput;
   }
}
