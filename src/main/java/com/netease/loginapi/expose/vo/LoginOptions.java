/*
 * A new instance, such as the one LoginManager.requestURSLogin creates, leaves encryptPassword at
 * its default of false.
 */
package com.netease.loginapi.expose.vo;

/**
 * Options of a password login.
 */
public class LoginOptions {

    /** true when the password given is already encrypted (MD5 hex); false: the SDK hashes it. */
    public boolean encryptPassword;

    public LoginOptions() {
    }
}
