/*
 * Activity that only sets its layout and keeps a reference to the comment input field. It fetches,
 * sends and finishes nothing on its own.
 */
package com.netease.dada.comment.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;

/**
 * Full-screen comment box (comment_list_layout). Nothing in the app starts it or creates its
 * touch, close and keyboard listeners, which act on inputEdit and finish().
 */
public class SendCommentActivity extends BaseActivity {

    EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_layout);
        // inputEdit stays null until this lookup has run.
        inputEdit = (EditText) findViewById(R.id.et_comment);
    }
}
