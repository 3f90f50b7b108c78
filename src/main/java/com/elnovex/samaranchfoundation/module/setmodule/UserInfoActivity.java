package com.elnovex.samaranchfoundation.module.setmodule;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.User;
import com.framework.util.BitmapUtil;
import com.framework.util.PathUtil;
import com.elnovex.samaranchfoundation.R;

import java.io.File;

/**
 * 个人信息：显示保存的用户资料，性别、身高、体重可修改并保存到本地
 */
public class UserInfoActivity extends BaseActivity {
    private static int Requestcode_height = 100;
    private static int Requestcode_weight = 101;
    private static int Requestcode_gender = 102;

    private EditText et_userIdentity;
    private EditText et_username;
    private ImageView iv_usertitle;
    private EditText et_usernickname;
    private Button btn_edit_next;
    private EditText et_usergender;
    private EditText et_usercompany;
    private EditText et_userweight;
    private EditText et_userheight;
    private EditText et_useraddr;

    private User user;

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_personinfo);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_usereditinfo);
    }

    @Override
    protected void findViewById() {
        et_userIdentity = (EditText) findViewById(R.id.et_userIdentity);
        iv_usertitle = (ImageView) findViewById(R.id.iv_usertitle);
        et_usernickname = (EditText) findViewById(R.id.et_usernickname);
        btn_edit_next = (Button) findViewById(R.id.btn_edit_next);
        et_usergender = (EditText) findViewById(R.id.et_usergender);
        et_usercompany = (EditText) findViewById(R.id.et_usercompany);
        et_userweight = (EditText) findViewById(R.id.et_userweight);
        et_userheight = (EditText) findViewById(R.id.et_userheight);
        et_useraddr = (EditText) findViewById(R.id.et_useraddr);
        et_username = (EditText) findViewById(R.id.et_username);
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
        File headfile = new File(PathUtil.getImageCachePath() + "default_user_head_img.jpg");
        if (headfile.length() > 0) {
            iv_usertitle.setImageBitmap(BitmapUtil.toOvalBitmap(BitmapFactory.decodeFile(headfile.getAbsolutePath())));
        }
        refreshpage();
    }

    private void refreshpage() {
        et_userweight.setText(String.valueOf(user.getUserWeight()));
        et_userheight.setText(String.valueOf(user.getUserHeight()));
        et_usergender.setText(user.isMale() ? "男" : "女");
    }

    @Override
    protected void setListener() {
        et_userheight.setOnClickListener(this);
        et_userweight.setOnClickListener(this);
        et_usergender.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View paramView) {
        switch (paramView.getId()) {
            case R.id.et_userheight:
                Intent intent = new Intent(this, UserHorWActivity.class);
                intent.putExtra("flag", "height");
                intent.putExtra("number", user.getUserHeight());
                startActivityForResult(intent, Requestcode_height);
                break;
            case R.id.et_userweight:
                Intent i = new Intent(this, UserHorWActivity.class);
                i.putExtra("flag", "weight");
                i.putExtra("number", user.getUserWeight());
                startActivityForResult(i, Requestcode_weight);
                break;
            case R.id.et_usergender:
                Intent in = new Intent(this, UserGenderActivity.class);
                in.putExtra("ismale", user.isMale());
                startActivityForResult(in, Requestcode_gender);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            try {
                if (requestCode == Requestcode_height) {
                    user.setUserHeight(Float.parseFloat(data.getExtras().getString("number")));
                } else if (requestCode == Requestcode_weight) {
                    user.setUserWeight(Float.parseFloat(data.getExtras().getString("number")));
                } else if (requestCode == Requestcode_gender) {
                    user.setMale(data.getExtras().getBoolean("ismale"));
                }
                // 保存到本地，手环上传时按此身高体重计算距离和卡路里
                user.save2sp(this);
                refreshpage();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
