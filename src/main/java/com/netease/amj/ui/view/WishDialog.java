/*
 * Asks the user to confirm a wish list. The chosen WishBean items appear in a three-column grid
 * with their names and images, above a message that reports how many were picked. The first button
 * and the close icon only dismiss the dialog; the second button hands the dialog to the caller's
 * listener, which decides what to do and whether to dismiss. A separate event method posts an
 * analytics record as JSON through the app's API service.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.WishBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.SPUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WishDialog extends Dialog {

    private final Context mContext;
    private final onClickListener listener;
    /**
     * list and listener must be non-null: onCreate reads the list's size, and the second button
     * calls the listener directly.
     */
    private final List<WishBean> list;

    public WishDialog(Context context, List<WishBean> list, onClickListener listener) {
        super(context, R.style.msgDialog);
        mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(mContext, R.layout.wish_dialog, null);
        setContentView(v, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_330), LinearLayout.LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv.setAdapter(new CommonRecycleViewAdapter<WishBean>(mContext, R.layout.item_wish2, list) {
            @Override
            public void convert(ViewHolderHelper helper, WishBean wish, int position) {
                helper.setText(R.id.tv_name, wish.getName());
                ImageView iv = helper.getView(R.id.iv_icon);
                // Each cell shows the item's name and loads its image from the bean's image value.
                ImageLoadUtils.display(mContext, iv, wish.getImg());
            }
        });
        TextView tvDesc = v.findViewById(R.id.tv_desc);
        // Below 6 items, the message states the chosen count and how many of 3 remain; for
        // example, 2 items gives 2 chosen and 1 more. From 6 items up, a fixed message reporting 3
        // is shown.
        if(list.size()<6){
            tvDesc.setText("你已选择"+list.size()+"份福利，还可以再选择"+(3-list.size())+"份福利哦\n是否确认提交心愿清单？");
        }else{
            tvDesc.setText("你已选择3份福利\n是否确认提交心愿清单？");
        }
        v.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener receives it so it can close the
                // dialog once it has acted.
                listener.onBtn2Click(WishDialog.this);
            }
        });
    }

    /**
     * Unlike WXDialog, the back key always goes to the default handling, which cancels the dialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface onClickListener {
        void onBtn2Click(WishDialog dialog);
    }


    /**
     * Only the first value of times is sent, as ext2; for example, event(name, 1500) adds ext2
     * "1500". With no values the key is left out, and any extra values are ignored.
     */
    public void event(String event, long... times) {
        Map<String, String> args = new HashMap<>();
        args.put("event", event);
        // ext1 and ext3 come from values stored in shared preferences under these keys, and
        // deviceId comes from the Umeng SDK.
        args.put("ext1", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"));
        if (times.length > 0) args.put("ext2", "" + times[0]);
        args.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(),"sp_flavor_tag"));
        args.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        // Gson turns the string map into a flat JSON object, which is posted with a UTF-8 JSON
        // content type.
        String json = new Gson().toJson(args);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        // The reply is discarded: both the success and failure handlers are empty, so the caller
        // learns nothing about the result and errors are not surfaced.
        ApiManager.getInstance().mApiServer
                .save(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object s) {
                    }

                    @Override
                    protected void onFailed(ErrorBean errorResult) {
                    }
                });
    }
}
