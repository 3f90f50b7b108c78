/*
 * Reuses the profile-editing screen in a read-only form: it overrides the header, view setup and
 * listener setup so the logged-in user's data is shown but cannot be changed. setUpView copies the
 * global user into the inherited user field, fills the inherited text fields from it, shows the
 * saved avatar if there is one, and then calls refreshpage.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.framework.MApplication;
import com.framework.util.BitmapUtil;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.usermodule.UserEditInfoActivity;

/**
 * 个人信息：只显示登录用户的资料，不可修改
 */
public class UserInfoActivity extends UserEditInfoActivity {

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_personinfo);
    }

    @Override
    protected void setUpView() {
        // Takes the user held by MApplication instead of one passed in.
        user = MApplication.user;
        // 全部只读
        btn_edit_next.setVisibility(View.GONE);
        findViewById(R.id.tv_usertitle_hint).setVisibility(View.GONE);
        EditText[] readonly = {et_username, et_userIdentity, et_usernickname, et_usercompany, et_useraddr};
        for (EditText et : readonly) {
            // Removing the key listener stops typing, and making the field unfocusable keeps it
            // from taking focus when tapped.
            et.setKeyListener(null);
            et.setFocusable(false);
        }
        et_username.setText(user.getUserName());
        et_userIdentity.setText(user.getUserIdentity());
        et_usernickname.setText(user.getUserNickname());
        et_usercompany.setText(user.getUserCompany());
        et_useraddr.setText(user.getUserAddress());
        // headfile is inherited; File.length is 0 for an empty or missing file, and in that case
        // the image is left as it was.
        if (headfile.length() > 0) {
            iv_usertitle.setImageBitmap(BitmapUtil.toOvalBitmap(BitmapFactory.decodeFile(headfile.getAbsolutePath())));
        }
        refreshpage();
    }

    @Override
    protected void setListener() {
    }
}
