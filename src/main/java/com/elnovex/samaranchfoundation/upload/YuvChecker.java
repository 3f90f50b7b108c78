/*
 * Converts the central window of a YUV 4:2:0 semi-planar frame to HSV, one pixel at a time, and
 * streams each pixel's hue, saturation and value to a pluggable HSVHandler, which can stop the
 * scan early by returning 1. The window spans a quarter to three quarters of each dimension. The
 * nested handlers only accumulate statistics: one averages value, one bins value and averages the
 * brightest pixels, and one groups hue into three ranges and averages the fullest range. Handler
 * state persists across scans, so a caller resets a handler, runs the scan, then reads getAverage.
 */
package com.elnovex.samaranchfoundation.upload;

import android.util.Log;

import java.util.Vector;

public class YuvChecker {
	  private static final double tHold_S = 0;
	  private static final double tHold_V = 0;
	  private static final String TAG = "YuvChecker";
	  /**
	   * 检查yuv420sp图片的中间区域，逐像素转换为HSV并交给hsvh处理
	   */
	  public static void  checkYuv420spPic(byte[] yuvsp420,int width,int height,HSVHandler hsvh)
	  {
		  			
	        // Count of luma bytes; the interleaved chroma plane begins right after them in the
	        // buffer.
	        final int frameSize = width * height;
	        int yp=0;
	        int r,g,b;
	        double dr,dg,db;
	        double dh = 0 , ds = 0;
	        double dv = 0;
	        double cmax , cmin,c;
	        // Both bounds are inclusive in the loops below; for height 480 this scans rows 120
	        // through 360, which is 241 rows.
	        int checkheight_s = (int) (height/4.0);
	        int checkheight_e = (int) (height*3/4.0);
	        int checkwidth_s = (int) (width/4.0);
	        int checkwidth_e = (int)( width*3/4.0);
	        boolean ret;
	        for (int j = checkheight_s; j <= checkheight_e; j++) {
              
	            // frameSize skips the whole Y plane. One chroma row of width bytes serves two luma
	            // rows, so row j reads chroma row j/2, from the first even column of the scan.
	            int uvp = frameSize + (j >> 1) * width + ((checkwidth_s + 1) & ~1);//计算当前一行UV的初始位置,除以2是因为每2行共用UV
	            int u = 0;
	            int v = 0;
	            for (int i = checkwidth_s; i <= checkwidth_e; i++) {
	            			yp = j * width + i;
	                        int y = (0xff & yuvsp420[yp]) - 16;
	                        if (y < 0)
	                            y = 0;
	                        // Chroma is read only on even columns, V before U, so each pair of
	                        // horizontally adjacent pixels shares one chroma pair and odd columns
	                        // reuse the previous values.
	                        if ((i & 1) == 0) {
	                             v = (0xff & yuvsp420[uvp++]) - 128;
	                             u = (0xff & yuvsp420[uvp++]) - 128;
	                        }

	                        
	                        // Fixed-point conversion; clamping each channel to 0..262143 (2^18-1)
	                        // and then dividing by 262143 yields channels in 0.0..1.0.
	                        int y1192 = 1192 * y;
	                        r = (y1192 + 1634 * v);
	                        g = (y1192 - 833 * v - 400 * u);
	                        b = (y1192 + 2066 * u);

	                        r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
	                        g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
	                        b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);
	                        
	                        dr=r/262143.0;
	                        dg=g/262143.0;
	                        db = b/262143.0;
	                        
	                       
	                        //hsv
	                        cmax  = dr>=dg?dr:dg;
	                        cmax = db>=cmax?db:cmax;
	                        
	                        cmin  = dr<=dg?dr:dg;
	                        cmin = db<=cmin?db:cmin;
	                        
	                        
	                        
	                        dv = cmax;
	                        
	                        c = cmax - cmin;
	                        
	                        // Black (cmax 0) gets saturation 0 instead of a division by zero; gray
	                        // pixels also get 0 because c is 0, which skips the hue branch.
	                        ds = cmax == 0 ? 0 : c/cmax;
	                        
	                        // 饱和度为0时色相保持上一个像素的值
	                        if(ds != 0)
	                        {
	                            // Example: dr=1.0, dg=0.5, db=0 gives c=1.0 and
	                            // dh=(0.5-0)*60/1.0=30 degrees; a negative result is wrapped into
	                            // 0..360 below.
	                            if(dr == cmax)
	                            {
	                                dh = (dg - db)*60.0 / c;
	                            }
	                            else if((dg == cmax))
	                            {
	                                dh = 120 + ((db - dr)*60.0) / c;
	                            }
	                            else if((db == cmax))
	                            {
	                                dh = 240 +((dr - dg)*60.0) / c;
	                            }
	                            
	                            if(dh < 0.0)
	                            {
	                                dh += 360.0;
	                            }
	                        }
	                        if(ds<0)
	                        {
	                            if(dv<0)
	                            {
	                                dh = dv = ds = 0.0;
	                            }
	                            else
	                            {
	                                ds = 0.0;
	                                if(dv<1.0)
	                                {
	                                    dh = dv = 0.0;
	                                }
	                            }
	                        }
	                        // A return of 1 leaves both loops at once, so later pixels in the
	                        // window are never converted.
	                        ret = (hsvh.handle(dh ,ds, dv) == 1);  //处理HSV，如果为1退出
	                        if(ret)//退出
	                        	return;
	                        
	            }
	        }
	        return;
	  }
		
	  public interface HSVHandler
	  {
		  public int handle(double h,double s,double v); //单个像素处理,如果为1结束，否则继续
	  }
	  /**
	   * Keeps a running sum and count of V since the last reset; getAverage divides the two.
	   */
	  public static class HsvAverage implements HSVHandler
	  {
		  public double mvaverage = 0;
		  protected int totalnum = 0;
		  protected double mvtotal=0;
		  public double getAverage()
		  {
			 return mvtotal/totalnum; 
		  }
		  public void reset()
		  {
			  mvaverage=0;
			  totalnum=0;
			  mvtotal=0;
		  }
		  public int handle(double h,double s,double v) //单个像素处理
		  {
			  totalnum+=1;
			  mvtotal+=v;
			  return 0;
		  }
	  }

	  
	  
	  public static class HsvVTopAverage implements HSVHandler
	  {
		  public static final int TYPE_H =1;
		  public static final int TYPE_S =2;
		  public static final int TYPE_V =0;
		  public double mvaverage = 0;
		  /**
		   * Minimum pixel count that getAverage gathers, walking the bins from brightest to
		   * darkest.
		   */
		  protected int mtopnum = 1000;
		  protected int mtype = 0;
		  /**
		   * Eleven bins at indexes 0..10, each a tenth of V wide; index 10 holds only V equal to
		   * 1.0.
		   */
		  Vector<SpanValue> mbufarrays = new Vector<SpanValue>();
		  public HsvVTopAverage(int topnum,int type)
		  {
			  mtopnum = topnum;
			  mtype = type;
			  for(int i=0;i<=10;i++)
				  mbufarrays.add(new SpanValue());
		  }
		  /**
		   * Whole bins are added until the count reaches mtopnum, so more pixels than mtopnum can
		   * be included. Example: mtopnum 100, bin 10 holds 40 and bin 9 holds 80, so the loop
		   * stops at 120 pixels and returns their mean V. It returns 0 when every bin is empty.
		   */
		  public double getAverage()
		  {
			  int num=0;
			  double total=0;
			  for(int i=10;i>=0;i--)
			  {
				  total += mbufarrays.get(i).values;
				  num+=mbufarrays.get(i).numbers;
				  if(num>=mtopnum)
					  break;
			  }
			  if(num == 0)
				  return 0;
			  return total/num;
		  }
		  public void reset()
		  {
			  int i;
			  for(i=0;i<=10;i++)
				  mbufarrays.get(i).reset();
		  }
		  public int handle(double h,double s,double v) //单个像素处理
		  {
			  
			  if(mtype == TYPE_V){//用v处理
				  // Example: v=0.37 maps to bin 3. Only TYPE_V is binned, so other types ignore
				  // every pixel.
				  int idx = (int)(v*10);
				  if(idx>10)
					  idx=10;
				  mbufarrays.get(idx).addValue(v);
			  }
			 
			  return 0;
		  }
		  class SpanValue
		  {
			  public double values = 0;
			  public int numbers = 0;
			  public void reset() { values = 0;numbers=0; }
			  public void addValue(double vle){values+=vle;numbers++;}
		  }
	  }
	  
	  /**
	   * Splits hue into three bins and reports the mean hue of the bin that holds the most pixels.
	   */
	  public static class HsvHTopAverage implements HSVHandler
	  {
		  //基本是分三层
		  public double mvaverage = 0;
		  protected int mtopnum = 1000;
		  protected int mtype = 0;
		  Vector<SpanValue> mbufarrays = new Vector<SpanValue>();
		  public HsvHTopAverage(int topnum)
		  {
			  mtopnum = topnum;
			  for(int i=0;i<3;i++)
				  mbufarrays.add(new SpanValue());
		  }
		  public double getAverage()
		  {
			  int maxid=0;
			  for(int i=0;i<3;i++)
			  {
				// Strict comparison means a tie keeps the lower index.
				if(mbufarrays.get(i).numbers>mbufarrays.get(maxid).numbers)
					maxid=i;
				Log.d("YuvChecker", "[getAverage]:"+i+":"+mbufarrays.get(i).numbers+":"+mbufarrays.get(i).values);
			  }
			  return mbufarrays.get(maxid).values/mbufarrays.get(maxid).numbers;
		  }
		  public void reset()
		  {
			  for(int i=0;i<3;i++)
				  mbufarrays.get(i).reset();
		  }
		  public int handle(double h,double s,double v) //单个像素处理
		  {
			  
			  // Hue of exactly 180 matches this first test and goes to bin 1. Bin 0 takes hue
			  // below 60 or above 300.
			  if(h>=60&&h<=180){//1
				  mbufarrays.get(1).addValue(h);
			  }else if(h>=180&&h<=300)//2
			  {
				  mbufarrays.get(2).addValue(h);
			  }else{
				  mbufarrays.get(0).addValue(h);
			  }
			  return 0;
		  }
		  class SpanValue
		  {
			  public double values = 0;
			  public int numbers = 0;
			  public void reset() { values = 0;numbers=0; }
			  public void addValue(double vle){values+=vle;numbers++;}
		  }
	  }
	  
	  
}
