// Stand-in for the BigImageViewPager library (cc.shinichi), which no registry serves: only the members this app calls.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.shinichi.library.view.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder that opens ImagePreviewActivity on a list of image urls. The stand-in preview has no
 * download button and no drag-to-close gesture, and always loads the original image.
 */
public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList = new ArrayList<>();

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    /**
     * The flag is ignored in this stub, whereas in BigImageViewPager it shows a button that saves
     * the current image.
     */
    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, new ArrayList<>(imageList));
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public enum LoadStrategy {
        AlwaysOrigin
    }
}
