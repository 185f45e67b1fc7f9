/*
 * Shows one remote image as a list row. The constructor inflates a layout holding an image view
 * and a foreground view. setImageUrl has Glide load the URL into the image view, using a loading
 * drawable as both placeholder and error image. The decode box is bounded by the screen width and
 * by the larger of the screen's long side and the image's stored width. When the drawable arrives,
 * the foreground view is resized to the drawable's intrinsic size.
 */
package nu.ixvolin.library;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;

public class AppImageView extends RelativeLayout  {
    public AppImageView(Context context) {
        super(context);
        inflateLayout();
        initPlaceholder();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(LayoutRes.listview_item_image, this);
        }
    }

    /**
     * Falls back to 500 px when no WindowManager is available. Otherwise it returns the current
     * display width in pixels, which changes with orientation.
     */
    private int getScreenWidth() {
        int width = 500;
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }

        return width;
    }

    private void initPlaceholder() {
    }

    /**
     * Runs again for each recycled row; Glide's into() replaces any earlier request on the same
     * ImageView.
     */
    public void setImageUrl(AppImage appImage){
        int maxDimension = getMaxDimension(appImage.width);
        // DATA keeps the original downloaded bytes on disk. override(width, maxDimension) bounds
        // the decoded size, and fitCenter keeps the aspect ratio inside that box.
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .placeholder(DrawableRes.loading)
                .error(DrawableRes.loading)
                .override(getScreenWidth(), maxDimension)
                .fitCenter();

        com.bumptech.glide.RequestBuilder<Drawable> request= com.bumptech.glide.Glide.with(getContext())
                .load(appImage.url).apply(options);
        request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target
                    , com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (resource == null) {
                    return false;
                }

                // size the foreground overlay to match the loaded image
                View positionView = findViewById(ViewRes.vForeground);
                positionView.getLayoutParams().width = resource.getIntrinsicWidth();
                positionView.getLayoutParams().height = resource.getIntrinsicHeight();
                // Returning false here and in onLoadFailed lets Glide itself put the drawable or
                // error image into the ImageView.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target
                    , boolean isFirstResource) {
                return false;
            }
        });

       request
               .into((ImageView) findViewById(ViewRes.imageView));
    }

    /**
     * Returns the larger of the screen's long side and defaultMax. For a 1080x2340 screen,
     * defaultMax 3000 gives 3000 and defaultMax 800 gives 2340. Without a WindowManager it returns
     * 500 whatever defaultMax is.
     */
    private int getMaxDimension(int defaultMax) {
        int maxDimension = 500;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
       if (wm != null) {
           Display display = wm.getDefaultDisplay();
           Point size = new Point();
           display.getSize(size);
           int width = size.x;
           int height = size.y;
           if (width < height) {
               width = height;
           }

           maxDimension = defaultMax;
           if (width >= defaultMax) {
               maxDimension = width;
           }
        }

        return maxDimension;
    }
}
