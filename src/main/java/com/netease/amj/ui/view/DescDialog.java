/*
 * Dialog that shows install tip images and installs a downloaded apk. Tips can arrive through
 * setComplete either before or after onCreate: both paths call showTips, which does nothing until
 * the views exist, so whichever call comes second draws the images. The button takes the page's
 * install colour, hands the apk path to ApkUtils.install and closes the dialog.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.amj.R;
import com.netease.amj.bean.DownloadUIBean;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;

import java.io.File;
import java.util.List;

/**
 * Shown when the game apk has finished downloading: explains the system install prompt with the
 * brand's tip images (setComplete) and installs the apk from its button.
 */
public class DescDialog extends Dialog {
    private Context mContext;
    private String apkPath;
    private DownloadUIBean uiBean;
    /**
     * Null until setComplete runs; a null or empty list hides the tips strip.
     */
    private List<String> tipsImg;
    /**
     * Both view fields stay null until onCreate runs, and showTips relies on that to tell whether
     * it can draw yet.
     */
    private View tipsScroll;
    private LinearLayout tipsImages;

    public DescDialog(Context context, String apkPath, DownloadUIBean uiBean) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.apkPath = apkPath;
        this.uiBean = uiBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.desc_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsScroll = view.findViewById(R.id.view_tips_scroll);
        tipsImages = view.findViewById(R.id.view_tips_images);
        View btn = view.findViewById(R.id.btn);
        // Same colour as the page's install button.
        btn.setBackgroundColor(Color.parseColor(uiBean.getColor5()));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The File is built from the path given at construction; this code does not check
                // whether it still exists.
                ApkUtils.install(mContext, new File(apkPath));
                dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showTips();
    }

    /**
     * Install tip images for this phone's brand; may be null when they did not load.
     */
    public void setComplete(List<String> tipsImg) {
        this.tipsImg = tipsImg;
        showTips();
    }

    private void showTips() {
        // setComplete was called before the dialog was shown: keep the list and let onCreate draw
        // it.
        if (tipsImages == null) return;
        // Cleared first, so a second setComplete replaces the images instead of appending to them.
        tipsImages.removeAllViews();
        if (tipsImg == null || tipsImg.isEmpty()) {
            tipsScroll.setVisibility(View.GONE);
            return;
        }
        // Each image is dp_120 wide, with its height following the picture's aspect ratio through
        // adjustViewBounds and a dp_10 gap on its right; three urls give three such thumbnails
        // inside the tips container.
        int width = AppUtils.getDimension2Int(R.dimen.dp_120);
        for (String url : tipsImg) {
            ImageView iv = new ImageView(mContext);
            iv.setAdjustViewBounds(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = AppUtils.getDimension2Int(R.dimen.dp_10);
            tipsImages.addView(iv, lp);
            // The view is added before loading starts, so its slot exists while the image
            // downloads.
            ImageLoadUtils.display(mContext, iv, url);
        }
        tipsScroll.setVisibility(View.VISIBLE);
    }
}
