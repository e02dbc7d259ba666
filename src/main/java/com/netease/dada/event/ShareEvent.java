/*
 * Event wrapping the single ShareModel passed to its constructor.
 */
package com.netease.dada.event;

import com.netease.dada.share.model.ShareModel;

public class ShareEvent {

    public ShareModel shareModel;

    public ShareEvent(ShareModel shareModel){
        this.shareModel = shareModel;
    }
}
