/*
 * Splash screen that plays a bundled launch video while starting Galaxy and preloading headline,
 * picture and video data through CacheManager. A placeholder image covers the video for two
 * seconds, and then HidePlaceholderTask hides it. When the video completes or fails, MainActivity
 * opens and this activity finishes.
 */
package com.netease.dada.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.VideoView;

import com.netease.dada.R;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.CacheManager;
import com.netease.galaxy.Galaxy;

public class LaunchActivity extends BaseActivity {

    private VideoView videoView;
    Context context;
    ImageView placeholderView;

    /**
     * Created during construction on the main thread, so delayed tasks run on the main thread's
     * looper.
     */
    private Handler delayHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        placeholderView = (ImageView)findViewById(R.id.placeholder);
        Galaxy.start();
        // The baidu_dada channel swaps the placeholder for its own launch image.
        if(AppUtils.getChannelName().equals("baidu_dada")) {
            placeholderView.setImageResource(R.mipmap.icon_launch_baidu);
        }
        context = this;
        videoView = (VideoView) findViewById(R.id.video);
        // An android.resource URI for the raw video, built from the package name and the R.raw id.
        final String uri = "android.resource://" + getPackageName() + "/" + R.raw.launch_video;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setFocusable(true);
        videoView.requestFocus();
        //hide the placeholder after 2 seconds
        delayHandler.postDelayed(new HidePlaceholderTask(this), 2000);
        //预加载头条数据
        CacheManager.getCacheManager().preHotArticleData();
        //预加载图集数据
        CacheManager.getCacheManager().prePicArticleData();
        //预加载视频数据
        CacheManager.getCacheManager().preVideoPicData();
        // The prepared listener takes no action, so playback relies on the start call below.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        //start the menu activty once the video completes
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        //start the menu activty once the video fails
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.start();
    }
}
