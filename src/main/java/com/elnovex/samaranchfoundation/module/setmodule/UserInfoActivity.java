package com.elnovex.samaranchfoundation.module.setmodule;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.framework.MApplication;
import com.framework.util.BitmapUtil;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.usermodule.UserEditInfoActivity;

/**
 * 个人信息：显示保存的用户资料，性别、身高、体重可修改并保存到本地
 */
public class UserInfoActivity extends UserEditInfoActivity {

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_personinfo);
    }

    @Override
    protected void setUpView() {
        user = MApplication.user;
        // 只有性别、身高、体重可修改，其余只读
        btn_edit_next.setVisibility(View.GONE);
        EditText[] readonly = {et_username, et_userIdentity, et_usernickname, et_usercompany, et_useraddr};
        for (EditText et : readonly) {
            et.setKeyListener(null);
            et.setFocusable(false);
        }
        et_username.setText(user.getUserName());
        et_userIdentity.setText(user.getUserIdentity());
        et_usernickname.setText(user.getUserNickname());
        et_usercompany.setText(user.getUserCompany());
        et_useraddr.setText(user.getUserAddress());
        if (headfile.length() > 0) {
            iv_usertitle.setImageBitmap(BitmapUtil.toOvalBitmap(BitmapFactory.decodeFile(headfile.getAbsolutePath())));
        }
        refreshpage();
    }

    @Override
    protected void setListener() {
        et_userheight.setOnClickListener(this);
        et_userweight.setOnClickListener(this);
        et_usergender.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 保存到本地，手环上传时按此身高体重计算距离和卡路里
        user.save2sp(this);
    }
}
