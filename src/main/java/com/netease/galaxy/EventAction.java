/*
 * Records analytics events into a per-session JSON object and decides when the stored data is
 * sent. A session object carries "s" (session id), "u", "id", optional "i" and "ui", an "e" array
 * of events, and one object per custom event type. The "^" event opens a session, "$" closes it
 * with its duration, counted events with the same identity are merged by summing "t", and duration
 * events are paired start-to-end through the in-memory DURATION_EVENTS map. The shared map is
 * guarded by ACTION_LOCK, and finallyDoAction trims it to the current session after each action
 * before applying the send interval.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describes one event to be written. The chained setters keep two pairs exclusive: tag versus
 * tags, and count versus duration mode, where the setter called last wins.
 */
class EventAction extends Action {

    /**
     * Pending duration start events, keyed by session id and guarded by ACTION_LOCK. Trimming
     * keeps only the current session's list.
     */
    private static final Map<String, List<JSONObject>> DURATION_EVENTS = new HashMap<String, List<JSONObject>>();

    private String mEventId;

    private long mTimestamp;

    /**
     * When non-empty and not "e", doEventAction stores the tags map under this key of the session
     * JSON instead of adding an entry to the event array.
     */
    private String mEventType;

    /**
     * 该值只有当非duration事件时才有效
     * 
     * @see #mDuration
     */
    private int mCount = 1;

    /**
     * 退出事件计算时长时附加的偏移量
     * 
     * @see #mCount
     */
    private long mDurationOffset = 0;

    /**
     * 该自定义事件所属分类
     */
    private String mTag;

    /**
     * 该自定义事件自定义属性
     */
    private Map<String, Object> mTags;

    /**
     * 是否用于统计进入退出;默认为false
     */
    private boolean mDuration;

    /**
     * 如果是进入退出事件，表示是退出还是进入
     */
    private boolean mDurationEnd;

    /**
     * When true, needSendData skips the interval check and asks for a send after every action.
     */
    private boolean mImmediately;

    /**
     * Set on the implicit "^" action built in startSession so that its finallyDoAction does not
     * send.
     */
    private boolean mNotSend;

    /**
     * Taken from GalaxyImpl at construction; every session id and start time this action reads
     * comes through it.
     */
    private EventSession mSession;

    public EventAction() {
        this(null);
    }

    /**
     * 若果eventId为null，将使用空字符串
     * 
     * @param eventId
     */
    public EventAction(String eventId) {
        this(eventId, 0);
    }

    public EventAction(String eventId, long timestamp) {
        mEventId = eventId;
        if (mEventId == null) {
            mEventId = "";
        }
        // A timestamp of zero or below means "now", so EventAction("x", 0) and EventAction("x")
        // both get Tools.getTimeStamp().
        mTimestamp = timestamp > 0 ? timestamp : Tools.getTimeStamp();
        mSession = GalaxyImpl.getSession();
    }

    public String getEventId() {
        return mEventId;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * @return 获取该事件发生的次数
     */
    public int getCount() {
        return mCount;
    }

    /**
     * @return 是否进入退出事件
     */
    public boolean isDuration() {
        return mDuration;
    }

    /**
     * @return 是否退出事件
     * @see #isDuration()
     */
    public boolean isDurationEnd() {
        return mDurationEnd;
    }

    /**
     * 该值只有在进入退出模式的退出事件中才有效；计算时长时加到时长上
     * 
     * @return
     */
    public long getDurationOffset() {
        return mDurationOffset;
    }

    public Map<String, Object> getTags() {
        return mTags;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public EventAction setForceNotSend(boolean forceNotSend) {
        mNotSend = forceNotSend;
        return this;
    }

    /**
     * 设置事件发生时间
     * 
     * @param timestamp
     * @return
     */
    public EventAction setTimestamp(long timestamp) {
        mTimestamp = timestamp;
        return this;
    }

    public boolean isImmediately() {
        return mImmediately;
    }

    public EventAction setImmediately(boolean immediately) {
        mImmediately = immediately;
        return this;
    }

    /**
     * 具有相同TAG值的事件将会归为一类。<br>
     * 同一类的事件中不能出现两个相同的事件（事件名还有TAG值都相同就被认为是两个相同的事件）
     * PS:如果设置了Tag，将不会发送Tags数据
     * 
     * @param tag
     */
    public EventAction setTag(String tag) {
        mTag = tag;
        // Only a non-empty tag clears the tags map; passing null or "" leaves previously set tags
        // in place.
        if (!TextUtils.isEmpty(tag)) {
            mTags = null;
        }
        return this;
    }

    /**
     * 设置事件发生的次数
     * 
     * @param count
     */
    public EventAction setCount(int count) {
        mCount = count;
        // Leaving duration mode here means setDuration(true).setCount(3) yields a counted event
        // with count 3, not a duration event.
        mDuration = false;
        return this;
    }

    /**
     * 是否是进入退出事件
     * 
     * @param duration
     * @return
     */
    public EventAction setDuration(boolean duration) {
        mDuration = duration;
        // The count is zeroed, so calling setDuration(false) afterwards leaves a counted event
        // whose new entry stores "t" as 0.
        mCount = 0;
        return this;
    }

    /**
     * 设置是否是退出事件
     * 
     * @param durationEnd
     * @return
     */
    public EventAction setDurationEnd(boolean durationEnd) {
        mDurationEnd = durationEnd;
        return this;
    }

    /**
     * 设置退出事件计算时长时附加的偏移量
     * 
     * @param offset
     */
    public EventAction setDurationOffset(long offset) {
        mDurationOffset = offset;
        return this;
    }

    /**
     * 为事件添加自定义属性。<br>
     * PS: 设置非null值后将不会发送Tag数据
     * 
     * @param tags
     * @return
     */
    public EventAction setTags(Map<String, Object> tags) {
        mTags = tags;
        // Any non-null map, even an empty one, clears the tag.
        if (mTags != null) {
            mTag = null;
        }
        return this;
    }

    public String getEventType() {
        return mEventType;
    }

    public EventAction setEventType(String eventType) {
        mEventType = eventType;
        return this;
    }

    public final EventSession getSession() {
        return mSession;
    }

    @Override
    protected String getSessionId() {
        return getSession().getCurrentSession();
    }

    /**
     * Writes a "$" event for the session persisted by EventSession, using the stored pause time as
     * "ts" and pause minus start as "du", clamped at 0. For example, start 1000 and pause 4000
     * give du 3000. Nothing is written unless the id is non-empty and both times are positive, and
     * a fresh session pauses at 0 until a pause is stored.
     */
    private void handleLastSession() {
        long endTime = getSession().getLastSessionPauseTime(getContext());
        String sessionId = getSession().getLastSession(getContext());
        long startTime = getSession().getLastSessionStartTime(getContext());
        if (!TextUtils.isEmpty(sessionId) && endTime > 0 && startTime > 0) {
            JSONObject sessionJson = getSessionJson(getContext(), sessionId);
            if (sessionJson == null) {
                sessionJson = createSessionJson(getContext(), sessionId, false);
            }
            // The fallback JSON always carries this id in "s", so the check only skips a stored
            // JSON whose "s" names another session.
            if (sessionId.equals(getJsonStringValue(sessionJson, "s"))) {
                JSONObject event = new JSONObject();
                putJsonValue(event, endTime, "ts");
                putJsonValue(event, "$", "n");
                putJsonValue(event, Math.max(endTime - startTime, 0), "du");
                putToSessionEventArray(sessionJson, event);
                flushSessionJson(getContext(), sessionId, sessionJson);
            }
        }
    }

    @Override
    protected void startSession() {
        // The previous session must be closed and sent before updateSession overwrites the
        // persisted id and times this method reads.
        handleLastSession();
        sendData();

        getSession().updateSession(getContext());

        String sessionId = getSessionId();
        // Only the session-opening JSON is built with create=true, so device info "i" and user
        // info "ui" appear once per session.
        JSONObject sessionJson = createSessionJson(getContext(), sessionId, true);
        flushSessionJson(getContext(), sessionId, sessionJson);

        // The nested action's id is "^", so this branch does not run again for it. It puts the
        // start marker into "e" before the custom event that triggered the session.
        if (!"^".equals(getEventId())) {
            // 如果自定义Action前没有调用session开始的action，先执行一个start session action
            new EventAction("^").setForceNotSend(true).run();
        }
    }

    @Override
    protected boolean isSessionEmpty() {
        return getSession().isEmpty();
    }

    @Override
    protected boolean isStartSessionAction() {
        return "^".equals(getEventId());
    }

    @Override
    protected boolean isFinishSessionAction() {
        return "$".equals(getEventId());
    }

    @Override
    protected void finishSession() {
        // Writes the "$" event while the session id is still set. After clear, getSessionId
        // returns null, so trimDurationEvent empties the whole map and drops every pending
        // duration start.
        doAction();
        getSession().clear(getContext());

        trimDurationEvent(getSessionId());
        trimSessionCache(getSessionId());
    }

    @Override
    protected void doAction() {
        String sessionId = getSessionId();
        // Falls back to a minimal session JSON without device or user info when none is stored for
        // this id.
        JSONObject sessionJson = getSessionJson(getContext(), sessionId);
        if (sessionJson == null) {
            sessionJson = createSessionJson(getContext(), sessionId, false);
        }
        sessionJson = doEventAction(sessionJson);
        // A null result means nothing changed: a duration start, an unmatched end, or empty typed
        // tags. The flush is skipped then.
        if (sessionJson != null) {
            flushSessionJson(getContext(), sessionId, sessionJson);
        }
    }

    @Override
    protected void finallyDoAction() {
        super.finallyDoAction();
        // Drops pending duration starts left over from any session other than the current one.
        trimDurationEvent(getSessionId());

        if (!mNotSend && needSendData()) {
            sendData();
        }
    }

    /**
     * Sends when immediate, on the first send ever, or when the elapsed time exceeds the interval.
     * The interval is clamped: 0 becomes 300000 ms and 30000 becomes 60000 ms. With a 5-minute
     * interval, a last send 6 minutes ago triggers a send. A negative elapsed time, from a clock
     * set back, also triggers one.
     */
    protected boolean needSendData() {
        boolean needSend = false;
        if (isImmediately()) {
            needSend = true;
        } else {
            long lastSendTime = SendData.getLastSendTime(getContext());
            if (lastSendTime == 0) {
                // 第一次发送,立即发送
                needSend = true;
            } else {
                long sendInterval = SendData.getSendInterval(getContext());
                // 未设置时默认5分钟，最小1分钟
                sendInterval = sendInterval <= 0 ? 300000L
                        : (sendInterval < 60000L ? 60000L
                                : sendInterval);
                long currentSendInterval = Tools.getTimeStamp() - lastSendTime;
                needSend = currentSendInterval < 0 || currentSendInterval > sendInterval;
            }
        }

        return needSend;
    }

    private void sendData() {
        // The file is handed to SendData and then removed only when it is non-empty, so an empty
        // read leaves both the file and the cache untouched.
        String sessionStr = readSessionFile(getContext());

        if (!TextUtils.isEmpty(sessionStr)) {
            SendData.sendData(getContext(), sessionStr);
            removeSessionFile(getContext());
            trimSessionCache(null);
        }
    }

    /**
     * 创建session对应的json格式数据
     * 
     * @param context
     * @param sessionId
     * @param create
     * @return
     */
    final static JSONObject createSessionJson(Context context, String sessionId, boolean create) {
        // Builds the base object with "s", "u" and "id"; with create set it also adds "i" and
        // "ui", each only when Tools returns non-null.
        JSONObject json = new JSONObject();
        putJsonValue(json, sessionId, "s");
        putJsonValue(json, Tools.getDevicesId(context), "u");
        putJsonValue(json, Tools.getAppId(context), "id");
        if (create) {
            JSONObject info = Tools.getInfo(context, sessionId);
            if (info != null) {
                putJsonValue(json, info, "i");
            }
            JSONObject userInfo = Tools.getUserInfo(context);
            if (userInfo != null) {
                putJsonValue(json, userInfo, "ui");
            }
        }
        return json;
    }

    /**
     * 将一个事件添加到一个session的事件集合数组中
     * 
     * @param sessionJson
     * @param eventJson
     */
    final static void putToSessionEventArray(JSONObject sessionJson, JSONObject eventJson) {
        if (sessionJson == null || eventJson == null) {
            return;
        }

        // Creates the "e" array on first use, so the first event of a session also adds the array.
        JSONArray events = ensureSessionEventArray(sessionJson);
        if (events != null) {
            events.put(eventJson);
        }
    }

    /**
     * 将一个事件添加到一个session的普通类型
     * 
     * @param sessionJson
     * @param eventJson
     * @param type
     */
    final static void putToSessionForEventType(JSONObject sessionJson, JSONObject eventJson, String type) {
        // Ignores a null object or an empty type, so typed data is only ever stored under a
        // non-empty key.
        if (sessionJson == null || eventJson == null || TextUtils.isEmpty(type)) {
            return;
        }
        // Creates the type object on first use; later calls for the same type feed fields into
        // that same object through putAll.
        JSONObject event = ensureSessionEventType(sessionJson, type);
        if (eventJson != null) {
            putAll(event, eventJson);
        }
    }

    /**
     * 查找session中与eventJson是同一个（标准是event name、group和event_tags_identify相同）的自定义事件
     * 
     * @param sessionJson
     * @param eventJson
     * @return
     */
    final static JSONObject findSameInSessionEventArray(JSONObject sessionJson, JSONObject eventJson) {
        // Scans "e" linearly and returns the first entry that isSameEvent accepts. Because it uses
        // ensureSessionEventArray, a lookup on a session without "e" adds an empty array as a side
        // effect.
        if (sessionJson == null || eventJson == null) {
            return null;
        }
        JSONArray events = ensureSessionEventArray(sessionJson);
        if (events == null) {
            return null;
        }
        int length = events.length();
        JSONObject event;
        for (int i = 0; i < length; i++) {
            event = events.optJSONObject(i);
            if (isSameEvent(eventJson,event)) {
                return event;
            }
        }
        return null;
    }

    /**
     * 查找jsonEvent在session范围内的自定义事件
     * 
     * @param sessionId
     * @param jsonEvent
     * @return
     */
    final static JSONObject findDurationEvent(String sessionId, JSONObject jsonEvent) {
        JSONObject ret = null;
        // Callers that already hold ACTION_LOCK re-enter it here, because Java monitors are
        // reentrant.
        synchronized (ACTION_LOCK) {
            if (!TextUtils.isEmpty(sessionId) || jsonEvent != null) {
                List<JSONObject> list = DURATION_EVENTS.get(sessionId);
                if (list != null) {
                    int size = list.size();
                    JSONObject object;
                    for (int i = 0; i < size; i++) {
                        object = list.get(i);
                        if (isSameEvent(jsonEvent, object)) {
                            ret = object;
                            break;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 在某个session中添加一个自定义事件
     * 
     * @param sessionId
     * @param jsonEvent
     */
    final static void addDurationEvent(String sessionId, JSONObject jsonEvent) {
        // A second start with the same identity while one is pending is ignored, which keeps the
        // earliest start. For example, start at 1000, start again at 2000, and end at 5000 give du
        // 4000.
        synchronized (ACTION_LOCK) {
            if (jsonEvent != null) {
                JSONObject event = findDurationEvent(sessionId, jsonEvent);
                if (event == null) {
                    List<JSONObject> list = DURATION_EVENTS.get(sessionId);
                    if (list == null) {
                        list = new ArrayList<JSONObject>();
                        DURATION_EVENTS.put(sessionId, list);
                    }
                    list.add(jsonEvent);
                }
            }
        }
    }

    /**
     * 移除一个自定义事件
     * 
     * @param sessionId
     * @param jsonEvent
     */
    final static void removeDurationEvent(String sessionId, JSONObject jsonEvent) {
        synchronized (ACTION_LOCK) {
            if (jsonEvent != null) {
                JSONObject object = findDurationEvent(sessionId, jsonEvent);
                if (object != null) {
                    List<JSONObject> list = DURATION_EVENTS.get(sessionId);
                    if (list != null) {
                        // The object came from the list itself, so removal hits that exact entry.
                        // Dropping empty lists keeps the map holding only sessions with pending
                        // starts.
                        list.remove(object);
                        if (list.isEmpty()) {
                            DURATION_EVENTS.remove(sessionId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除不属于指定session的未完结自定义事件，sessionId为空时全部清除
     */
    private final static void trimDurationEvent(String sessionId) {
        // A null or empty id clears every session's pending starts; otherwise every key other than
        // sessionId is removed.
        synchronized (ACTION_LOCK) {
            if (TextUtils.isEmpty(sessionId)) {
                DURATION_EVENTS.clear();
            } else {
                Iterator<String> keys = DURATION_EVENTS.keySet().iterator();
                while (keys.hasNext()) {
                    String sessionKey = keys.next();
                    if (!sessionId.equals(sessionKey)) {
                        keys.remove();
                    }
                }
            }
        }
    }

    /**
     * Two events match when they have the same non-empty "n", the same "g", and the same
     * EVENT_TAGS_IDENTIFY entry in "kv", where a missing entry counts as "". Other "kv" entries
     * are ignored. So {"n":"a","kv":{"x":1}} and {"n":"a","kv":{"x":2}} match, while an event with
     * an empty name matches nothing.
     */
    static boolean isSameEvent(JSONObject eventJson,JSONObject sessionEvent){
        String name = getJsonStringValue(eventJson, "n");
        String name2 = getJsonStringValue(sessionEvent, "n");
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name2) && name.equals(name2)
                && TextUtils.equals(getJsonStringValue(eventJson, "g"), getJsonStringValue(sessionEvent, "g"))){
            JSONObject tags = getJsonObjectValue(eventJson, "kv");
            JSONObject tags2 = getJsonObjectValue(sessionEvent, "kv");
            String eventTagsIdentify = "";
            if(tags !=null&& tags.has(Galaxy.EVENT_TAGS_IDENTIFY)){
                eventTagsIdentify = tags.optString(Galaxy.EVENT_TAGS_IDENTIFY);
            }
            String eventTagsIdentify2 = "";
            if(tags2 !=null&& tags2.has(Galaxy.EVENT_TAGS_IDENTIFY)){
                eventTagsIdentify2 = tags2.optString(Galaxy.EVENT_TAGS_IDENTIFY);
            }
            return TextUtils.equals(eventTagsIdentify, eventTagsIdentify2);
        }
        return false;
    }
    
    /**
     * 从sessionJson中获取保存所有session事件的jsonarray,如果没有就创建
     * 
     * @param sessionJson
     * @return
     */
    private final static JSONArray ensureSessionEventArray(JSONObject sessionJson) {
        JSONArray ret = null;

        if (sessionJson != null) {
            ret = getJsonArrayValue(sessionJson, "e");
            if (ret == null) {
                ret = new JSONArray();
                putJsonValue(sessionJson, ret, "e");
            }
        }

        return ret;
    }

    /**
     * 从sessionJson中获取保存eventType类型事件的json,如果没有就创建
     * 
     * @param sessionJson
     * @param eventType
     * @return
     */
    private static final JSONObject ensureSessionEventType(JSONObject sessionJson, String eventType) {
        // Returns null for an empty type; otherwise returns the existing object under that key, or
        // creates and stores one.
        JSONObject ret = null;
        if (sessionJson != null && !TextUtils.isEmpty(eventType)) {
            ret = getJsonObjectValue(sessionJson, eventType);
            if (ret == null) {
                ret = new JSONObject();
                putJsonValue(sessionJson, ret, eventType);
            }
        }

        return ret;
    }

    /**
     * 执行事件相关处理
     * 
     * @param jsonSession
     * @return
     */
    protected JSONObject doEventAction(JSONObject jsonSession) {
        // Routes the event by type and id and returns the modified session JSON, or null when the
        // caller should not flush. A session JSON without "s" is left unchanged.
        if (jsonSession == null) {
            return null;
        }

        String sessionId = getJsonStringValue(jsonSession, "s");
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        String type = getEventType();
        // An empty type or "e" takes the normal event path; any other type stores the tags map as
        // a keyed object.
        if (!TextUtils.isEmpty(type) && !"e".equals(type)) {
            Map<String, Object> map = getTags();
            // Typed data with a null or empty tags map writes nothing.
            if(map==null||map.isEmpty()){
                return null;
            }
            JSONObject jsonType = new JSONObject(map);
            putToSessionForEventType(jsonSession, jsonType, type);
            if (Logger.DEBUG) {
                Logger.d(jsonType.toString());
            }
        } else {
            String eventId = getEventId();
            if (TextUtils.isEmpty(eventId)) {
                return null;
            }

            JSONObject jsonEvent;
            if ("^".equals(eventId)) {
                jsonEvent = new JSONObject();
                putJsonValue(jsonEvent, eventId, "n");
                putJsonValue(jsonEvent, getTimestamp(), "ts");
                putToSessionEventArray(jsonSession, jsonEvent);
                if (Logger.DEBUG) {
                    Logger.d(jsonEvent.toString());
                }
            } else if ("$".equals(eventId)) {
                jsonEvent = new JSONObject();
                long timeStamp = getTimestamp();
                putJsonValue(jsonEvent, timeStamp, "ts");
                putJsonValue(jsonEvent, eventId, "n");
                // Duration is measured from the in-memory session start. For example, start 10000
                // and ts 70000 give du 60000; a timestamp set before the start clamps du to 0.
                putJsonValue(jsonEvent, Math.max(timeStamp - getSession().getCurrentSessionStartTime(), 0),
                        "du");
                putToSessionEventArray(jsonSession, jsonEvent);
                if (Logger.DEBUG) {
                    Logger.d(jsonEvent.toString());
                }
            } else {
                jsonEvent = new JSONObject();
                putJsonValue(jsonEvent, eventId, "n");

                String tag = getTag();
                if (!TextUtils.isEmpty(tag)) {
                    putJsonValue(jsonEvent, tag, "g");
                }

                Map<String, Object> map = getTags();
                if (map != null) {
                    putJsonValue(jsonEvent, new JSONObject(map), "kv");
                }

                long timestamp = getTimestamp();
                putJsonValue(jsonEvent, timestamp, "ts");

                boolean add = false;
                if (isDuration()) {
                    // The pending start is looked up before the branch, but only the end path uses
                    // it.
                    JSONObject first = findDurationEvent(sessionId, jsonEvent);
                    if (!isDurationEnd()) {
                        // 进入事件第一次调用
                        putJsonValue(jsonEvent, 0, "du");
                        // The start lives only in memory with du 0 and is written to "e" only when
                        // its end arrives. Returning null skips the flush.
                        addDurationEvent(sessionId, jsonEvent);// 保存，等完成
                        return null;
                    }
                    if (first != null) {
                        // For example, a start at ts 1000, an end at 4000 and an offset of 500
                        // give du 3500; a negative result becomes 0. The start is then dropped
                        // from the pending map.
                        putJsonValue(jsonEvent, Math.max(0, (timestamp - getJsonLongValue(first, "ts") + getDurationOffset())), "du");
                        removeDurationEvent(sessionId, jsonEvent);
                        if (Logger.DEBUG) {
                            Logger.d(jsonEvent.toString());
                        }
                        add = true;
                    } else {
                        // An end with no pending start is dropped, so ends never reach "e"
                        // unpaired.
                        removeDurationEvent(sessionId, jsonEvent); // 确保清理干净
                        return null;
                    }
                } else {
                    JSONObject first = findSameInSessionEventArray(jsonSession, jsonEvent);
                    if (first != null) {
                        int beforeCount = getJsonIntValue(first, "t");
                        // Both sides are floored at 1 before adding. Existing t 3 plus count 2
                        // gives 5, and t 0 plus count 0 gives 2. The merge updates the stored
                        // entry in place, so add stays false.
                        int count = Math.max(1, beforeCount) + Math.max(1, getCount());
                        putJsonValue(first, count, "t");
                        if (Logger.DEBUG) {
                            Logger.d(first.toString());
                        }
                    } else {
                        // The first occurrence stores the raw count, so a 0 from
                        // setDuration(false) is kept as 0 here.
                        putJsonValue(jsonEvent, getCount(), "t");
                        if (Logger.DEBUG) {
                            Logger.d(jsonEvent.toString());
                        }
                        add = true;
                    }
                }
                if(add){
                    // The tags identify is only used for matching. A duration end event is matched
                    // against the in-memory start, which keeps it, so it is stripped there; a counted
                    // event keeps it in the session array, where its next occurrence is matched.
                    if (isDuration()) {
                        removeTagsEventIdentify(jsonEvent);
                    }
                    putToSessionEventArray(jsonSession, jsonEvent);
                }
            }
        }

        return jsonSession;
    }

    /**
     * isNull is true for a missing or JSON-null key, so only a present, non-null identify entry is
     * removed, from a missing "kv" or from within "kv".
     */
    private void removeTagsEventIdentify(JSONObject jsonEvent) {
        if(jsonEvent!=null&&!jsonEvent.isNull("kv")){
            JSONObject map =  getJsonObjectValue(jsonEvent, "kv");
            if(map!=null&&!map.isNull(Galaxy.EVENT_TAGS_IDENTIFY)){
                map.remove(Galaxy.EVENT_TAGS_IDENTIFY);
            }
        }
        
    }
}
