/*
 * Shows page-load progress on the activity's progress bar. At 100 the bar is hidden. Any lower
 * value shows the bar again if it was hidden and sets its progress, so a new load after a finished
 * one brings the bar back.
 */
package com.netease.dada.article;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressChromeClient extends WebChromeClient {

    final ArticleDetailActivity activity;
    final ProgressBar progressBar;

    ProgressChromeClient(ArticleDetailActivity activity, ProgressBar progressBar){
        super();
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        //最大值为100
        if (newProgress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (View.INVISIBLE == progressBar.getVisibility()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }
}
