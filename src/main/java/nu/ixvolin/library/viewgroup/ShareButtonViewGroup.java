/*
 * A RelativeLayout that inflates a share button and shares a screen bitmap as a PNG.
 * setScreenBitmap writes the bitmap to a fixed file in the app cache directory, and the click
 * handler ignores taps until that write has finished. Sharing builds a content URI through a
 * FileProvider whose authority is the package name plus ".fileprovider". It then starts a share
 * intent that grants the receiving app read access. Because the file name is fixed, each new
 * bitmap replaces the previous one.
 */
package nu.ixvolin.library.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import nu.ixvolin.library.LayoutRes;
import nu.ixvolin.library.ViewRes;

public class ShareButtonViewGroup extends RelativeLayout {
    /**
     * Set only by a completed save and cleared at the start of each new one, so while a write is
     * in progress, or after it throws, clicks do nothing.
     */
    private boolean imageReady = false;

    public ShareButtonViewGroup(Context context) {
        super(context);
        inflateLayout();
        setupClickListener();
    }

    public ShareButtonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        setupClickListener();
    }

    public ShareButtonViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        setupClickListener();
    }

    public void setScreenBitmap(Bitmap screenBitmap) {
        imageReady = false;
        saveBitmap(screenBitmap);
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) inflater.inflate(LayoutRes.share_btn_layout, this);
    }

    private void setupClickListener() {
        final RelativeLayout button = findViewById(ViewRes.rlBtn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageReady) return;
                shareImage();
            }
        });
    }

    private void saveBitmap(Bitmap bitmap) {
        File cacheDir;
        try {
            // Despite its name, this is the target file, always "image.png" in the cache
            // directory, which shareImage reads back.
            cacheDir = new File(this.getContext().getCacheDir(), "image.png");
            FileOutputStream fos = new FileOutputStream(cacheDir);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // Reached only after compress and close return without throwing, so a failed write
            // leaves the flag false.
            imageReady = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
    }

    private void shareImage() {
        try {
            File file = new File(this.getContext().getCacheDir(), "image.png");
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
            // The context must be an Activity; otherwise the cast throws, the catch below prints
            // the stack trace, and nothing is shared.
            ShareCompat.IntentBuilder shareIntent = ShareCompat.IntentBuilder.from((Activity) getContext());
            shareIntent.setStream(uri);
            shareIntent.setType("image/png");
            Intent intent = shareIntent.getIntent();
            // Lets the app that receives the share read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
