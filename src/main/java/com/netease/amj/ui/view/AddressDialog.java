/*
 * Modal dialog, created through Builder, that fills three text rows from an AddressBean and offers
 * a cancel button (btn1) and a confirm button (btn2). The builder's context, bean and callback are
 * read only when onCreate runs on first show, so they must be set before then.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.amj.R;
import com.netease.amj.bean.AddressBean;
import com.netease.amj.utils.AppUtils;

/**
 * Shows the delivery address before a physical gift is sent. Confirm runs the callback, then
 * closes; cancel only closes.
 */
public class AddressDialog extends Dialog {
    /**
     * Holds the builder itself, so values set on it before the first show still take effect.
     */
    private Builder builder;

    private AddressDialog(Builder builder) {
        super(builder.context, R.style.msgDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(builder.context, R.layout.address_dialog, null);
        // Width is fixed from the dp_310 dimension; height wraps the content.
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        // This must have been set through addressBean(...); it is read here without a null check.
        AddressBean bean = builder.addressBean;
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_tel)).setText(bean.getPhone());
        ((TextView) view.findViewById(R.id.tv_address)).setText(bean.getAddress());
        view.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; without one, confirm behaves exactly like cancel.
                if (builder.btnCallback != null) {
                    builder.btnCallback.onClick(AddressDialog.this);
                }
                dismiss();
            }
        });
    }

    public interface OnBtnCallback {
        void onClick(AddressDialog dialog);
    }

    public static class Builder {
        private Context context;
        private AddressBean addressBean;
        private OnBtnCallback btnCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addressBean(AddressBean addressBean) {
            this.addressBean = addressBean;
            return this;
        }

        public Builder btnCallback(OnBtnCallback callback) {
            this.btnCallback = callback;
            return this;
        }

        /**
         * The dialog's constructor is private, so this is the only way to create one.
         */
        public AddressDialog build() {
            return new AddressDialog(this);
        }
    }
}
