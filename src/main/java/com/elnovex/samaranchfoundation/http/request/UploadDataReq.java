/*
 * Uploads one set of run figures for a user to a fixed endpoint; the HomePageParser result goes to
 * the listener as HomePageRs. toMap wraps cal, dis, ttl and rn with a timestamp in a single JSON
 * object inside a one-element array, sent as the "json" field next to user_id. The timestamp is
 * taken when toMap runs, and request calls toMap once while building the request.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnovex.samaranchfoundation.http.parser.HomePageParser;
import com.elnovex.samaranchfoundation.http.response.HomePageRs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传跑步数据
 *
 */
public class UploadDataReq extends BaseReq<HomePageRs> {
    private String user_id;
    /**
     * The four figures are kept as strings and passed through unchanged; no numeric parsing
     * happens here.
     */
    private String cal;
    private String dis;
    private String ttl;
    private String rn;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id == null ? "" : user_id);
        // The server receives an array, even though only one object is ever added to it.
        JsonArray jsonArray = new JsonArray();
        JsonObject workData = new JsonObject();
        // A null figure is sent as "", so every key is present in the object.
        workData.addProperty("cal", cal == null ? "" : cal);
        workData.addProperty("dis", dis == null ? "" : dis);
        workData.addProperty("ttl", ttl == null ? "" : ttl);
        workData.addProperty("rn", rn == null ? "" : rn);

        // The time is formatted in the device's default time zone, as fourteen digits. A call at
        // 14:05:09 gives a value ending in 140509.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        workData.addProperty("time", formatter.format(curDate));
        jsonArray.add(workData);
        System.out.println(jsonArray.toString());
        // The array is serialized to text, so the form field holds a JSON string such as
        // [{"cal":"","dis":"","ttl":"","rn":"","time":"…"}] when nothing is set.
        map.put("json", jsonArray.toString());
        return map;
    }

    public void request(Response.Listener<BaseResponseEntity<HomePageRs>> listener,
                        Response.ErrorListener errorlistener, Object tag) {
        // toMap runs here, so this is the moment the upload is timestamped.
        MyMapRequest<HomePageRs> request = new MyMapRequest<HomePageRs>(Request.Method.POST,
                "http://api.example/interface/uploaddata", toMap(), new HomePageParser(), listener, errorlistener);
        System.out.println(request.toString());
        MyRequestQueen.getQueenInstance().add(request).setTag(tag);
    }

}
