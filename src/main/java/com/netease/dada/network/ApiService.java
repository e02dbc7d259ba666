/*
 * Declares the backend endpoints as a Retrofit interface that ApiClient turns into a proxy. Each
 * method returns a Call whose body becomes a JSONObject, and ApiCallback then treats the reply as
 * success or failure depending on the body's code field. A path that starts with a slash replaces
 * any path in the base URL, while the feedback endpoint is given a full URL and ignores the base
 * URL altogether. Parameters passed through @QueryMap go into the query string even for POST, so
 * these POST requests send no form body.
 */
package com.netease.dada.network;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface ApiService {

    @POST("/api/initLogin")
    Call<JSONObject> loginService(@QueryMap Map<String, String> paramsMap);


    @POST("/api/logout")
    Call<JSONObject> logout();

    @GET("/api/user/myProfile")
    Call<JSONObject> getMyProfile();

    /**
     * Values in a Map<String, Object> are turned into query strings by Retrofit's string
     * conversion, which uses toString by default.
     */
    @POST("/api/user/updateProfile")
    Call<JSONObject> modifyMyProfile(@QueryMap Map<String, Object> paramsMap);

    @GET("/api/comment/outbox")
    Call<JSONObject> getMycomments(@QueryMap Map<String, String> paramsMap);

    @GET("/api/comment/inbox")
    Call<JSONObject> getReplyMeList(@QueryMap Map<String, String> paramsMap);

    @POST("/api/favorite/add")
    Call<JSONObject> addFavoriteArticle(@QueryMap Map<String, String> paramsMap);

    @POST("/api/favorite/remove")
    Call<JSONObject> removeFavoriteArticle(@QueryMap Map<String, String> paramsMap);

    @GET("/api/favorite/articles")
    Call<JSONObject> getMyfavArticles(@QueryMap Map<String, String> paramsMap);

    @GET("/api/topic/topTopic")
    Call<JSONObject> getFollowTopics();

    @GET("/api/topic/allTopics")
    Call<JSONObject> getAllTopics(@QueryMap Map<String, String> paramsMap);

    /**
     * Same query handling as the other Object maps: each value is written in its string form.
     */
    @GET("/api/topic/myTopics")
    Call<JSONObject> getMyFollowTopics(@QueryMap Map<String, Object> paramsMap);

    @POST("/api/topic/follow")
    Call<JSONObject> submitTopic(@QueryMap Map<String, String> paramsMap);

    @POST("/api/topic/unfollow")
    Call<JSONObject> cancelSubmitTopic(@QueryMap Map<String, String> paramsMap);

    @GET("/api/topic/detail")
    Call<JSONObject> getTopicDetail(@QueryMap Map<String, String> paramsMap);

    @GET("/api/topic/articles")
    Call<JSONObject> getTopicContainArticles(@QueryMap Map<String, String> paramsMap);
    //新评论列表
    @GET("/api/comment/newList")
    Call<JSONObject> getAllComments(@QueryMap Map<String, Object> paramsMap);

    @GET("/api/comment/topComments")
    Call<JSONObject> getHotAndAllComments(@QueryMap Map<String, String> paramsMap);

    @POST("/api/comment/vote")
    Call<JSONObject> praiseCommentWithId(@QueryMap Map<String, String> paramsMap);

    @POST("/api/comment/report")
    Call<JSONObject> reportComment(@QueryMap Map<String, String> paramsMap);

    @POST("/api/comment/add")
    Call<JSONObject> sendComment(@QueryMap Map<String, Object> paramsMap);

    @GET("/api/article/list")
    Call<JSONObject> getHotArticles(@QueryMap Map<String, String> paramsMap);

    @GET("/api/image/list")
    Call<JSONObject> getImageArticles(@QueryMap Map<String, String> paramsMap);

    @GET("/api/video/list")
    Call<JSONObject> getVideoArticles(@QueryMap Map<String, String> paramsMap);

    /**
     * Builds a multipart request with a fileName part and a file part. The file part's name has a
     * filename embedded in it, so every upload sends filename="image.jpg" in its
     * Content-Disposition header, whatever fileName holds.
     */
    @Multipart
    @POST("/api/upload/pic")
    Call<JSONObject> uploadImage(
            @Part("fileName") String fileName,
            @Part("file\"; filename=\"image.jpg\"") RequestBody body);


    /**
     * 媒体文章列表接口
     */
    @GET("/api/article/listBySource")
    Call<JSONObject> getWemediaList(@QueryMap Map<String, Object> paramsMap);

    /**
     * 意见反馈
     */
    @POST("http://analytics.example/fb/feedback")
    Call<JSONObject> feedBackQuestion(@QueryMap Map<String, Object> paramsMap);

}
