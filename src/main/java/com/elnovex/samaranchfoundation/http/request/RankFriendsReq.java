/*
 * Fetches one page of a ranking for a user, choosing between two fixed endpoints by the isdonate
 * flag. Both endpoints share RankListParser, so the listener always receives RankListRs whichever
 * is chosen. Set user_id, pageno and isdonate before request, since the URL and the map are both
 * built inside it.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.RankListParser;
import com.elnovex.samaranchfoundation.http.response.RankListRs;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友排行请求
 *
 */
public class RankFriendsReq extends BaseReq<RankListRs> {
    private String user_id;
    /**
     * Starts at the first page.
     */
    private int pageno = 1;
    /**
     * True by default, so the first of the two endpoints is used unless setIsdonate(false) is
     * called.
     */
    private boolean isdonate = true;

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public boolean isIsdonate() {
        return isdonate;
    }

    public void setIsdonate(boolean isdonate) {
        this.isdonate = isdonate;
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
        // user_id goes into the map exactly as set, with no substitution for empty values, unlike
        // the other per-user requests here.
        map.put("user_id", user_id);
        return map;
    }

    public void request(Response.Listener<BaseResponseEntity<RankListRs>> listener,
                        Response.ErrorListener errorlistener, Object tag) {
        String url;
        // The flag picks the URL and nothing else; the parameters and parser are the same for both
        // branches.
        if (isdonate) {
            url = "http://api.example/interface/rinkdonate";
        } else {
            url = "http://api.example/interface/rinkdistance";
        }
        MyMapRequest<RankListRs> request = new MyMapRequest<RankListRs>(Request.Method.POST,
                url, toMap(), new RankListParser(), listener, errorlistener);
        MyRequestQueen.getQueenInstance().add(request).setTag(tag);
    }

}
