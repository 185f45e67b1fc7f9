/*
 * Delayed follow-up for AppListListener: measures cached images only once the disk cache clear has
 * finished.
 */
package nu.ixvolin.library;

class RefreshRunnable implements Runnable {
    final AppListListener listener;
    RefreshRunnable(AppListListener listener) {
        this.listener = listener;

    }
    @Override
    public void run() {
        if (listener.manager.imagesCached) {
            listener.manager.loadCachedImages(listener.context);
        }
    }
}
