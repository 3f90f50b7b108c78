/*
 * Uploads one file on a background thread and drives a ProgressDialog from it. The constructor
 * records the file length, and onPreExecute sizes the dialog to it. doInBackground then writes
 * each text field and the file part in chunks of at most 10 KB, publishing progress after each
 * one, and onPostExecute dismisses the dialog. The connection and stream fields are used only
 * inside doInBackground. A null or empty file makes doInBackground return an empty string without
 * connecting.
 */
package com.framework.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file as a multipart/form-data POST, with optional text fields from the first
 * parameter map. The result is the response body on HTTP 200, or an error message on other codes
 * or if anything throws.
 */
public class FileUploadTask extends AsyncTask<HashMap<String, String>, Integer , String>{
	
	ProgressDialog dialog = null ;
	File file = null ;
	/**
	 * Stays 0 for a null file, which makes onPreExecute and doInBackground return at once.
	 */
	long totalsize = 0;
	String url = "";
	String fileKey = "file" ;
	
	public FileUploadTask(final ProgressDialog dialog, File file , String url ){
		this.dialog = dialog ;
		this.file = file ;
		this.url = url;
		if(file !=null){
			this.totalsize = file.length() ;
		}
		
	}		
	
	@Override
	protected void onPreExecute() {
		if(totalsize <=0) return ;
		// The dialog's maximum is in bytes, so onProgressUpdate can pass the uploaded byte count
		// straight through.
		dialog.setMax((int)totalsize);
	}

	HttpURLConnection connection = null ;
	DataOutputStream outputStream = null ;
	DataInputStream inputStream = null ;

	
	String end = "\r\n";
	String  twoHyphens = "--";
	/**
	 * Must match the boundary declared in the Content-Type header: each part opens with
	 * --boundary, and the body closes with --boundary--.
	 */
	String  boundary =  "*****";
	@Override
	protected String doInBackground(HashMap<String, String>... paramterArray) {
		if(totalsize <=0) return "";
		String result = "";
		HashMap<String,String> paramter = paramterArray[0];
		FileInputStream fileInputStream = null;
		try{
			URL url = new URL(this.url);
			connection = (HttpURLConnection)url.openConnection();
			// Chunked streaming sends the body without buffering it all or knowing its length
			// first.
			connection.setChunkedStreamingMode(128 * 1024);// 128K 分块传输
			
			connection.setDoInput(true);

			connection.setDoOutput(true);

			connection.setUseCaches(false);

			connection.setRequestMethod("POST");

			connection.setRequestProperty("Connection", "Keep-Alive");

			connection.setRequestProperty("Charset", "utf-8");

			connection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);

			outputStream = new DataOutputStream(connection.getOutputStream());
			
			// 设置参数
			if(paramter !=null){
				// Collects key=value pairs only for the log line after the loop.
				String key_value = "" ;
				// Each entry becomes its own form-data part: a boundary line, a
				// Content-Disposition header, a blank line, then the value as UTF-8 bytes.
				for (Map.Entry<String, String> entry : paramter.entrySet()) {
					String key = entry.getKey() ;
					String value = entry.getValue() ;
					key_value= key_value+ key+"="+value+" ," ;
					
					outputStream.writeBytes(twoHyphens
							+ boundary
							+ end);

					outputStream
							.writeBytes("Content-Disposition: form-data; name=\""+key+"\""
									+ end);

					outputStream.writeBytes(end);
					outputStream.write(value.getBytes("utf-8"));
					outputStream.writeBytes(end);	
				}
				System.out.println("key_value============"+key_value);
			}
			

			outputStream.writeBytes(twoHyphens
					+ boundary
					+ end);

			// Written as UTF-8 bytes so that a non-ASCII file name survives; writeBytes would keep
			// only the low byte of each char.
			outputStream
					.write(("Content-Disposition: form-data; name=\""+fileKey+"\";filename=\""	+ PathUtil.getFileName(file.getAbsolutePath()) +"\""+ end).getBytes("utf-8"));
			outputStream.writeBytes(end);

			
			fileInputStream = new FileInputStream(file);
			
			int maxBufferSize = 1024*10 ;
			
			// Each read is sized by available(), capped at 10 KB. The loop ends when a read
			// returns 0 or -1, for example once available() reaches 0.
			int available = fileInputStream.available() ;
			System.out.println("available========"+available);
			int bufferSize = Math.min(available,maxBufferSize);
			System.out.println("bufferSize==========="+bufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytes = fileInputStream.read(buffer, 0,bufferSize);
			System.out.println("bytes大小================"+bytes);
			long index = 0 ;
			while(bytes >0){
				outputStream.write(buffer, 0, bufferSize);
				index = index+bufferSize ;
				Thread.sleep(500);
				// After 20480 bytes of a 40960-byte file, progress is 20480*100/40960 = 50, and
				// the byte count 20480 goes to the dialog.
				int progress = (int)  ((index * 100) / totalsize) ;
				publishProgress(progress ,(int)index);
				bufferSize = Math.min(fileInputStream.available(),
						maxBufferSize);
				
				bytes = fileInputStream.read(buffer, 0,
						bufferSize);
				System.out.println("bytes大小while================"+bytes);
				
			}		
			
			outputStream.writeBytes(end);
			outputStream.writeBytes(twoHyphens
					+ boundary
					+ twoHyphens
					+ end);
			// Reports 100 once the closing boundary is written, before the response code is read.
			publishProgress(100 ,(int)index);
			int serverResponseCode = connection.getResponseCode();
			
			System.out.println("连接状态代码="+serverResponseCode);
			// Any other 2xx code takes the error branch too.
			if(serverResponseCode==HttpURLConnection.HTTP_OK){
				InputStream is = connection.getInputStream();
				result = new String(readInputStream(is), "utf-8");
				System.out.println("result:" + result);
				is.close();
			}else{
				result = "服务器错误，错误代码："+ serverResponseCode;
			}
			

			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
			
			
		}catch(Exception e){
			result = "上传失败："+ e;
		}finally{
			// Closing the file again here releases it when an exception cut the upload short;
			// disconnect runs on every path.
			try{
				if(fileInputStream!=null){
					fileInputStream.close();
				}
			}catch(Exception e){
			}
			if(connection!=null){
				connection.disconnect();
			}
		}
		
		return result;

	}
	
	/// -----------读取上传的反馈情况
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Drains the stream in 1 KB reads until end of stream, closes it, and returns the
		// collected bytes.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	
	/**
	 * progresss[0] holds the percentage, which is not used here.
	 */
	@Override
	protected void onProgressUpdate(Integer... progresss) {
		// 对话框最大值为文件字节数，这里用已上传的字节数
		dialog.setProgress(progresss[1]);
	}
	@Override
	protected void onPostExecute(String result) {
		// Runs even when the upload failed or was skipped; the result string is not shown.
		dialog.dismiss();
	}
}
