/*
 * Event wrapping the single UserModel passed to its constructor.
 */
package com.netease.dada.event;

import com.netease.dada.main.me.model.UserModel;

public class UserEvent {

    public UserModel userModel;

    public UserEvent(UserModel userModel){
        this.userModel = userModel;
    }

}
