package nu.ixvolin.library;

/**
 * One app's image in the more-apps list: its URL and its measured longer side in pixels.
 */
public class AppImage {
    public final String url;
    public final int width;

    public AppImage(String url, int width) {
        this.url = url;
        this.width = width;
    }
}
