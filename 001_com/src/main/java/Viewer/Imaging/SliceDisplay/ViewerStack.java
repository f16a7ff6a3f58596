package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.AbstractImageDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageEventBroadcaster;
import Viewer.Imaging.Dataset.ImageSortMode;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSnapshot;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.WindowLevelResolver;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.VolumeRenderingRendererFactory;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * ViewerStack keeps track of the following:
 * - the underlying dataset
 * - a sorted view of the images in the dataset
 * - 'active' property - if the stack should be displayed at all.
 * - rendering & scrolling parameters
 */
public final class ViewerStack implements StackModelBinding {
   private final ImageDataset dataset;
   private final ValueConverter loader;
   private final DisplayState renderer;
   private final MeasurementStore measurements;
   private final Map attributes;
   private boolean autoScroll = true;
   private boolean active = true;
   private boolean enabled = true;
   private ImageSortMode sortOrder = ImageSortMode.NONE;
   private ImageStack imageList = new ImageStack();
   private final boolean sortable;
   private final RendererFactory renderFactory;


   /**
    * The measurement store is always new; the copy constructor fills it from the source stack.
    */
   private ViewerStack(ImageDataset dataset, DisplayState r, ValueConverter l, Map m, RendererFactory factory, boolean sortable) {
      this.dataset = dataset;
      loader = l;
      renderer = r;
      measurements = new MeasurementStore();
      attributes = m;
      renderFactory = factory;
      this.sortable = sortable;
   }

   private ViewerStack(ViewerStack stack) {
      // Renderer and loader are copied, while dataset, attributes map and factory are shared with
      // the source stack.
      this(stack.getDataset(), stack.getRenderer().copy(), stack.getLoader().copy(), stack.attributes, stack.renderFactory, stack.sortable);
      getMeasurements().addAllFrom(stack.getMeasurements());
   }

   public final ViewerStack copy(){
      return new ViewerStack(this);
   }

   public final RendererFactory getRenderFactory(){
      return renderFactory;
   }

   /**
    * Returns the images of the supporting dataset, sorted in the same way the viewer stack is sorted.
    * @return a sorted view of the supporting stack.
    */
   public ImageStack getSortedImages(){
      // The sorted list is rebuilt only when its size differs from the dataset's, so a reorder at
      // equal size keeps the old order until setSortOrder clears it.
      ImageStack stack = dataset.getSliceDisplay();
      if (sortOrder == ImageSortMode.NONE){
         return stack;
      } else if (imageList.getSize() != stack.getSize()) {
         final Comparator comparator = sortOrder.comparatorFor(getDataset());
         final List images = stack.getImages();
         // Sorts the list returned by the dataset stack in place before handing it to imageList.
         Collections.sort(images, comparator);
         imageList.setImages(images);
      }
      return imageList;
   }

   public boolean isSortable() {
      return sortable;
   }

   public void setSortOrder(ImageSortMode newSortOrder){
      // Stacks built over volume datasets are not sortable and reject any sort change.
      if (!sortable) throw new UnsupportedOperationException("The stack is not sortable!");
      sortOrder = newSortOrder;
      // Clearing forces the next getSortedImages call to re-sort with the new order.
      imageList.clear();
   }

   /** Same as {@link #setSortOrder(ImageSortMode)}. */
   public void setSortMode(ImageSortMode newSortOrder){
      setSortOrder(newSortOrder);
   }

   /** Same as {@link #getSortedImages()}: the images by their place in the stack. */
   public ImageStack getPositions(){
      return getSortedImages();
   }

   public ImageSortMode getSortOrder() {
      return sortOrder;
   }

   public ValueConverter getLoader() {
      return loader;
   }

   public DisplayState getRenderer() {
      return renderer;
   }

   public ImageDataset getDataset() {
      return dataset;
   }

   public final boolean isActive(){
      return active;
   }

   public final boolean isDisplayable(){
      ImageDataset dataset = getDataset();
      // Shown only when the dataset has images, is not computed and the stack is active.
      return (!dataset.isEmpty2() && !dataset.isComputed() && isActive());
   }

   public final void setActive(boolean b){
      active = b;
   }

   public final boolean isEnabled(){
      return enabled;
   }

   public final void setEnabled(boolean enabled){
      this.enabled = enabled;
   }

   public final DisplayParameters getDisplayParameters(ImageId imageId){
      return renderer.getParameters(imageId);
   }

   public final void setDisplayParameters(ImageId imageId, DisplayParameters displayParameters){
      renderer.setParameters(imageId, displayParameters);
   }

   /**
    * Copies the display parameters of the image at the first stack position onto the image at
    * the second, overwriting the latter's.
    */
   public void copy(StackPosition from, StackPosition to) {
      ImageStack images = getSortedImages();
      DisplayParameters source = getDisplayParameters(images.getImage(from));
      setDisplayParameters(images.getImage(to), new DisplayParameters(source));
   }

   public MeasurementStore getMeasurements() {
      return measurements;
   }

   public final void invalidate(){
      renderer.invalidate();
   }

   public final void refresh(){
      renderer.refresh();
   }

   public void setAutoScroll(boolean autoScroll){
      this.autoScroll = autoScroll;
   }

   public boolean isAutoScroll(){
      return autoScroll;
   }

   public Map getAttributes(){
      return attributes;
   }

   public void applyKeyImage(ImageId id, KeyImageSnapshot snapshot){
      setDisplayParameters(id, snapshot.getDisplayParameters3());
      getMeasurements().addAll(id, snapshot.getMeasurements());
   }

   /** Same as {@link #getSortedImages()}. */
   public ImageStack getImages(){
      return getSortedImages();
   }

   /** Same as {@link #getSortedImages()}. */
   public ImageStack getStack(){
      return getSortedImages();
   }

   /** Same as {@link #getSortedImages()}: the slices a position must fall in. */
   public ImageStack getHistogram(){
      return getSortedImages();
   }

   /** Same as {@link #getSortedImages()}: the images in the order they are shown. */
   public ImageStack getImageSource(){
      return getSortedImages();
   }

   /** Same as {@link #getSortedImages()}: the images the stack runs over. */
   public ImageStack getDatasetModel(){
      return getSortedImages();
   }

   /** Whether every image of the dataset is loaded. */
   public boolean isLoaded() {
      return getDataset().isLoaded();
   }

   /** Same as {@link #getSortOrder()}. */
   public ImageSortMode getSortMode() {
      return getSortOrder();
   }

   /** Same as {@link #isSortable()}. */
   public boolean isStackable() {
      return isSortable();
   }

   /** Same as {@link #isSortable()}: whether a sort order may be applied. */
   public boolean getImageListCache() {
      return isSortable();
   }

   /** Same as {@link #getRenderer()}: the display parameters of the images. */
   public DisplayState getSliceDisplay() {
      return getRenderer();
   }

   /** Same as {@link #getLoader()}: scrolls the stack. */
   public ValueConverter getNavigator() {
      return getLoader();
   }

   /** Same as {@link #getLoader()}: moves the stack between positions. */
   public ValueConverter getPositionController() {
      return getLoader();
   }

   /** Same as {@link #getDataset()}. */
   public ImageDataset getCurrentDataset() {
      return getDataset();
   }

   /** Same as {@link #getDataset()}. */
   public ImageDataset getSource() {
      return getDataset();
   }

   /** The dataset's event dispatcher. */
   public ImageEventBroadcaster getEventDispatcher() {
      return getDataset().getEventDispatcher();
   }

   /** Same as {@link #getMeasurements()}. */
   public MeasurementStore getSeries() {
      return getMeasurements();
   }

   /** Same as {@link #getMeasurements()}: the store whose per-image contents mark the slices. */
   public MeasurementStore getViewedStatusManager() {
      return getMeasurements();
   }

   /** Same as {@link #invalidate()}: drops display changes back to the saved parameters. */
   public final void reset(){
      invalidate();
   }

   /**
    * Same as {@link #setEnabled(boolean)}: a hidden slice is painted black (a mammography step hides
    * its slices until their bounding boxes are known, then enables them).
    */
   public final void setSliceVisible(boolean visible){
      setEnabled(visible);
   }

   /**
    * Same as {@link #setActive(boolean)}: a stack moved to a new position is shown (as
    * LinkedStackRegistrar activates a stack before moving its loader).
    */
   public final void setPositionChanged(boolean changed){
      setActive(changed);
   }

   /** Same as {@link #setActive(boolean)}, called before the stack is scrolled. */
   public final void setScrolling(boolean scrolling){
      setActive(scrolling);
   }

   /** Same as {@link #applyKeyImage(ImageId, KeyImageSnapshot)}. */
   public void replaceImage(ImageId id, KeyImageSnapshot snapshot){
      applyKeyImage(id, snapshot);
   }

   public static ViewerStack create(final ImageDataset dataset, final SeriesViewDescription seriesViewDescription, Map attributes) {
      final ViewerStack result;
      if (dataset instanceof AbstractImageDataset) {
         result = createForAbstractDataset((AbstractImageDataset) dataset, seriesViewDescription, attributes);
      } else if (dataset instanceof KeyImageSeries) {
         result = createForKeyImage((KeyImageSeries)dataset, attributes);
      } else if (dataset instanceof FoviaDataset) {
         result = createForFovia((FoviaDataset) dataset, seriesViewDescription, attributes);
      } else {
         result = createDefault(dataset, seriesViewDescription, attributes) ;
      }
      // Runs after building for every dataset kind, so the initial cursor applies to the sorted
      // order.
      result.scrollToInitial(seriesViewDescription.getInitialCursorLocation());
      return result;
   }

   public void scrollToInitial(final InitialCursorLocation initialCursorLocation){
      // The initial index is resolved against the sorted image count, not the raw dataset.
      getLoader().applyMode(new StackPosition(InitialCursorLocation.getInitialImageIndex(initialCursorLocation, getSortedImages().getSize())));
   }


   public static ViewerStack create(ImageDataset dataset, SeriesViewDescription viewport){ return create(dataset, viewport, Collections.emptyMap()); }


   /*
    * Dataset-dependant constructors
    */


   private static ViewerStack createForKeyImage(KeyImageSeries keyImages, Map attributes) {
      final DisplayParameters identityDP = DisplayParameters.NULL_INSTANCE;
      final ValueConverter loader = new ClampedSliceManager(ImageStack.fromDataset(keyImages), 0);
      final ViewerStack stack = build(keyImages, new DisplayParametersStore(identityDP), loader, attributes, defaultFactory(), true);

      // Each key image gets its saved display parameters and measurements before the one
      // invalidate below.
      for (ImageId id : (List<ImageId>) keyImages.getImageIds()) {

         stack.applyKeyImage(id, keyImages.getImage(id));
      }
      stack.invalidate();
      return stack;
   }


   private static ViewerStack createForAbstractDataset(AbstractImageDataset dataset, SeriesViewDescription seriesViewDescription, Map attributes) {
      final DisplayParameters dp3 = createParameters(dataset, seriesViewDescription);
      final ValueConverter loader = new ClampedSliceManager(ImageStack.fromDataset(dataset), 0);
      return build(dataset, new DisplayParametersHolder(dp3), loader, attributes, defaultFactory(), true);
   }

   private static ViewerStack createDefault(ImageDataset dataset, SeriesViewDescription seriesViewDescription, Map attributes){
      final DisplayParameters dp = createParameters(dataset, seriesViewDescription);
      final ValueConverter loader = new ClampedSliceManager(ImageStack.fromDataset(dataset), 0);
      return build(dataset, new DisplayParametersHolder(dp), loader, attributes, defaultFactory(), true);
   }

   private static ViewerStack createForFovia(FoviaDataset dataset, SeriesViewDescription seriesViewDescription, Map attributes){
      final DisplayParameters dp = createParameters(dataset, seriesViewDescription);
      // Volume datasets track position as a world location, starting at the zero coordinate in the
      // dataset's frame of reference.
      final ValueConverter loader = new WorldReferenceSliceManager(dataset, ImageStack.fromDataset(dataset), new AbsoluteLocation(dataset.getFrameOfReference(), Coordinate4D.ZERO_COORD));
      return build(dataset, new DisplayParametersHolder(dp), loader, attributes, new VolumeRenderingRendererFactory(dataset), false);
   }

   private static ViewerStack build(ImageDataset dataset, DisplayState displayParametersHolder, ValueConverter loader, Map attributes, RendererFactory renderFactory, boolean sortable) {
      final ViewerStack result = new ViewerStack(dataset, displayParametersHolder, loader, attributes, renderFactory, sortable);
      // The loader is validated against the finished stack, so it must be built after the
      // constructor runs.
      loader.setScale(ImageStack.fromSeries(result));
      return result;
   }

   private static DisplayParameters createParameters(ImageDataset dataset, SeriesViewDescription seriesViewDescription) {
      ImageId initialImageId = dataset.getImageId3();
      final WindowLevel windowLevel = WindowLevelResolver.resolveWindowLevel(seriesViewDescription, dataset, initialImageId);

      final SeriesHeader seriesHeader = dataset.getSeriesHeader();
      ImageDicomValueAccessor initialImageAccesssor = seriesHeader.getValueAccessor(initialImageId);

      final ColourmapParameters colourmap = RenderingDicomUtils.createColourmapParameters(initialImageAccesssor, windowLevel);
      // High bit depth is on only when the 12-bit preference is set and the modality is CR, DX or
      // MG.
      colourmap.setHighBitDepth(supportsHighBitDepth(dataset.getModality()));

      return seriesViewDescription.createDisplayParameters(colourmap);
   }

   private static boolean supportsHighBitDepth(Modality imageModality) {
      return WorkstationPreferences.getInstance().is12BitDisplayEnabled() && isMammoOrXRay(imageModality);
   }

   private static boolean isMammoOrXRay(Modality imageModality) {
      return Modality.CR == imageModality || Modality.DX == imageModality || Modality.MG == imageModality;
   }

   private static RendererFactory defaultFactory() {
      return new DefaultRenderFactory();
   }
}
