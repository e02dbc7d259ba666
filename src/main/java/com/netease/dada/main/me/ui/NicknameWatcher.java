/*
 * Runs after every edit and trims the text from the end, one char at a time, until
 * StringUtil.getStringLength reports 24 or less. For example, 12 CJK characters count 24 and stay,
 * but typing a 13th makes 26, so the last char is removed. The empty check stops the loop on an
 * empty field.
 */
package com.netease.dada.main.me.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.netease.dada.util.StringUtil;

/**
 * Keeps the nickname field within the nickname length limit (24, a CJK character counting 2, as
 * StringUtil.validateName checks) by dropping what is typed past it.
 */
class NicknameWatcher implements TextWatcher {
    final ModifyNickNameActivity activity;

    NicknameWatcher(ModifyNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        while (s.length() > 0 && StringUtil.getStringLength(s.toString()) > 24) {
            // Removes from the end, not at the cursor, so text pasted in the middle pushes the
            // tail out instead.
            s.delete(s.length() - 1, s.length());
        }
    }
}
