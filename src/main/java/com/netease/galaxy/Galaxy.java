/*
 * Exposes the SDK's public surface as static methods that hold no state and forward each call
 * unchanged. Lifecycle, event and encryption calls go to GalaxyImpl, feedback calls go to
 * GalaxyFeedbackImpl, and the device id comes from Tools. Because every method only delegates, any
 * ordering rule between calls, such as init before events or start before finish, is enforced in
 * GalaxyImpl and not here. The feedback methods check GalaxyImpl.hasInited themselves, so calling
 * them before init returns an empty or zero result instead of failing.
 */
package com.netease.galaxy;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

public class Galaxy {
    /**
     *Galaxy SDK version
     */
    public static final String SDK_VERSION = "1.1.5";
    public static final String META_DATA_NAME_APPID = "APPKEY";
    public static final String META_DATA_NAME_CHANNEL = "Channel";
    
    /**
     * customized event tags identifier.
     */
    public static final String EVENT_TAGS_IDENTIFY = "event_tags_identify";
    
    /**
     * let the applaction contexts be used by Galaxy.
     * @param galaxyInitCallback called when SDK initialization completes.
     */
    public static void init(Context context, GalaxyInitCallback galaxyInitCallback){
        // The callback is handed straight to GalaxyImpl, so when it fires is decided there.
        GalaxyImpl.init(context,galaxyInitCallback);
    }

    public static void clear(){
        GalaxyImpl.clear();
    }

    public static boolean isSessionEmpty(){
      return GalaxyImpl.isSessionEmpty();
    }

    /**
     * @return return The AppID used by Galaxy SDK
     */
    public static String getAppId(){
       return GalaxyImpl.getAppId();
    }
    
    /**
     * @return return the string encrypted
     */
    public static String encrypt(String data){
        return GalaxyImpl.encrypt(data);
    }

    /**
     * @return return true if SDK is inited, or return false if otherwise
     */
    public static boolean hasInited(){
        return GalaxyImpl.hasInited();
    }
    
    /**
     * called at every Activity onStart.
     */
    public static void onActivityStart(Activity context){
        GalaxyImpl.onActivityStart(context);
    }
    
    /**
     * called at every Activity onStop.
     */
    public static void onActivityStop(Activity context){
        GalaxyImpl.onActivityStop(context);
    }

    public static void start(){
        GalaxyImpl.start();
    }
    
    public static void finish(){
        GalaxyImpl.finish();
    }

    /**
     * @param isLogEnabled If it is true will turnon the sdk debug log info.
     */
    public static void setLogEnabled(boolean isLogEnabled){
        GalaxyImpl.setLogEnabled(isLogEnabled);
    }

    /**
     * The doEvent overloads differ only in the extra data they carry: a count, a tag, a params
     * map, or params with a count. Each maps one-to-one onto the GalaxyImpl overload with the same
     * parameters, so a new variant here needs a matching one there.
     */
    public static void doEvent(String eventId){
        GalaxyImpl.doEvent(eventId);
    }
    
    public static void doEvent(String eventId, int count){
        GalaxyImpl.doEvent(eventId, count);
    }
    
    /**
     * Start and stop are separate forwards and this class keeps no record pairing them, so
     * matching a stop to its start by eventId, tag or params is left to GalaxyImpl.
     */
    public static void doStartDurationEvent(String eventId){
        GalaxyImpl.doStartDurationEvent(eventId);
    }
    
    public static void doStopDurationEvent(String eventId){
        GalaxyImpl.doStopDurationEvent(eventId);
    }
    
    public static void doEvent(String eventId,String tag){
        GalaxyImpl.doEvent(eventId,tag);
    }
    
    public static void doEvent(String eventId,String tag, int count){
        GalaxyImpl.doEvent(eventId,tag, count);
    }
    
    public static void doStartDurationEvent(String eventId, String tag){
        GalaxyImpl.doStartDurationEvent(eventId, tag);
    }
    
    public static void doStopDurationEvent(String eventId,String tag){
        GalaxyImpl.doStopDurationEvent(eventId, tag);
    }

    /**
     * @param tag 分类标志
     */
    public static void doDurationChangeEvent(String eventId,String tag){
        GalaxyImpl.doDurationChangeEvent(eventId, tag);
    }

    
    /**
     * @param params extra information of the event, such as tag, value or label.
     */
    public static void doEvent(String eventId,Map<String,Object> params){
        GalaxyImpl.doEvent(eventId,params);
    }

    public static void doEvent(String eventId, Map<String, Object> params, int count) {
        GalaxyImpl.doEvent(eventId, params, count);
    }

    public static void doStartDurationEvent(String eventId,Map<String,Object> params){
        GalaxyImpl.doStartDurationEvent(eventId,params);
    }
    
    public static void doStopDurationEvent(String eventId,Map<String,Object> params){
        GalaxyImpl.doStopDurationEvent(eventId,params);
    }
    
    /**
     * The event triggered will be send immediately
     */
    public static void doEventImmediately(String eventId){
        GalaxyImpl.doEventImmediately(eventId);
    }
    
    public static void doEventImmediately(String eventId, int count){
        GalaxyImpl.doEventImmediately(eventId,count);
    }
    
    public static void doStartDurationEventImmediately(String eventId){
        GalaxyImpl.doStartDurationEventImmediately(eventId);
    }
    
    public static void doStopDurationEventImmediately(String eventId){
        GalaxyImpl.doStopDurationEventImmediately(eventId);
    }
    
    public static void doEventImmediately(String eventId,String tag){
        GalaxyImpl.doEventImmediately(eventId,tag);
    }
    
    public static void doEventImmediately(String eventId,String tag, int count){
        GalaxyImpl.doEventImmediately(eventId,tag,count);
    }
    
    public static void doStartDurationEventImmediately(String eventId, String tag){
        GalaxyImpl.doStartDurationEventImmediately(eventId,tag);
    }
    
    public static void doStopDurationEventImmediately(String eventId,String tag){
        GalaxyImpl.doStopDurationEventImmediately(eventId,tag);
    }

    public static void doEventImmediately(String eventId,Map<String,Object> params){
        GalaxyImpl.doEventImmediately(eventId,params);
    }

    public static void doEventImmediately(String eventId,Map<String,Object> params, int count){
        GalaxyImpl.doEventImmediately(eventId,params,count);
    }
    
    
    public static void doStartDurationEventImmediately(String eventId,Map<String,Object> params){
        GalaxyImpl.doStartDurationEventImmediately(eventId,params);
    }
    
    public static void doStopDurationEventImmediately(String eventId,Map<String,Object> params){
        GalaxyImpl.doStopDurationEventImmediately(eventId,params);
    }
    
    /**
     * Special events have only params-map forms, one plain and one immediate; there is no count or
     * tag overload.
     */
    public static void doSpecialEvent(String specialEventId,Map<String,Object> params){
        GalaxyImpl.doSpecialEvent(specialEventId,params);
    }
    
    public static void doSpecialEventImmediately(String specialEventId,Map<String,Object> params){
        GalaxyImpl.doSpecialEventImmediately(specialEventId, params);
    }
    
    /**
     * create a new feedback
     * @param userId User official identifier
     * @param text message content
     * @return the feedback id, or an empty string on failure
     */
    public static String sendNewFeedBack(String userId, String text){
        // Blocks the calling thread for the network request. On the main thread Android rejects
        // network access, and the catch-all in GalaxyFeedbackImpl turns that into an empty result
        // rather than an exception.
        return GalaxyFeedbackImpl.sendNewFeedBack(userId,text);
    }
    
    public static int sendAddedFeedBack(String feedBackId,String text){
        // Returns a status code instead of throwing. It is 0 when a precondition fails, the
        // request errors or the body can't be parsed; 200 when the server's s field is ok; 203 for
        // any other s; and 201 for a non-200 HTTP status.
        return GalaxyFeedbackImpl.sendAddedFeedBack(feedBackId,text);
    }
    
    public static List<ReplyModel> getReplyByFeedBackIds(List<String> feedBackIdList){
        // Never returns null. When every reply parses, it also posts a receipt for every requested
        // id, not only the ids that had replies.
        return GalaxyFeedbackImpl.getReplyByFeedBackIds(feedBackIdList);
    }
    
    /**
     *@return get SDK version
     */
    public static String getVersion(){
        return SDK_VERSION;
    }

    public static String getDeviceId(Context context) {
        // This is the same value GalaxyFeedbackImpl sends as the u field with new feedback.
        return Tools.getDevicesId(context);
    }
}
