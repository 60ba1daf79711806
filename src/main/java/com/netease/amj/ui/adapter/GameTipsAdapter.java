/*
 * Supplies tip strings to a youth.banner carousel. Each page is a full-size item_game_tips view
 * with its text in one color, given as a string to the constructor. onCreateHolder inflates the
 * page and TipsViewHolder keeps its TextView. onBindView parses the color on every bind and then
 * sets the tip.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.amj.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class GameTipsAdapter extends BannerAdapter<String, GameTipsAdapter.TipsViewHolder> {
    private final Context mContext;
    private final String tipsFontColor;

    public GameTipsAdapter(Context mContext, List<String> datas, String tipsFontColor) {
        super(datas);
        this.mContext = mContext;
        this.tipsFontColor = tipsFontColor;
    }

    @Override
    public TipsViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_game_tips, null);
        // Inflating without a parent leaves no layout params, so MATCH_PARENT is set here to make
        // each page fill the banner.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TipsViewHolder(view);
    }

    @Override
    public void onBindView(TipsViewHolder holder, String data, int position, int size) {
        // If tipsFontColor cannot be parsed, e.g. it is null or "red1", Color.parseColor throws
        // and the trace is printed. setText is skipped too, since it sits in the same try block.
        try {
            holder.tv_text.setTextColor(Color.parseColor(tipsFontColor));
            holder.tv_text.setText(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text;

        public TipsViewHolder(View view) {
            super(view);
            tv_text = view.findViewById(R.id.tv_text);
        }
    }

}
