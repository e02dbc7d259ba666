/*
 * Holds only key strings. Each value is the stored key name itself, so changing one strands values
 * already saved under the old key.
 */
package com.netease.galaxy;

/**
 * Preference keys in the "galaxy_pref" file.
 */
class Constants {
    static final String GALAXY_PREF_KEY_LAST_SESSION = "galaxy_pref_key_last_session";
    static final String GALAXY_PREF_KEY_LAST_SESSION_START_TIMESTAMP = "galaxy_pref_key_last_session_start_timestamp";
    static final String GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP = "galaxy_pref_key_last_session_pause_timestamp";
    static final String GALAXY_PREF_KEY_ACTIVED = "galaxy_pref_key_actived";
    static final String GALAXY_PREF_KEY_LAST_SEND_TIME = "galaxy_pref_key_last_send_time";
}
