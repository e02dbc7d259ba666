/*
 * Talks to the feedback service over blocking HTTP POSTs. One call creates a feedback thread and
 * returns its id, one appends text to an existing thread, and one fetches replies for a set of ids
 * and then acknowledges them. Each method first checks GalaxyImpl.hasInited and takes the Context
 * from GalaxyImpl. It then builds a UTF-8 form body, sends it through a fresh DefaultHttpClient
 * set up by Tools' proxy helper, and shuts that client down in finally. Failures never reach the
 * public callers: each one collapses into an empty string, a zero code or an empty list.
 */
package com.netease.galaxy;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; the URL constants are the only fields, and every call builds and discards its
 * own client.
 */
class GalaxyFeedbackImpl {
    /**
     * Used by both sendNewFeedBack and sendAddedFeedBack; only the form fields differ between
     * them.
     */
    private static final String FEEDBACK_URL = "http://m.analytics.example/fb/feedback";
    private static final String REPLY_URL = "http://m.analytics.example/fb/reply";
    /**
     * Target of the acknowledgement sent after replies are fetched.
     */
    private static final String RECEIVE_URL = "http://m.analytics.example/fb/receive";
    
    public static String sendNewFeedBack(String userId,String text){
        // Starts as the empty string so that every early return and every caught failure yields ""
        // to the caller.
        String feedbackId = "";
        if (!GalaxyImpl.hasInited()) {
            return feedbackId;
        }
        Context context = GalaxyImpl.getContext();
        String appId = Tools.getAppId(context);
        if (appId == null || appId.equals("")) {
            return feedbackId;
        }
        if(text == null){
            return feedbackId;
        }
        // A missing user id is sent as an empty n field and does not stop the request, whereas a
        // missing text does.
        if(userId == null){
            userId = "";
        }
        final HttpPost post = new HttpPost(FEEDBACK_URL);
        DefaultHttpClient client = null;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", appId));
        // The form fields are: id for the app key, u for the device id, v for the app version, o
        // for the OS release, mid for the channel, n for the user id, c for the text and m for the
        // device model.
        pairs.add(new BasicNameValuePair("u", Tools.getDevicesId(context)));
        pairs.add(new BasicNameValuePair("v", Tools.getAppVersion(context)));
        pairs.add(new BasicNameValuePair("o", Build.VERSION.RELEASE));
        pairs.add(new BasicNameValuePair("mid", Tools.getChannel(context)));
        pairs.add(new BasicNameValuePair("n", userId));
        pairs.add(new BasicNameValuePair("c", text));
        pairs.add(new BasicNameValuePair("m", android.os.Build.MODEL));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
            client = new DefaultHttpClient();
            // Tools applies its proxy settings to the client before the request is sent.
            Tools.setHttpClientHostProxy(client,context);
            HttpParams params = client.getParams();
            // Connecting and each socket read give up after 15 seconds, so a slow server can still
            // hold the thread for longer than 15 seconds in total.
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15 * 1000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT,15 * 1000);
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(response.getEntity());
                if(resultString != null){
                    try {
                        JSONObject resultJsonObject = new JSONObject(resultString);
                        // getString throws when fid is missing, and the JSONException catch leaves
                        // the result empty. A fid of err is also mapped to "".
                        feedbackId = resultJsonObject.getString("fid");
                        if(feedbackId.equals("err")){
                            feedbackId = "";
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e){
        } finally {
            if (client != null) {
                // Runs on every path once the client exists, including after exceptions, so the
                // connection is always released.
                client.getConnectionManager().shutdown();
            }
        }
        // Keeps the return value non-null whatever the parsing above produced.
        if(feedbackId == null){
            return "";
        }
        return feedbackId;
    }
    
    public static int sendAddedFeedBack(String feedBackId,String text){
        int resultCode = 0;
        if (!GalaxyImpl.hasInited()) {
            return resultCode;
        }
        Context context = GalaxyImpl.getContext();
        String appId = Tools.getAppId(context);
        if (appId == null || appId.equals("")) {
            return resultCode;
        }
        if(feedBackId == null){
            return resultCode;
        }
        if(text == null){
            return resultCode;
        }
        // Only ids of exactly 16 characters are accepted. Anything else returns 0 without a
        // request, for example a 15-character id or the "" returned by a failed sendNewFeedBack.
        if(feedBackId.length() != 16){
            return resultCode;
        }
        // Posts to the same URL as new feedback, but with only the id, fid and c fields.
        final HttpPost post = new HttpPost(FEEDBACK_URL);
        DefaultHttpClient client = null;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", appId));
        pairs.add(new BasicNameValuePair("fid", feedBackId));
        pairs.add(new BasicNameValuePair("c", text));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
            client = new DefaultHttpClient();
            Tools.setHttpClientHostProxy(client,context);
            HttpParams params = client.getParams();
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15 * 1000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT,15 * 1000);
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(response.getEntity());
                if(resultString != null){
                    try {
                        JSONObject resultJsonObject = new JSONObject(resultString);
                        String status = resultJsonObject.getString("s");
                        if(status.equals("ok")){
                            resultCode = 200;
                        }else{
                            resultCode = 203;
                        }
                    } catch (JSONException e) {
                    }
                }
            }else{
                resultCode = 201;
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e){
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return resultCode;
    }
    
    public static List<ReplyModel> getReplyByFeedBackIds(List<String> feedBackIdList){
        // Reply times in field t are parsed with Tools.DATE_FORMAT. A time in another format
        // throws ParseException, which the outer catch-all absorbs, so replies already added stay
        // in the list while later ones and the receipt are skipped.
        SimpleDateFormat sdf= new SimpleDateFormat(Tools.DATE_FORMAT);
        List<ReplyModel> replyModelList = new ArrayList<ReplyModel>(0);
        if (!GalaxyImpl.hasInited()) {
            return replyModelList;
        }
        Context context = GalaxyImpl.getContext();
        DefaultHttpClient client = null;
        // A null or empty id list returns the empty list without sending any request.
        if(feedBackIdList == null || feedBackIdList.size() <= 0) return replyModelList;
        final HttpPost post = new HttpPost(REPLY_URL);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        StringBuffer stringBuffer = new StringBuffer();
        int listSize = feedBackIdList.size();
        // Joins ids with commas and no trailing comma, so [a, b, c] becomes a,b,c. A null element
        // is appended as the text null.
        for(int i = 0 ; i < listSize ; i++){
            stringBuffer.append(feedBackIdList.get(i));
            if(i != listSize - 1){
                stringBuffer.append(",");
            }
        }
        pairs.add(new BasicNameValuePair("fids", stringBuffer.toString()));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
            client = new DefaultHttpClient();
            Tools.setHttpClientHostProxy(client,context);
            HttpParams params = client.getParams();
            // Uses 5-second timeouts, shorter than the 15 seconds used by the other requests.
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5 * 1000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT,5 * 1000);
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String replyStrings = EntityUtils.toString(response.getEntity(),"UTF-8");
                if(replyStrings != null){
                    try {
                        // Parsing the array and then sending the receipt for all requested ids
                        // share one try, so a reply missing t, fid or c skips the receipt but
                        // keeps the replies already added. An empty array still sends the receipt.
                        JSONArray jsonArray = new JSONArray(replyStrings);
                        int arraySize = jsonArray.length();
                        for(int i = 0 ; i < arraySize ; i++){
                            JSONObject replyObject = jsonArray.getJSONObject(i);
                            ReplyModel replyModel = new ReplyModel();
                            replyModel.setTime(sdf.parse(replyObject.getString("t")));
                            replyModel.setFid(replyObject.getString("fid"));
                            replyModel.setContent(replyObject.getString("c"));
                            replyModelList.add(replyModel);
                        }
                        // tell the server the replies were received
                        sendReceiveMessage(feedBackIdList);
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e){
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return replyModelList;
    }
    
    /**
     * Called only from getReplyByFeedBackIds with the same id list. It repeats the init and
     * empty-list checks, and its outcome is never reported back.
     */
    private static void sendReceiveMessage(List<String> feedBackIdList){
        if (!GalaxyImpl.hasInited()) {
            return;
        }
        Context context = GalaxyImpl.getContext();
        if(feedBackIdList == null || feedBackIdList.size() < 1) return;
        final HttpPost post = new HttpPost(RECEIVE_URL);
        DefaultHttpClient client = null;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        int listSize = feedBackIdList.size();
        String receiveIds = "";
        // Builds the same comma-joined form as the reply request, so [a, b] gives a,b.
        for(int i = 0 ; i< listSize ; i++){
            if(i > 0){
                receiveIds += ","+feedBackIdList.get(i);
            }else{
                receiveIds = feedBackIdList.get(i);
            }
        }
        pairs.add(new BasicNameValuePair("fids", receiveIds));
        // Only IOException is caught here. Any other exception reaches the catch-all in
        // getReplyByFeedBackIds, which still returns the replies already collected.
        try {
             post.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
             client = new DefaultHttpClient();
             Tools.setHttpClientHostProxy(client,context);
             HttpParams params = client.getParams();
             params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15 * 1000);
             params.setParameter(CoreConnectionPNames.SO_TIMEOUT,15 * 1000);
             HttpResponse response = client.execute(post);
             if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                 String resultString = EntityUtils.toString(response.getEntity());
                 if(resultString != null){
                     try {
                         JSONObject resultJsonObject = new JSONObject(resultString);
                         String status = resultJsonObject.getString("s");
                         if(status.equals("ok")){
                         }else{
                         }
                     } catch (JSONException e) {
                     }
                 }
             }
        } catch (IOException e) {
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
