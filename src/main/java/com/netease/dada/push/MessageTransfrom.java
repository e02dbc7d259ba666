/*
 * Parses the content of a push message into the action and id that NotificationHelper puts on the
 * notification's intent.
 */
package com.netease.dada.push;

import com.netease.dada.util.LogUtils;
import com.netease.dada.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor argument is JSON text whose "url" field holds the parameters parsed by
 * StringUtil.
 */
public class MessageTransfrom {
    public String action="";
    public String id="";
    /**
     * Reads the parameters of the url field. An action of topic takes its id from tId and an
     * action of article takes it from docId. Any other action leaves id as "", and a url with no
     * action parameter gives action "open". Invalid JSON or a missing url field leaves both action
     * and id as "".
     */
    public MessageTransfrom(String url){

        try {
            JSONObject jsonObject = new JSONObject(url);
            String urlString=jsonObject.getString("url");
            Map<String, String> map=StringUtil.praseUrlParms(urlString);
            LogUtils.logDebug("getmap--"+map);
            if(map.containsKey("action")){
                String action1=map.get("action");
                if(action1.equals("topic")){
                    id=map.get("tId");
                }else if(action1.equals("article")){
                    id=map.get("docId");
                }
                action=action1;

            }else {
                action="open";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        return "MessageTransfrom{" +
                "action='" + action + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
