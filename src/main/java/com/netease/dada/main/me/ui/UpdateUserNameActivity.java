/*
 * Edits the nickname. The field is prefilled from the update_nick_name intent extra, and the save
 * button's UpdateNameClickListener calls updateNickname. That method sends only the nickname key
 * to the profile endpoint and leaves the reply to UpdateNameCallback.
 */
package com.netease.dada.main.me.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserNameActivity extends BaseActivity {

    private String originalName;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_name);
        originalName = getIntent().getStringExtra("update_nick_name");
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setImgTextActionBar(R.string.modify_name, R.mipmap.icon_back, "保存", getResources().getColor(R.color.black));

        nameEdit = (EditText) findViewById(R.id.et_nickname);

        // A null or empty extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(originalName)) {
            nameEdit.setText(originalName);
            // Puts the cursor after the last character, so typing continues the existing name.
            nameEdit.setSelection(originalName.length());
        }

        rightButton.setOnClickListener(new UpdateNameClickListener(this));
    }

    /**
     * 更改用户昵称
     */
    final void updateNickname(final String nickName) {
        // If StringUtil.validateName rejects the name, nothing is sent and this method shows no
        // message.
        if (StringUtil.validateName(nickName)) {
            Map<String, Object> map = new HashMap<>();
            map.put("nickname", nickName);
            // UpdateNameCallback gets the submitted name along with the reply.
            ApiClient.getInstance().getService().modifyMyProfile(map)
                    .enqueue(new UpdateNameCallback(this, nickName));
        }
    }



}
