/*
 * Process-wide analytics front end: init() builds one singleton that holds the application
 * context, an EventSession and values read once from the host callback. The event and lifecycle
 * calls do nothing until that has happened. Each event call builds an EventAction and hands it to
 * ActionHandler.postAction, so recording happens off the caller's path. Activity start and stop
 * drive the session: a stop whose pauseSession() returns 0 schedules PendingEndAction 30 s later,
 * and a start whose resumeSession() returns 1 cancels it. At most one "change" duration event is
 * tracked in a static map, and it is ended before another one starts or the session finishes.
 */
package com.netease.galaxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class GalaxyImpl {
    /**
     * Keys of the only two entries DURATION_CHANGE_EVENTS holds: the id and tag of the current
     * change event.
     */
    private static final String EVENT_ID = "event_id";
    private static final String EVENT_TAG = "event_tag";

    /**
     * The single instance, null before init() and after clear(). PendingEndAction reads it
     * directly rather than through a getter.
     */
    static GalaxyImpl sGalaxyImpl;
    /**
     * Holds at most the EVENT_ID and EVENT_TAG entries of the one open change duration event. It
     * is static, so clear() does not empty it.
     */
    private static final Map<String, String> DURATION_CHANGE_EVENTS = new HashMap<>();

    /**
     * Delay in milliseconds between a session pause and PendingEndAction ending the session. The
     * same value is subtracted to backdate the end stamps.
     */
    static final long SESSION_PAUSE_RESET_TIME = 30000;

    /**
     * Application context, so the singleton does not keep alive the Activity or other context
     * passed to init().
     */
    final Context mContext;
    final GalaxyInitCallback mGalaxyInitCallback;
    private final EventSession mSession;
    private final String mChannel;
    private final String mAppId;
    private final long mSendDataInterval;

    /**
     * One shared instance, so removeCallbacks in onActivityStart and onActivityStop cancels
     * exactly the task that was posted earlier.
     */
    private Runnable mPendingEndAction = new PendingEndAction(this);

    public static void init(Context context, GalaxyInitCallback cb) {
        // Only the first call builds the instance. Later calls are ignored, even with a different
        // callback, until clear() resets it.
        if (sGalaxyImpl == null) {
            sGalaxyImpl = new GalaxyImpl(context, cb);
        }
    }

    private GalaxyImpl(Context context, GalaxyInitCallback cb) {
        mContext = context.getApplicationContext();
        mSession = new EventSession();
        mGalaxyInitCallback = cb;
        if (cb != null) {
            // Channel, app id and interval are read once here and cached. getUserInfo, by
            // contrast, asks the callback on every call.
            mChannel = cb.getMetaData(context, Galaxy.META_DATA_NAME_CHANNEL);
            mAppId = cb.getMetaData(context, Galaxy.META_DATA_NAME_APPID);
            mSendDataInterval = cb.getDataSendInterval();
        } else {
            // Without a callback the instance still works, with an empty channel and app id and an
            // interval of 0.
            mChannel = "";
            mAppId = "";
            mSendDataInterval = 0;
        }
    }

    static void clear() {
        if (sGalaxyImpl != null) {
            sGalaxyImpl = null;
        }
    }

    static boolean isSessionEmpty() {
        // Before init this reports empty, so callers treat a missing instance like a session with
        // nothing in it.
        return !hasInited() ? true : sGalaxyImpl.mSession.isEmpty();
    }

    static EventSession getSession() {
        return !hasInited() ? null : sGalaxyImpl.mSession;
    }

    static Context getContext() {
        return !hasInited() ? null : sGalaxyImpl.mContext;
    }

    static String getChannel() {
        return !hasInited() ? null : sGalaxyImpl.mChannel;
    }

    static String getAppId() {
        return !hasInited() ? null : sGalaxyImpl.mAppId;
    }

    static long getSendDataInterval() {
        return !hasInited() ? 0 : sGalaxyImpl.mSendDataInterval;
    }

    /**
     * Lets the host callback fill the caller's map in place. With no instance or no callback, the
     * map is left as it was.
     */
    static void getUserInfo(Map<String, Object> map) {
        if (hasInited()) {
            if (null != sGalaxyImpl.mGalaxyInitCallback) {
                sGalaxyImpl.mGalaxyInitCallback.getUserInfo(sGalaxyImpl.mContext, map);
            }
        }
    }

    public static String encrypt(String data) {
        // Before init the input is returned unchanged rather than being passed to
        // Tools.encryptData.
        return hasInited() ? Tools.encryptData(data) : data;
    }

    public static boolean hasInited() {
        return sGalaxyImpl != null;
    }

    public static void setLogEnabled(boolean enabled) {
        // Logger.DEBUG gates every Logger method. This call is not guarded by hasInited(), so it
        // also works before init.
        Logger.DEBUG = enabled;
    }

    public static void onActivityStart(Activity act) {
        if (hasInited()) {
            // Only a resumeSession() result of 1 cancels the pending end task, posts "^"
            // immediately and runs Tools.doActive. Any other result leaves a scheduled end in
            // place.
            if (sGalaxyImpl.mSession.resumeSession() == 1) {
                // Session需要更新
                ActionHandler.getActionHandler().getHandler().removeCallbacks(sGalaxyImpl.mPendingEndAction);
                ActionHandler.postAction(new EventAction("^").setImmediately(true));
                Tools.doActive(sGalaxyImpl.mContext);
            }
        }
    }

    public static void onActivityStop(Activity act) {
        if (hasInited()) {
            // The earlier end task is removed before the new one is posted, so only one is ever
            // pending and its 30 s count restarts now. Example: paused at 50000 ms, the task runs
            // at 80000 ms unless a resume cancels it first.
            if (sGalaxyImpl.mSession.pauseSession() == 0) {
                // 应用进入后台
                ActionHandler.getActionHandler().getHandler().removeCallbacks(sGalaxyImpl.mPendingEndAction);
                ActionHandler.getActionHandler().getHandler().postDelayed(sGalaxyImpl.mPendingEndAction, SESSION_PAUSE_RESET_TIME);
                sGalaxyImpl.mSession.updateSessionPauseTime(sGalaxyImpl.mContext, Tools.getTimeStamp());
            }
        }
    }

    public static void start() {
        if (hasInited()) {
            // Same "^" path as onActivityStart, but unconditional: it does not check the session
            // or cancel a pending end task.
            ActionHandler.postAction(new EventAction("^").setImmediately(true));
            Tools.doActive(sGalaxyImpl.mContext);
        }
    }

    public static void finish() {
        if (hasInited()) {
            // The open change event is ended first and without backdating, so its end action is
            // queued ahead of "$".
            clearDurationChangeEvent(false);
            ActionHandler.postAction(new EventAction("$").setImmediately(true));
        }
    }

    public static void doEvent(String eventId) {
        if (hasInited()) {
            // Null or empty ids are dropped silently; every event overload below uses the same
            // check. count is passed through unchecked.
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId));
            }
        }
    }

    public static void doEvent(String eventId, int count) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setCount(count));
            }
        }
    }

    public static void doStartDurationEvent(String eventId) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                // A start and a stop are the same action with setDurationEnd false or true. This
                // class does not check that a stop follows a start.
                ActionHandler.postAction(new EventAction(eventId).setDuration(true).setDurationEnd(false));
            }
        }
    }

    public static void doStopDurationEvent(String eventId) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setDuration(true).setDurationEnd(true));
            }
        }
    }

    public static void doEvent(String eventId, String eventTag) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag));
            }
        }
    }

    public static void doEvent(String eventId, String eventTag, int count) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setCount(count));
            }
        }
    }

    public static void doStartDurationEvent(String eventId, String eventTag) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setDuration(true).setDurationEnd(false));
            }
        }
    }

    public static void doStopDurationEvent(String eventId, String eventTag) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setDuration(true).setDurationEnd(true));
            }
        }
    }

    public static void doDurationChangeEvent(String eventId, String eventTag) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                // Repeating the tracked id and tag posts nothing. Otherwise the new start is
                // queued before addDurationChangeEvent ends the old event. Example: with (page, A)
                // tracked, a call with (page, B) posts start B, then end A, and the map becomes
                // (page, B).
                if (!isCurrentDurationEvent(eventId, eventTag)) {
                    ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setDuration(true).setDurationEnd(false));
                    addDurationChangeEvent(eventId, eventTag);
                }
            }
        }
    }

    private static boolean isCurrentDurationEvent(String eventId, String eventTag) {
        boolean ret = false;
        if (hasInited()) {
            // An empty tag never counts as current, so a call with an empty tag always posts a new
            // start.
            if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventTag)) {
                Map<String, String> items = DURATION_CHANGE_EVENTS;
                if (items != null) {
                    String cEvent;
                    String cTag;
                    // Missing keys read as empty, which never equals the non-empty arguments
                    // checked above.
                    cEvent = items.containsKey(EVENT_ID) ? items.get(EVENT_ID) : "";
                    cTag = items.containsKey(EVENT_TAG) ? items.get(EVENT_TAG) : "";
                    if (eventId.equals(cEvent) && eventTag.equals(cTag))
                        ret = true;
                }
            }
        }
        return ret;
    }

    private static void addDurationChangeEvent(String eventId, String eventTag) {
        if (hasInited()) {
            // 只可能有一个该事件，每次调用总是更新集合
            if (!TextUtils.isEmpty(eventId)) {
                // Ending and removing the previous entry before the two puts keeps the map at a
                // single event.
                clearDurationChangeEvent(false);
                DURATION_CHANGE_EVENTS.put(EVENT_ID, eventId);
                DURATION_CHANGE_EVENTS.put(EVENT_TAG, eventTag);
            }
        }
    }

    /**
     * Ends the tracked change event only when both its id and tag are non-empty, but always
     * empties the map. With backdateEnd the end is offset by -SESSION_PAUSE_RESET_TIME, so a run
     * at 100000 ms is stamped 70000 ms. Not guarded by hasInited(), so it also runs before init.
     */
    static void clearDurationChangeEvent(boolean backdateEnd) {
        Map<String, String> items = DURATION_CHANGE_EVENTS;
        if (items != null) {
            String eventId;
            String eventTag;
            eventId = items.containsKey(EVENT_ID) ? items.get(EVENT_ID) : "";
            eventTag = items.containsKey(EVENT_TAG) ? items.get(EVENT_TAG) : "";
            if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventTag)) {
                if (backdateEnd) {
                    // 结束时间回退SESSION_PAUSE_RESET_TIME，即应用进入后台的时刻
                    ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setDuration(true).setDurationEnd(true).setDurationOffset(-SESSION_PAUSE_RESET_TIME));
                } else {
                    ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setDuration(true).setDurationEnd(true));
                }
            }
        }
        DURATION_CHANGE_EVENTS.clear();
    }

    /**
     * The tags map is handed to setTags as given; a null map is not filtered here.
     */
    public static void doEvent(String eventId, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags));
            }
        }
    }

    public static void doEvent(String eventId, Map<String, Object> tags, int count) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags).setCount(count));
            }
        }
    }

    public static void doStartDurationEvent(String eventId, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags).setDuration(true).setDurationEnd(false));
            }
        }
    }

    public static void doStopDurationEvent(String eventId, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags).setDuration(true).setDurationEnd(true));
            }
        }
    }

    /**
     * These mirror the doEvent overloads above with setImmediately(true) added.
     */
    public static void doEventImmediately(String eventId) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setImmediately(true));
            }
        }
    }

    public static void doEventImmediately(String eventId, int count) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setCount(count).setImmediately(true));
            }
        }
    }

    public static void doStartDurationEventImmediately(String eventId) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setDuration(true).setDurationEnd(false).setImmediately(true));
            }
        }
    }

    public static void doStopDurationEventImmediately(String eventId) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setDuration(true).setDurationEnd(true).setImmediately(true));
            }
        }
    }

    public static void doEventImmediately(String eventId, String eventTag) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setImmediately(true));
            }
        }
    }

    public static void doEventImmediately(String eventId, String eventTag, int count) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setCount(count).setImmediately(true));
            }
        }
    }

    public static void doStartDurationEventImmediately(String eventId, String eventTag) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setDuration(true).setDurationEnd(false).setImmediately(true));
            }
        }
    }

    public static void doStopDurationEventImmediately(String eventId, String eventTag) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTag(eventTag).setDuration(true).setDurationEnd(true).setImmediately(true));
            }
        }
    }

    public static void doEventImmediately(String eventId, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags).setImmediately(true));
            }
        }
    }

    public static void doEventImmediately(String eventId, Map<String, Object> tags, int count) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags).setCount(count).setImmediately(true));
            }
        }
    }

    public static void doStartDurationEventImmediately(String eventId, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags).setDuration(true).setDurationEnd(false).setImmediately(true));
            }
        }
    }

    public static void doStopDurationEventImmediately(String eventId, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventId)) {
                ActionHandler.postAction(new EventAction(eventId).setTags(tags).setDuration(true).setDurationEnd(true).setImmediately(true));
            }
        }
    }

    /**
     * Special events carry no event id. The action is built with the no-argument constructor and
     * is identified by eventType, which must be non-empty.
     */
    public static void doSpecialEvent(String eventType, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventType)) {
                ActionHandler.postAction(new EventAction().setTags(tags).setEventType(eventType));
            }
        }
    }

    public static void doSpecialEventImmediately(String eventType, Map<String, Object> tags) {
        if (hasInited()) {
            if (!TextUtils.isEmpty(eventType)) {
                ActionHandler.postAction(new EventAction().setTags(tags).setEventType(eventType).setImmediately(true));
            }
        }
    }
}
