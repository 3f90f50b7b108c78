package com.elnovex.samaranchfoundation.module.usermodule;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.framework.widget.listview.CBaseAdapter;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.domain.ContactBean;
import com.elnovex.samaranchfoundation.http.request.UserContactsReq;
import com.elnovex.samaranchfoundation.module.usermodule.itemview.ContactItemView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录好友：读取通讯录中的电话号码，上传后显示其中已注册的用户
 */
public class UserContactsActivity extends BaseActivity {
    private ListView lv_contacts;
    private CBaseAdapter adapter = null;

    List<ContactBean> list = new ArrayList<ContactBean>();

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_contacts);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_usercontacts);
    }

    @Override
    protected void findViewById() {
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
    }

    @Override
    protected void setUpView() {
        adapter = new CBaseAdapter(mContext, list, ContactItemView.class, lv_contacts, false);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    protected void processLogic() {
        String tels = readContacts();
        if (TextUtils.isEmpty(tels)) {
            showEmpty();
            return;
        }
        getContactsFromService(tels);
    }

    /**
     * 读取通讯录中的电话号码，去掉空格、横线和国家代码，以逗号分隔
     */
    private String readContacts() {
        Set<String> tels = new LinkedHashSet<String>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String tel = cursor.getString(0);
                if (tel == null) {
                    continue;
                }
                tel = tel.replaceAll("[^0-9]", "");
                if (tel.length() == 13 && tel.startsWith("86")) {
                    tel = tel.substring(2);
                }
                if (tel.length() > 0) {
                    tels.add(tel);
                }
            }
            cursor.close();
        }
        return TextUtils.join(",", tels);
    }

    private void getContactsFromService(String tels) {
        showProgressDialog();
        UserContactsReq req = new UserContactsReq();
        req.setUser_id(MApplication.user.getUserId());
        req.setTels(tels);
        req.request(new Response.Listener<BaseResponseEntity<ContactBean>>() {
            @Override
            public void onResponse(BaseResponseEntity<ContactBean> response) {
                closeProgressDialog();
                if (response.getState()) {
                    list = response.getData();
                    adapter.changeData(list);
                    if (list == null || list.isEmpty()) {
                        showEmpty();
                    }
                } else {
                    MyToast.showToast(mContext, response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                MyToast.showNetErrorToast(mContext);
            }
        }, this);
    }

    private void showEmpty() {
        lv_contacts.setEmptyView(findViewById(R.id.tv_contacts_empty));
    }
}
