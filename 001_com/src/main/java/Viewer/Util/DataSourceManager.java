/*
 * Process-wide singleton that links DICOM storage events to series loading and holds the realtime
 * listeners and branding images. Construction builds one series request scheduler. That scheduler
 * is shared by a storage event listener, registered with the exception dispatcher, and by the
 * wrapped datasource manager. The two realtime toggles are then registered. The active flag is
 * volatile, so other threads can read it without locking.
 */
package Viewer.Util;

import GuiUtilities.Event.EventListener;

public class DataSourceManager
{
   private static DataSourceManager INSTANCE = new DataSourceManager();

   private final LoginSplashImages brandingImages = LoginSplashImages.createForBranding();
   private final RealtimeListenerRegistry listenerRegistry = new RealtimeListenerRegistry();

   private EventListener eventListener;
   private volatile boolean active;

   private com.syrobex.viewer.datasource.DataSourceManager dataSourceManager;

   private DataSourceManager()
   {
      // The instance is created eagerly in the static field, so the wrapped manager already exists
      // when getInstance first returns.
      initDataSource();
      registerHandlers();
   }

   public static DataSourceManager getInstance()
   {
      return INSTANCE;
   }

   public void setActive(boolean active)
   {
      this.active = active;
   }

   public boolean isActive()
   {
      return this.active;
   }

   private void initDataSource()
   {
      // A repeat call does nothing, so the listener and scheduler are not registered a second
      // time.
      if (dataSourceManager != null)
      {
         return;
      }
      // Both the storage listener and the wrapped manager get this one scheduler instance.
      com.syrobex.viewer.datasource.SeriesRequestScheduler seriesRequestScheduler = new com.syrobex.viewer.datasource.SeriesRequestScheduler();
      eventListener = new DicomStorageEventListener(this, seriesRequestScheduler);
      ExceptionDispatcher.getInstance().addListener(
            com.syrobex.viewer.dicomstorage.event.DicomStorageEvent.class, eventListener);
      dataSourceManager = new com.syrobex.viewer.datasource.DataSourceManager(seriesRequestScheduler,
            ExceptionDispatcher.getInstance());
   }

   private void registerHandlers()
   {
      this.listenerRegistry.addListener(new StreamingBackgroundToggle());
      this.listenerRegistry.addListener(new BackgroundLoadToggle(this));
   }

   public RealtimeListenerRegistry getListenerRegistry()
   {
      return listenerRegistry;
   }

   /**
    * Returns the data source manager.
    *
    * @throws IllegalStateException if it has not been initialized yet
    */
   public com.syrobex.viewer.datasource.DataSourceManager getDataSourceManager()
   {
      if (dataSourceManager == null)
      {
         throw new IllegalStateException("DSM has not been init yet.");
      }
      return dataSourceManager;
   }

   public LoginSplashImages getBrandingImages()
   {
      return brandingImages;
   }
}
