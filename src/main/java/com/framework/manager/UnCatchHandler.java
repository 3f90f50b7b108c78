package com.framework.manager;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.framework.util.PathUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;

/**
 * Process-wide crash handler: shows a toast (on a thread with a message loop), logs and files the
 * stack trace, then kills the process.
 */
public class UnCatchHandler implements Thread.UncaughtExceptionHandler {
	
	private static final UnCatchHandler handler = new UnCatchHandler();
	private Context context;

	private UnCatchHandler() {
	}

	public final static synchronized UnCatchHandler getHandler() {
		return handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// setContext must have been called before any crash, because the toast is built from that
		// context. A toast needs a message loop on this thread, so a worker thread shows none.
		if(Looper.myLooper()!=null){
			Toast.makeText(context, "内在不足", Toast.LENGTH_SHORT).show();
		}
		Log.e("erro",getErrorInfo(ex));
		// The process ends here, so the previous default handler is never run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	private String getErrorInfo(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        // Every uncaught error is also appended to that day's log file.
        writeToFile("UncaughtException",error);
        try{
            if(writer!=null){
                writer.close();
            }
            if(pw!=null){
                pw.close();
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return error;
    }
    
    /**
     * Appends one line of time, tag and message to a file per calendar day; getYear counts from
     * 1900 and getMonth from zero, hence the +1900 and +1. Month and day are not zero-padded.
     */
    public static void writeToFile(String tag,String msg) {
        // Old logs are pruned before every write.
        deleteLog();
        FileWriter filerWriter = null;
        BufferedWriter bufWriter = null;
        Date nowtime  = new Date();
        String needWriteMessage = nowtime+"    "+tag+"    "+msg;
        File filePath = new File(PathUtil.getLogPath());
        if(!filePath.exists()){
            filePath.mkdirs();
        }
        // 日记名称  
        File file = new File(PathUtil.getLogPath()+"/"+"globle_"+(nowtime.getYear()+1900)+"-"+(nowtime.getMonth()+1)+"-"+nowtime.getDate()+".txt");
        try {
            // Append mode, so entries from the same day accumulate in one file.
            filerWriter = new FileWriter(file, true); // append model
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {  
            try {  
                if(bufWriter!=null){
                    bufWriter.close();
                }
                if(filerWriter!=null){
                    filerWriter.close();
                }
            } catch (IOException e) {  
                e.printStackTrace();
            }  
        }
    }
    
    /**
     * Deletes files in the log folder whose last-modified day is three or more days before
     * today.
     */
    public static void deleteLog(){
        Calendar cal = Calendar.getInstance();
        Calendar calnow = Calendar.getInstance();
        File f = new File(PathUtil.getLogPath());
        if(f.exists()&&f.isDirectory()){

            File[] files = f.listFiles();
            for(int i=0;i<files.length;i++){
                long date = files[i].lastModified();
                Date junkTime = new Date(date);
                Date timenow = new Date();
                cal.setTime(junkTime);
                calnow.setTime(timenow);
                int junkday = cal.get(Calendar.DAY_OF_YEAR);
                // Days of earlier years count on, so a file from day 365 is 3 days old on day 3.
                int tnow = calnow.get(Calendar.DAY_OF_YEAR) + (calnow.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) * cal.getActualMaximum(Calendar.DAY_OF_YEAR);
                // Example: modified on day 40 and today is day 43 gives 3, so the file is deleted;
                // day 41 gives 2 and is kept.
                if(tnow-junkday>=3){
                    files[i].delete();
                }
            }
        }
    } 
}
