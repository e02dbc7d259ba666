/*
 * Builds a dismissible bottom sheet whose whole content is a vertical list of topic rows, drawn by
 * the home screen's topic adapter in its web mode.
 */
package com.netease.dada.webview;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.main.home.adapter.TopicAdapter;

import java.util.List;

/**
 * Bottom sheet listing the topics an article page sent. The adapter keeps the same list, and
 * setFromWeb(true) makes a follow post ArticleDetailEvent, so the page gets the new state back.
 */
public class TopicListDialog extends BottomSheetDialog {

    public TopicListDialog(Context context, List<TopicBreifModel> topicList) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TopicAdapter adapter = new TopicAdapter(context, topicList);
        adapter.setFromWeb(true);
        recyclerView.setAdapter(adapter);
        // The RecyclerView is the sheet's only content; no layout file is inflated.
        setContentView(recyclerView);
        // Touching the dimmed area outside the sheet closes it, in addition to the usual swipe or
        // back press.
        setCanceledOnTouchOutside(true);
    }
}
