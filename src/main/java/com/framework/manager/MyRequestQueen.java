package com.framework.manager;

import com.framework.MApplication;
import com.framework.volley.RequestQueue;
import com.framework.volley.toolbox.Volley;

public class MyRequestQueen {
    private MyRequestQueen(){
        
    }
    
    private static RequestQueue queen = null;
    /**
     * Created on first call with the application context, so MApplication.mContext must be set
     * first; later calls return the same queue.
     */
    public static RequestQueue getQueenInstance(){
        if(queen == null){
            queen = Volley.newRequestQueue(MApplication.mContext);
        }
        return queen;
    }
}
