package MelvaVo;

class ErrorNotifier implements Runnable {
    final Throwable error;
    final MagViewConnector owner;

    ErrorNotifier(MagViewConnector owner, Throwable error) {
          this.owner = owner;
          this.error = error;
    }
    /**
     * Reports the error, with a dialog if the settings ask for one and silently otherwise.
     */
    @Override
    public void run() {
          // The cast assumes the owner was built with MagViewSession settings, as
          // MagViewProcess.createConnector does.
          MagViewSession settings = (MagViewSession) owner.settings; 
          // The preference defaults to true, so a dialog is shown unless it was turned off.
          if (settings.isShowDialogOnError()) {
                CentralErrorReporter.getInstance().logMessage(settings.getSession(), error.getMessage());                      
          } else {
                CentralErrorReporter.getInstance().logSilentMessage(settings.getSession(), error.getMessage());
          }
    }
}
