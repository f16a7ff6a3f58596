/*
 * When run, asks the owner's handler to refresh, unless the owner has already been marked
 * disposed, in which case it does nothing.
 */
package MelvaVo;

class ErrorDialogChecker implements Runnable {
	final ThumbnailUpdateListener owner;
	
    ErrorDialogChecker(ThumbnailUpdateListener owner) {
    	this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.disposed) {
            return;
        }
        owner.handler.onRefresh();
    }
}
