/*
 * Describes one cell of the viewing grid: dataset key, layout description, order ID, super-series
 * flag, series instance UID, dataset supplier, a free-form property map and the attached series
 * view, if any. The static factories differ mainly in the supplier. Ready datasets are wrapped
 * with Suppliers.ofInstance, keyed datasets go through DatasetSupplier, which reloads from the
 * store on every get(), and persistent images use PersistentImageDatasetSupplier. The copy
 * constructor lets ViewingGridElementRestoreState take snapshots.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.SeriesImageKey;
import MelvaVo.SeriesSet;

import StringUtilities.StringPad;

import Viewer.Imaging.Dataset.BaseDataset;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.LinkedStackingSession;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.io.PrintStream;
import java.util.Map;

public class ViewingGridElement {
    private final ViewingGridElementContext context;
    /**
     * For persistent images this is the empty default's key; the real series is named by
     * seriesInstanceUid.
     */
    private final SeriesImageKey datasetId;
    private final SeriesViewDescription layout;
    /**
     * Never null, since setOrderId rejects null.
     */
    private OrderId orderId;
    private boolean superSeries;
    private final String seriesInstanceUid;
    private final Supplier datasetSupplier;
    /**
     * A copy gets its own map, so puts on the copy leave the original unchanged; the values
     * themselves are shared.
     */
    private final Map properties;
    /**
     * Attached and detached by ViewingGrid and ViewingGridSlot; null while the element has no
     * view.
     */
    private SeriesView seriesView;

    /**
     * The supplier returns this same dataset object on every get(); the super-series flag starts
     * false.
     */
    public static ViewingGridElement forDataset(ImageDataset dataset, SeriesViewDescription layout, OrderId orderId) {
        SeriesImageKey datasetId = dataset.createSeriesKey();
        return new ViewingGridElement(ViewingGridElementContext.SYSTEM, datasetId, layout, orderId, false, datasetId.getSeriesUid(), Suppliers.ofInstance(dataset));
    }

    public static ViewingGridElement forNullDataset(BaseDataset nullDataset, SeriesViewDescription layout, OrderId orderId) {
        SeriesImageKey datasetId = nullDataset.createSeriesKey();
        return new ViewingGridElement(ViewingGridElementContext.SYSTEM, datasetId, layout, orderId, false, datasetId.getSeriesUid(), Suppliers.ofInstance(nullDataset));
    }

    public static ViewingGridElement forKeyImageSeries(KeyImageSeries keyImageSeries, SeriesViewDescription layout, OrderId orderId) {
        SeriesImageKey datasetId = keyImageSeries.createSeriesKey();
        return new ViewingGridElement(ViewingGridElementContext.SYSTEM, datasetId, layout, orderId, false, datasetId.getSeriesUid(), Suppliers.ofInstance(keyImageSeries));
    }

    /**
     * Among the factories, only this one can set the super-series flag at creation.
     */
    public static ViewingGridElement forDatasetId(SeriesImageKey datasetId, SeriesViewDescription layout, OrderId orderId, boolean superSeries, SeriesSet dataStore, LinkedStackingSession session) {
        return new ViewingGridElement(ViewingGridElementContext.SYSTEM, datasetId, layout, orderId, superSeries, datasetId.getSeriesUid(), createSupplier(datasetId, dataStore, session));
    }

    public static ViewingGridElement forContext(ViewingGridElementContext context, SeriesImageKey datasetId, SeriesViewDescription layout, OrderId orderId, SeriesSet dataStore, LinkedStackingSession session) {
        return new ViewingGridElement(context, datasetId, layout, orderId, false, datasetId.getSeriesUid(), createSupplier(datasetId, dataStore, session));
    }

    public static ViewingGridElement forPersistentImage(ViewingGridElementContext context, PersistentImageId persistentId, SeriesViewDescription layout, OrderId orderId, SeriesSet dataStore) {
        // The dataset key is the empty default's, and the series UID is taken from persistentId,
        // which must be non-null.
        Preconditions.checkNotNull(persistentId);
        return new ViewingGridElement(context, DatasetDefaults.getEmpty().createSeriesKey(), layout, orderId, false, persistentId.getSeriesInstanceUid(),
                new PersistentImageDatasetSupplier(dataStore, persistentId));
    }

    private ViewingGridElement(ViewingGridElementContext context, SeriesImageKey datasetId, SeriesViewDescription layout, OrderId orderId, boolean superSeries, String seriesInstanceUid, Supplier datasetSupplier) {
        this.superSeries = false;
        this.seriesView = null;
        // A null context throws NullPointerException, and a null orderId throws
        // IllegalArgumentException through setOrderId.
        this.context = Preconditions.checkNotNull(context);
        this.datasetId = datasetId;
        this.layout = layout;
        this.superSeries = superSeries;
        this.seriesInstanceUid = seriesInstanceUid;
        this.datasetSupplier = datasetSupplier;
        this.properties = Maps.newHashMap();
        setOrderId(orderId);
    }

    public ViewingGridElement(ViewingGridElement element) {
        this.superSeries = false;
        this.seriesView = null;
        this.context = element.getContext();
        this.datasetId = element.getDatasetId();
        // Without an attached view, the layout is a new description copied from the source's
        // layout. With a view, it is rebuilt from the view's current layout model and grid size,
        // so changes made in the view are captured. The supplier and the view are shared with the
        // source, not copied.
        if (element.getSeriesView() == null)
            this.layout = new SeriesViewDescription(element.getLayout());
        else
            this.layout = layoutFromSeries(element.getSeriesView());
        this.superSeries = element.isSuperSeries();
        this.datasetSupplier = element.getDatasetSupplier();
        this.seriesView = element.getSeriesView();
        this.orderId = element.getOrderId();
        this.seriesInstanceUid = element.getSeriesUidKey();
        this.properties = Maps.newHashMap(element.properties);
    }

    public ViewingGridElementContext getContext() {
        return context;
    }

    protected Supplier getDatasetSupplier() {
        return datasetSupplier;
    }

    protected String getSeriesUidKey() {
        return seriesInstanceUid;
    }

    @Override
    public String toString() {
        // This calls the supplier's get(), so printing a DatasetSupplier-backed element loads the
        // series and registers it with the session.
        return "ViewingGridElement [DatasetId=" + getDatasetId() + ", SeriesView=" + getSeriesView() + ", OrderId=" + getOrderId() + ", isSuperSeries=" + isSuperSeries() + ", SeriesInstanceUid=" + getSeriesUidKey() + ", DatasetSupplier=" + ((ImageDataset) getDatasetSupplier().get()).createSeriesKey() + "]";
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public int getDatasetIndex() {
        return getDatasetId().getImageNumber();
    }

    public SeriesImageKey getDatasetId() {
        return datasetId;
    }

    public SeriesViewDescription getLayout() {
        return layout;
    }

    public SeriesView getSeriesView() {
        return seriesView;
    }

    void setSeriesView(SeriesView seriesView) {
        this.seriesView = seriesView;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(OrderId orderId) {
        if (orderId == null)
            throw new IllegalArgumentException("OrderId cannot be null");
        this.orderId = orderId;
    }

    public void printIndented(PrintStream out, int level) {
        out.println(StringPad.getIndentSpaces(level) + toString());
    }

    void toggleSuperSeries() {
        superSeries = !isSuperSeries();
    }

    boolean isSuperSeries() {
        return superSeries;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    /**
     * True only for elements built by forPersistentImage and for copies of them, since no other
     * factory uses that supplier class.
     */
    public boolean isPersistentImage() {
        return getDatasetSupplier() instanceof PersistentImageDatasetSupplier;
    }

    /**
     * Copies the layout of the view's layout model and takes the grid size from its current grid.
     */
    private static SeriesViewDescription layoutFromSeries(SeriesView seriesView) {
        SeriesViewDescription result = new SeriesViewDescription(seriesView.getLayoutModel().getLayout());
        result.setGridSizeFrom(seriesView.getLayoutModel().getGrid().getSize());
        return result;
    }

    private static Supplier createSupplier(SeriesImageKey datasetId, SeriesSet dataStore, LinkedStackingSession session) {
        return new DatasetSupplier(dataStore, datasetId, session);
    }
}
