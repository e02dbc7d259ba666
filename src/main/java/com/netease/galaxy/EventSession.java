/*
 * Keeps the current session id, its start time and a resume counter in memory, and mirrors the
 * last session id, start time and pause time in SharedPreferences. The stored copy lets a later
 * start close the previous session. updateSession creates a new id, and it and clear both reset
 * the stored pause time to 0. The instance methods holding this state lock the instance.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

class EventSession {

    private String mSessionId;

    private long mSessionStartTime;

    /**
     * Net resumes minus pauses, never below zero: resume, resume, pause leaves 1.
     */
    private Integer mResumeCount = new Integer(0);

    public EventSession() {
    }

    public synchronized boolean isEmpty() {
        return TextUtils.isEmpty(mSessionId);
    }

    /**
     * @return current resume count
     */
    public int pauseSession() {
        synchronized (this) {
            // Guards against extra pauses driving the count negative; a pause at 0 returns 0.
            if (mResumeCount > 0) {
                mResumeCount--;
            }
            return mResumeCount;
        }
    }

    /**
     * @return current resume count
     */
    public int resumeSession() {
        synchronized (this) {
            mResumeCount++;
            return mResumeCount;
        }
    }

    public synchronized String getCurrentSession() {
        return mSessionId;
    }

    public synchronized long getCurrentSessionStartTime() {
        return mSessionStartTime;
    }

    public synchronized String updateSession(Context context) {
        mSessionId = generateSessionId();
        mSessionStartTime = Tools.getTimeStamp();

        // Stores the pause as 0, so the previous-session close in EventAction ignores this session
        // until a pause time is stored.
        updateLastSessionId(context, mSessionId, mSessionStartTime);
        return mSessionId;
    }

    public synchronized void updateSessionPauseTime(Context context, long pauseTime) {
        updateSessionPauseTimestamp(context, pauseTime);
    }

    public synchronized String getLastSession(Context context) {
        return getLastSessionId(context);
    }

    public synchronized long getLastSessionStartTime(Context context) {
        return getLastSessionStartTimestamp(context);
    }

    public synchronized long getLastSessionPauseTime(Context context) {
        return getLastSessionPauseTimestamp(context);
    }

    public synchronized void clear(Context context) {
        mSessionId = null;

        // The stored start time also becomes 0, so an empty id and zero times mark "no open
        // session".
        updateLastSessionId(context, "", 0);
    }

    private static void updateLastSessionId(Context context, String sessionId, long timestamp) {
        SharedPreferences.Editor editor = Tools.getSharePre(context).edit();
        editor.putString(Constants.GALAXY_PREF_KEY_LAST_SESSION, sessionId);
        editor.putLong(Constants.GALAXY_PREF_KEY_LAST_SESSION_START_TIMESTAMP, timestamp);
        editor.putLong(Constants.GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP, 0);
        editor.commit();
    }

    private static void updateSessionPauseTimestamp(Context context, long timestamp) {
        SharedPreferences.Editor editor = Tools.getSharePre(context).edit();
        editor.putLong(Constants.GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP, timestamp);
        editor.commit();
    }

    private static String getLastSessionId(Context context) {
        return Tools.getSharePre(context).getString(Constants.GALAXY_PREF_KEY_LAST_SESSION, "");
    }

    private static long getLastSessionStartTimestamp(Context context) {
        return Tools.getSharePre(context).getLong(Constants.GALAXY_PREF_KEY_LAST_SESSION_START_TIMESTAMP, 0);
    }

    private static long getLastSessionPauseTimestamp(Context context) {
        return Tools.getSharePre(context).getLong(Constants.GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP, 0);
    }

    private static String generateSessionId() {
        long timestamp = System.currentTimeMillis();
        String random = getRandomString(6);
        // Six random letters followed by the current milliseconds, so ids from the same
        // millisecond differ only in the letter prefix.
        return random + String.valueOf(timestamp);
    }

    private static String getRandomString(int length) {
        char[] ch = new char[length];
        Random rand = new Random();
        for (int i = 0; i < length; ++i)
            ch[i] = (char) (97 + rand.nextInt(9));
        return new String(ch);
    }
}
