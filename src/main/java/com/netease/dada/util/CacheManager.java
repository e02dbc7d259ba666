/*
 * Keeps one shared instance that does two unrelated jobs. First, each pre* method sends the
 * first-page request of one home list, and its CacheCallback writes the raw JSON reply into SpUtil
 * under that list's key. Second, it holds the in-memory map of topic "new" tag times, which
 * callers read and change through getTopicNewTagMap. Nothing here reads the cached replies back.
 * Calling a pre* method twice sends two requests, and whichever reply arrives last is the one
 * kept.
 */
package com.netease.dada.util;

import com.netease.dada.AppContext;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.network.ApiClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Preloads the first page of each home list into SpUtil, where the home fragments read it when
 * offline, and keeps the in-memory "new" tag times of followed topics.
 */
public class CacheManager {

    /**
     * Created on first use by the synchronized getter and kept for the life of the process.
     */
    private static CacheManager instance;

    // tid -> lastArticleJoinTime already seen
    private final Map<String, Long> topicNewTagMap = new HashMap<String, Long>();

    public static synchronized CacheManager getCacheManager() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Returns the live, unsynchronized map, not a copy, so callers change shared state directly
     * and any threads sharing it must coordinate.
     */
    public Map getTopicNewTagMap() {
        return topicNewTagMap;
    }

    public void preHotArticleData() {
        // The hot list sends an empty score while the image and video lists send "0"; all three
        // ask for 15 items.
        ApiClient.getInstance().getService().getHotArticles(buildParams(""))
                .enqueue(new CacheCallback("sp_home_hot_article"));
    }

    public void prePicArticleData() {
        ApiClient.getInstance().getService().getImageArticles(buildParams("0"))
                .enqueue(new CacheCallback("sp_home_pic_article"));
    }

    public void preVideoPicData() {
        ApiClient.getInstance().getService().getVideoArticles(buildParams("0"))
                .enqueue(new CacheCallback("sp_home_media_article"));
    }

    private static HashMap<String, String> buildParams(String score) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("score", score);
        params.put("size", "15");
        return params;
    }

    /**
     * Stores a successful reply under key; a failure leaves the old copy.
     */
    private static class CacheCallback extends ApiCallback {
        final String key;

        CacheCallback(String key) {
            this.key = key;
        }

        @Override
        public void onResponse(Call<JSONObject> call, JSONObject apiResponse) {
            // The whole reply is stored as text and overwrites the previous copy; the key must
            // match the one the home fragments read.
            SpUtil.putString(AppContext.appContext, key, apiResponse.toString());
        }

        @Override
        public void onFailure(Call<JSONObject> call, String errorString) {
            // Only logs the error, so the earlier cached copy stays usable.
            LogUtils.logError(errorString);
        }
    }
}
