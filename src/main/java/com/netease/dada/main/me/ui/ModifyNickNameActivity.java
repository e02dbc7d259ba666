/*
 * Shows the nickname editor and attaches a NicknameWatcher, built with this activity, so each text
 * change in the field is handled there; this class itself sends no request.
 */
package com.netease.dada.main.me.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;

public class ModifyNickNameActivity extends BaseActivity {

    private EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name);
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        nicknameEdit.addTextChangedListener(new NicknameWatcher(this));
    }



}
