/*
 * Gathers displayable mammography images from step results, series and datasets, and locates an
 * image among the images of its study that share its view. flattenSeries and flattenSeriesList
 * flatten step selections and series into single lists. getImagesForSeries filters a holder's
 * series, and collectImages keeps only frames whose header class MammographyViewFactory supports.
 * getViewPosition and findReferenceImage both walk the study's images through getSeriesImages and
 * compare views built by MammographyViewFactory.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.Pair;

import MelvaVo.MammographyViewFactory;
import MelvaVo.MammographyViewRequest;
import MelvaVo.DataSet;
import MelvaVo.ModalityHolder;

import Viewer.Gui.Mainframe.SeriesGroupingManager;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;

import java.util.Iterator;
import java.util.List;

public final class ViewSelectionUtils {
   public static List flattenSeries(RealizedStep matchResult) {
      List result = Lists.newArrayList();

      ProtocolSelection selection;
      // The loop's update clause adds the protocols of the selection just read, so the result
      // follows selection order.
      for(Iterator iterator = matchResult.getEffectiveSelections().iterator(); iterator.hasNext(); result.addAll(selection.getProtocols())) {
         selection = (ProtocolSelection)iterator.next();
      }

      return result;
   }

   public static List flattenSeriesList(List seriesList) {
      List flattenedList = Lists.newArrayList();

      ModalityHolder series;
      // The update clause appends each series' images after the body reads it, keeping series
      // order.
      for(Iterator iterator = seriesList.iterator(); iterator.hasNext(); flattenedList.addAll(getImagesForSeries(series))) {
         series = (ModalityHolder)iterator.next();
      }

      return flattenedList;
   }

   public static ImmutableList getImagesForSeries(ModalityHolder series) {
      if(series == null) {
         return ImmutableList.of();
      } else {
         // Filters the holder's series lists, then reduces the remaining datasets to displayable
         // frames.
         List dataSets = SeriesGroupingManager.filterSeries(series.getSeriesList(), true);
         return collectImages(dataSets);
      }
   }

   public static ImmutableList<ImageDataset> collectImages(List dataSets) {
      ImmutableList.Builder<ImageDataset> builder = ImmutableList.builder();

      DataSet dataSet;
      for(Iterator iterator = dataSets.iterator(); iterator.hasNext(); builder.addAll(getDisplayableImages(dataSet))) {
         dataSet = (DataSet)iterator.next();
      }

      return builder.build();
   }

   public static List getDisplayableImages(DataSet dataSet) {
      // A null dataset, or one where hasDataset is false, gives an empty immutable list.
      if(dataSet != null && dataSet.hasDataset()) {
         List images = Lists.newArrayList();

         for(int frameIndex = 0; frameIndex < dataSet.getNumberOfFrames(); ++frameIndex) {
            ImageDataset frame = dataSet.getFrame(frameIndex);
            // A frame is kept only when MammographyViewFactory accepts the class found in its
            // header, so frames of other kinds are dropped.
            if(MammographyViewFactory.isSupportedClass(frame.getSeriesHeader().getValueAccessor(frame.getImageId3()))) {
               images.add(frame);
            }
         }

         return images;
      } else {
         return ImmutableList.of();
      }
   }

   /**
    * Returns (position, count) among the study images that share this image's view. count starts
    * at 1 for the image itself and grows for each other match, and position is the count at the
    * moment the image is reached. With views [CC, MLO, CC*, CC] and target CC*, position is 2 and
    * the final count is 3, giving (2,3). An UNKNOWN view gives (1,1), and an image absent from the
    * list keeps position 1.
    */
   public static Pair getViewPosition(ImageDataset image) {
      int j = 1;
      int viewCount = 1;
      MammographyView view = MammographyViewFactory.getMammographyView(new MammographyViewRequest(image));
      if(view.getView() == MammographyViewCode.UNKNOWN) {
         return new Pair(Integer.valueOf(1), Integer.valueOf(1));
      } else {
         Iterator iterator = getSeriesImages(image.getSeries()).iterator();

         while(iterator.hasNext()) {
            ImageDataset seriesImage = (ImageDataset)iterator.next();
            // Identity comparison: the image itself is never counted as a match, only used to fix
            // its position.
            if(seriesImage == image) {
               j = viewCount;
            } else if(view.equals(MammographyViewFactory.getMammographyView(new MammographyViewRequest(seriesImage)))) {
               ++viewCount;
            }
         }

         return new Pair(Integer.valueOf(j), Integer.valueOf(viewCount));
      }
   }

   /**
    * Scans the study's images that share this image's view, skipping the image itself. Returns the
    * first one whose image number exceeds image.getIndex(); if none does, returns the first
    * same-view image seen, or null when there is none. Same-view images numbered 1 and 5 with
    * index 3 return the one numbered 5.
    */
   public static ImageDataset findReferenceImage(ImageDataset image) {
      MammographyView view = MammographyViewFactory.getMammographyView(new MammographyViewRequest(image));
      List images = getSeriesImages(image.getSeries());
      ImageDataset possibleMatch = null;
      Iterator iterator = images.iterator();

      while(true) {
         ImageDataset seriesImage;
         do {
            do {
               if(!iterator.hasNext()) {
                  return possibleMatch;
               }

               seriesImage = (ImageDataset)iterator.next();
            } while(seriesImage == image);
         } while(!view.equals(MammographyViewFactory.getMammographyView(new MammographyViewRequest(seriesImage))));

         if(possibleMatch == null) {
            possibleMatch = seriesImage;
         }

         if(seriesImage.createSeriesKey().getImageNumber() > image.getIndex()) {
            return seriesImage;
         }
      }
   }

   /**
    * A null series gives an empty list; otherwise the images come from series.getStudy(), so they
    * cover the whole study, not just this series.
    */
   private static List getSeriesImages(DataSet series) {
      return (List)(series == null?ImmutableList.of():getImagesForSeries(series.getStudy()));
   }

   private ViewSelectionUtils() {
   }
}
