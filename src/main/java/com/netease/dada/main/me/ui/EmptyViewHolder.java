/*
 * RecyclerView holder for an empty-list placeholder. The constructor always sets the same icon
 * and, for view type 121, stretches the row; bindData later picks the message from the view type
 * stored at construction.
 */
package com.netease.dada.main.me.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.util.DeviceUtils;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView textView;
    private Context context;
    private int viewType;

    public EmptyViewHolder(View itemView, Context mContext, int viewType) {
        super(itemView);

        // Type 121 fills the screen below the header: for a 1920 px screen and a 600 px header
        // dimension, the row becomes 1320 px tall. The cast needs itemView to carry
        // RelativeLayout.LayoutParams.
        if (viewType == 121) {
            //空白情况设置高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            int topTabHeight = DeviceUtils.getScreenHeight() -
                    mContext.getResources().getDimensionPixelSize(R.dimen.topic_detial_head_height);
            layoutParams.height = topTabHeight;
            itemView.setLayoutParams(layoutParams);
        }

        context = mContext;
        this.viewType = viewType;
        iconView = (ImageView) itemView.findViewById(R.id.iv_empty);
        iconView.setImageResource(R.mipmap.icon_me_no_data);
        textView = (TextView) itemView.findViewById(R.id.tv_empty);

    }

    public void bindData() {
        // A viewType matching none of these branches leaves the text from the layout unchanged.
        if (viewType == CommonConstants.SORT_MODE_1) {
            textView.setText("\"回复你的人正在路上↖(^ω^)↗\"");
        } else if (viewType == CommonConstants.SORT_MODE_2) {
            textView.setText("你怎么忍得住不评论~~(>_<)~~");
        } else if (viewType == 120) {
            textView.setText("把感兴趣的内容收集起来吧!");
        } else if (viewType == 121) {
            textView.setText("暂无相关文章");
        }

    }
}
