/*
 * Requests one page of a user's donation records from a fixed endpoint, and RecordDonateListParser
 * yields RecordDonateListRs for the listener. Both fields are read only when request builds the
 * map, so set them beforehand.
 */
package com.elnovex.samaranchfoundation.http.request;

import android.text.TextUtils;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.RecordDonateListParser;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;

import java.util.HashMap;
import java.util.Map;

/**
 * 分发记录：捐赠记录列表请求参数
 *
 */
public class RecordDonateListReq extends BaseReq<RecordDonateListRs> {
    private String user_id;
    /**
     * Paging begins at 1.
     */
    private int pageno = 1;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageno", String.valueOf(pageno));
        // Null and empty both become "", so the key is always present with a non-null value.
        map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
        return map;
    }

    public void request(Response.Listener<BaseResponseEntity<RecordDonateListRs>> listener,
                        Response.ErrorListener errorlistener, Object tag) {
        // Shares RecordDonateListRs with DonateReq, but uses its own parser and endpoint.
        MyMapRequest<RecordDonateListRs> request = new MyMapRequest<RecordDonateListRs>(Request.Method.POST,
                "http://api.example/interface/donaterecord", toMap(), new RecordDonateListParser(), listener, errorlistener);
        MyRequestQueen.getQueenInstance().add(request).setTag(tag);
    }

}
