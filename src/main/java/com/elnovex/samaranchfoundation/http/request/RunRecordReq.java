/*
 * Requests one page of a user's run records from a fixed endpoint, and RunRecordParser parses the
 * reply into RunRecordRs. Both parameters are read through toMap only when request runs.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.RunRecordParser;
import com.elnovex.samaranchfoundation.http.response.RunRecordRs;

import java.util.HashMap;
import java.util.Map;

/**
 * 跑步记录请求
 *
 */
public class RunRecordReq extends BaseReq<RunRecordRs> {
    /**
     * No initializer, so it starts at 0, not 1 as in the other paged requests here; call setPageno
     * to choose a page.
     */
    private int pageno;
    private String user_id;

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageno", String.valueOf(pageno));
        // user_id is put in as set, without replacing null or empty values.
        map.put("user_id", user_id);
        return map;
    }

    public void request(Response.Listener<BaseResponseEntity<RunRecordRs>> listener,
                        Response.ErrorListener errorlistener, Object tag) {
        MyMapRequest<RunRecordRs> request = new MyMapRequest<RunRecordRs>(Request.Method.POST,
                "http://api.example/interface/runrecord", toMap(), new RunRecordParser(), listener, errorlistener);
        MyRequestQueen.getQueenInstance().add(request).setTag(tag);
    }

}
