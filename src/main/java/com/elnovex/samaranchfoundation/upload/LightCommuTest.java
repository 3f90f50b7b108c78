/*
 * Runs a light-based link. Outgoing commands become a queue of timed screen flash statuses, and
 * incoming symbols are read back from camera frames. Each command byte is sent most significant
 * bit first, and each bit is a bright period followed by a dark one. State and log records travel
 * in the same queue, marked by interval 0 and -1. A consumer polls getNextFlashStatus; taking a
 * status with DISABLE or ENABLE direction switches mbstartcapflag, which decides whether
 * appendRecvCameraData samples frames. Decoded symbols and test strings go through
 * SyncWorker.recvData, which buffers them and queues the next clock pulse.
 */
package com.elnovex.samaranchfoundation.upload;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class LightCommuTest
{
	protected static final String TAG="LightCommu";

	/**
	 * UPSYNC_COLOR equals DARK_COLOR, so sync and end-sync pauses are dark periods that differ
	 * from the dark half of a bit only in length.
	 */
	public static final int BRIGHT_COLOR= Color.parseColor("#FFFFFF");
	public static final int DARK_COLOR=Color.parseColor("#000000");
	public static final int UPSYNC_COLOR=DARK_COLOR;

	/**
	 * Clock pulse timing in milliseconds, used by drawClock: 250 ms bright, then 400 ms dark.
	 */
	public static final int NOTIFY_BRIGHT_PREIOD=250;
	public static final int NOTIFY_DARK_PREIOD=400;

	/**
	 * Dark pause queued before a full-data request; the other command states use 1900 ms.
	 */
	public static final int UPSYNC_PERIOD=2300;

	////////////state//////////////////////////////////
	public static final int STATE_IDLE=0;
	/**
	 * State numbers double as the color field of a state record (see drawState), so a consumer
	 * reads them back from FlashStatus.color when interval is 0.
	 */
	public static final int STATE_SYNC_UP=1;
	public static final int STATE_CHECK_DEVICE=2;
	public static final int STATE_SET_TIME=3;
	public static final int STATE_SYNC_ALLDATA=4;
	public static final int STATE_SYNC_ONEDATA=5;
	public static final int STATE_SYNC_END=6;


	//////////////flash status db/////////////////////////////
	public static class FlashStatus
	{
		public static final int DIRECTION_DISABLE=0;
		public static final int DIRECTION_ENABLE=1;
		public static final int DIRECTION_KEEP=2;

		/**
		 * Milliseconds this status holds before getNextStatus releases the next one; 0 and -1 let
		 * the next one out at once.
		 */
		int interval=100;
		int color=0;
		/**
		 * When the status is dequeued, DISABLE (the default) turns capture off, ENABLE turns it on
		 * and KEEP leaves it as it is.
		 */
		int direction=DIRECTION_DISABLE;
		String miscinfo;

		FlashStatus()
		{
		}
	}
	public class LCDFlashDb
	{
		/**
		 * FIFO of pending statuses: producers append at the tail and getNextStatus takes from the
		 * head.
		 */
		protected Vector<FlashStatus> mvs=new Vector<FlashStatus>();
		long statusstarttm=0;
		FlashStatus curstus=null;

		public void appendStatus(FlashStatus stus)
		{
			synchronized(this)
			{
				mvs.add(stus);
			}
		}

		/**
		 * Returns null while the current status is still within its interval: after a 450 ms
		 * bright bit, calls made within 450 ms get null. It also returns null when the queue is
		 * empty. Returning a status starts its timer and applies its direction to the capture
		 * flag.
		 */
		public FlashStatus getNextStatus()
		{
			long now=System.currentTimeMillis();
			int interval=(int) (now-statusstarttm);
			if(null!=curstus&&interval<curstus.interval) return null;
			if(0==mvs.size()) return null;
			synchronized(this)
			{
				curstus=mvs.get(0);
				mvs.remove(0);
				statusstarttm=now;
				// Capture is switched when a status is shown, not when it is queued. The camera
				// therefore reads only from the moment an ENABLE status is taken until a DISABLE
				// one is taken or recvData clears the flag.
				if(FlashStatus.DIRECTION_DISABLE==curstus.direction) mbstartcapflag=false;
				else if(FlashStatus.DIRECTION_ENABLE==curstus.direction) mbstartcapflag=true;
				return curstus;
			}
		}
	}

	//////////////////// log/////////////////////
	protected static String formatbuffer(String binstr)
	{
		// Renders a '0'/'1' string as hex, one digit per 4 bits, with a space before every 8 bits.
		// A tail shorter than 4 bits is copied raw after a space. Example: "101100011" gives " b1
		// 1": b and 1 from the first 8 bits, a space at bit 8 where the loop stops, then " 1".
		StringBuffer outstr=new StringBuffer();
		int i=0;
		for(i=0;i<binstr.length();i+=4)
		{
			if(i%8==0) outstr.append(" ");
			if(binstr.length()<i+4) break;
			int vle=0;
			for(int j=0;j<4;++j)
			{
				// Bits are weighted most significant first, so "1011" adds 8+2+1 = 11, printed as
				// b.
				if(binstr.substring(i+j, i+j+1).equals("1")) vle+=(1<<(3-j));
			}
			outstr.append(Integer.toString(vle, 16));
		}
		// i now points past the last full group of 4, so whatever remains is the short tail.
		if(binstr.length()>i) 
		{
			outstr.append(" ");
			outstr.append(binstr.substring(i));
		}
		return outstr.toString();
	}
	
	/////////////////// sync worker/////////////

	protected class SyncWorker
	{
		/**
		 * Read by getTestState; workMore only changes it from SET_TIME to SYNC_ONEDATA.
		 */
		public int state=STATE_IDLE;
		public String msbuffer="";
		public String mchkdevid="";
		public int minitialflag=0;
		
		/**
		 * Number of records to request one by one; while it is -1, the SET_TIME step queues no
		 * indices.
		 */
		private int msyncdatanum=-1;
		private int mhavesyncdata=0;
		/**
		 * Indices still to request; workMore asks for the head each time but does not remove it.
		 */
		private Vector<Integer> mresyncdata=new Vector<Integer>();

		public Vector<SyncData> mvsync=new Vector<SyncData>();

		/**
		 * Clears the state and buffer, then queues an idle state record for the display side.
		 */
		public void init()
		{
			state=STATE_IDLE;
			msbuffer="";
			drawState(state);
		}

		/**
		 * Queues the flash sequence for the current state. The checks are separate ifs, not
		 * else-if. So SET_TIME switches the state to SYNC_ONEDATA, and the SYNC_ONEDATA block then
		 * runs in the same call, adding a second 1900 ms pause and a request for the first pending
		 * index. Each branch clears the capture flag, so sampling stops until a queued ENABLE
		 * status is shown.
		 */
		public void workMore()
		{
			if(state==STATE_IDLE)
			{
				Log.d(TAG,"[workMore]start STATE_IDLE....*");
				mbstartcapflag=false;
				drawState(state);
				drawClock();
			}
			if(state==STATE_CHECK_DEVICE)
			{
				Log.d(TAG,"[workMore]start STATE_CHECK_DEVICE....*");
				mbstartcapflag=false;
				drawState(state);
				drawUpSync(1900);
				drawCheckId();
				drawClock();
			}
			if(state==STATE_SET_TIME)	
			{
				Log.d(TAG,"[workMore]start STATE_SET_TIME....*");
				mbstartcapflag=false;
				drawState(state);
				drawUpSync(1900);
				drawSetTimeCommand();

				state=STATE_SYNC_ONEDATA;
				// Adds indices 0 to msyncdatanum-1; for example, 3 gives 0, 1, 2.
				for(int i=0;i<msyncdatanum;++i)
					mresyncdata.add(i);
			}
			if(state==STATE_SYNC_ALLDATA)
			{
				Log.d(TAG,"[workMore]start STATE_SYNC_DATA....*");
				mbstartcapflag=false;
				drawState(state);

				drawUpSync(UPSYNC_PERIOD);
				drawGetDataCommand();
				drawClock();
			}
			if(state==STATE_SYNC_ONEDATA)
			{
				Log.d(TAG,"[workMore]start STATE_SYNC_ONEDATA....*");
				mbstartcapflag=false;
				drawState(state);

				drawUpSync(1900);
				if(mresyncdata.size()>0)
				{
					Log.d(TAG,"[workMore]start STATE_SYNC_ONEDATA....*"+String.valueOf(mresyncdata.get(0)));
					drawGetSpecDataCommand(mresyncdata.get(0));
					drawClock();
				}
			}
		}

		/**
		 * clocknum counts every recvData call and recvnum only the non-empty ones; the log line
		 * shows them as clock:received:hex.
		 */
		int clocknum=0;
		int recvnum=0;
		/**
		 * Appends a received symbol string and posts the whole buffer as a log record, then stops
		 * capture and queues the next clock pulse. An empty string skips the append and the log
		 * but still sends a clock, which is how startWork opens the exchange.
		 */
		public void recvData(String recvdata)
		{
			if(!(recvdata.isEmpty()))
			{
				recvnum++;
				msbuffer+=recvdata;
				Log.d(TAG,"[recvData]"+msbuffer+"["+recvdata+"]");
				drawLog(String.valueOf(clocknum)+":"+String.valueOf(recvnum)+":"+formatbuffer(msbuffer));
			}
			mbstartcapflag=false;
			drawClock();
			clocknum++;
		}
	}


	protected SyncWorker msyncworker=new SyncWorker();
	protected Validator mvlidator=new Validator();
	protected YuvChecker.HsvVTopAverage hsva=new YuvChecker.HsvVTopAverage(1000,0);
	/**
	 * Reused for every frame; reset first so its average covers only the current frame.
	 */
	protected YuvChecker.HsvHTopAverage hsvb=new YuvChecker.HsvHTopAverage(1000);
	protected Handler mdrawhandler=null;

	protected LCDFlashDb mflashdb=new LCDFlashDb();

	/**
	 * Gate shared by the flash queue and the camera path: getNextStatus sets and clears it, and
	 * the sync worker clears it.
	 */
	protected boolean mbstartcapflag=false;

	protected String mlastnotidate="";
	
	/**
	 * Passes the interval and frame count to the validator: 400 and 8 allow one symbol at most
	 * every 400 ms, and only after 8 frames. It then queues the idle state record.
	 */
	public void init(Handler hnd,int ininter,int incapnum,String lastnotidate,String proptype)
	{
		mdrawhandler=hnd;
		mlastnotidate=lastnotidate;
		mvlidator.setParam(ininter,incapnum);
		msyncworker.init();
	}
	/**
	 * Ignores frames while capture is off. Otherwise it passes the frame's average to the
	 * validator, which returns "" until enough time and frames have gathered; only a non-empty
	 * symbol reaches the sync worker.
	 */
	public void appendRecvCameraData(byte[] data,int width,int height)
	{
		String val="";
		if(mbstartcapflag)
		{
			hsvb.reset();
			YuvChecker.checkYuv420spPic(data, width, height, hsvb);

			double avv=hsvb.getAverage();
			val=mvlidator.addAverageH(avv);

			if(!val.isEmpty()) msyncworker.recvData(val);
		}
	}
	public void appendTestData(String testdata)
	{
		msyncworker.recvData(testdata);
	}
	public int getTestState()
	{
		return msyncworker.state;
	}

	/**
	 * Restarts the validator's time window and frame count, then sends the first clock pulse
	 * through an empty recvData.
	 */
	public void startWork()
	{
		mvlidator.reset();
		msyncworker.recvData("");
	}
	
	/**
	 * One dark status lasting darktime ms; its default DISABLE direction keeps capture off while
	 * it shows.
	 */
	protected void drawUpSync(int darktime)
	{
		Log.d(TAG,"[drawUpSync]");
		FlashStatus stus=new FlashStatus();
		stus.color=UPSYNC_COLOR;
		stus.interval=darktime;
		mflashdb.appendStatus(stus);
	}
	protected void drawEndSync()
	{
		Log.d(TAG,"[drawEndSync]");
		FlashStatus stus=new FlashStatus();
		stus.color=UPSYNC_COLOR;
		stus.interval=5000;
		mflashdb.appendStatus(stus);
	}
	/**
	 * Queues 250 ms bright with capture off, then 400 ms dark with capture on; the dark half is
	 * the window in which camera frames are decoded.
	 */
	protected void drawClock()
	{
		Log.d(TAG,"[drawClock]"+System.currentTimeMillis());
		FlashStatus stus=new FlashStatus();
		stus.color=BRIGHT_COLOR;
		stus.interval=NOTIFY_BRIGHT_PREIOD;
		stus.direction=FlashStatus.DIRECTION_DISABLE;
		mflashdb.appendStatus(stus);

		stus=new FlashStatus();
		stus.color=DARK_COLOR;
		stus.interval=NOTIFY_DARK_PREIOD;
		stus.direction=FlashStatus.DIRECTION_ENABLE;
		mflashdb.appendStatus(stus);
	}
	/**
	 * A command is one byte sent bit by bit: 30 is 0x1E, flashed as 00011110.
	 */
	protected void drawCheckId()
	{
		Log.d(TAG,"[drawCheckId]");
		byte cmd=30;
		drawByte(cmd);
	}
	/**
	 * Sends the command byte followed by the six time bytes, 56 bits in all.
	 */
	protected void drawSetTimeCommand()
	{
		Log.d(TAG,"[drawSetTimeCommand]");
		byte cmd=60;
		drawByte(cmd);

		byte[] bs=getCurrentTime();
		drawBytes(bs);
	}

	protected void drawGetDataCommand()
	{
		Log.d(TAG,"[drawGetDataCommand]");
		byte cmd=90;
		drawByte(cmd);
	}
	
	/**
	 * Sends the command byte, then the index as two bytes, high byte first.
	 */
	protected void drawGetSpecDataCommand(int dataid)
	{
		Log.d(TAG,"[drawGetSpecDataCommand]:"+dataid);
		byte cmd=120;
		drawByte(cmd);
		drawShort(Integer.valueOf(dataid).shortValue());
	}
	
	protected void drawShort(short sv)
	{
		// 300 (0x012C) gives b1=0x01 and b2=0x2C; the byte cast keeps the low 8 bits of each
		// masked value.
		byte b1=(byte) ((0XFF00&sv)>>8);
		byte b2=(byte) ((0x00FF&sv));
		drawByte(b1);
		drawByte(b2);
	}
	
	protected  static byte[] getCurrentTime()
	{
		// Uses local time, one byte each: years past 2000, month 1 to 12 (Calendar months start at
		// 0), day, hour, minute and second.
		byte[] b=new byte[6];
		Calendar cal=Calendar.getInstance();
		b[0]=(byte) ((cal.get(Calendar.YEAR)-2000)&0xFF);
		b[1]=(byte) ((cal.get(Calendar.MONTH)+1)&0xFF);
		b[2]=(byte) (cal.get(Calendar.DAY_OF_MONTH)&0xFF);
		b[3]=(byte) (cal.get(Calendar.HOUR_OF_DAY)&0xFF);
		b[4]=(byte) (cal.get(Calendar.MINUTE)&0xFF);
		b[5]=(byte) (cal.get(Calendar.SECOND)&0xFF);
	
		return b;
	}
	
	protected  void drawBytes(byte[] bs)
	{
		for (byte b : bs)
		{
			drawByte(b);
		}
	}
	
	/**
	 * The mask 0x80>>i walks from the top bit down, so one byte takes 8 × 600 ms = 4.8 s of
	 * flashing.
	 */
	protected  void drawByte(byte b)
	{
		String logstr="";
		for (int i = 0; i < 8; i++)
		{
			if((b&(0X80>>i))!=0)
			{
				logstr+="1";
				drawBit(1);
			}
			else 
			{
				logstr+="0";
				drawBit(0);
			}
		}
		Log.d(TAG,"[drawByte]"+Integer.toHexString(b)+":"+logstr);
	}
	
	// a 0 bit is a short bright flash, a 1 bit a long one
	protected  void drawBit(int bit)
	{
		// Both cases total 600 ms, so bit length is fixed and only the bright/dark split carries
		// the value; the default DISABLE direction keeps capture off while bits flash.
		if(0==bit)
		{
			FlashStatus stus=new FlashStatus();
			stus.color=BRIGHT_COLOR;
			stus.interval=150;
			mflashdb.appendStatus(stus);

			stus=new FlashStatus();
			stus.color=DARK_COLOR;
			stus.interval=450;
			mflashdb.appendStatus(stus);
		}
		else
		{
			FlashStatus stus=new FlashStatus();
			stus.color=BRIGHT_COLOR;
			stus.interval=450;
			mflashdb.appendStatus(stus);

			stus=new FlashStatus();
			stus.color=DARK_COLOR;
			stus.interval=150;
			mflashdb.appendStatus(stus);
		}
	}

	/**
	 * Interval 0 lets getNextStatus pass straight to the next status, and KEEP leaves capture
	 * unchanged.
	 */
	protected void drawState(int state)
	{
		FlashStatus stus=new FlashStatus();
		stus.color=state;
		stus.interval=0;
		stus.direction=FlashStatus.DIRECTION_KEEP;
		mflashdb.appendStatus(stus);
	}

	/**
	 * Log records carry text in miscinfo and use interval -1, so, like state records, they take no
	 * display time.
	 */
	protected void drawLog(String logstr)
	{
		FlashStatus stus=new FlashStatus();
		stus.miscinfo=logstr;
		stus.interval=-1;
		stus.direction=FlashStatus.DIRECTION_KEEP;
		mflashdb.appendStatus(stus);
	}


	public Vector<SyncData> getSyncData()
	{
		return msyncworker.mvsync;
	}
	public String getSyncDevice()
	{
		return msyncworker.mchkdevid;
	}
	public FlashStatus getNextFlashStatus()
	{
		return mflashdb.getNextStatus();
	}
	
	
	protected static long toEcochMinutesOffset(String time)
	{
		// Parses a 12-character yyyyMMddHHmm string in the default time zone into minutes since
		// the epoch. Seconds and milliseconds are never set, so they keep the current clock's
		// values; dividing by 60000 drops them.
		GregorianCalendar calc=new GregorianCalendar();

		calc.set(Calendar.YEAR, Integer.valueOf(time.substring(0,4)));
		calc.set(Calendar.MONTH,Integer.valueOf(time.substring(4,6))-1);
		calc.set(Calendar.DAY_OF_MONTH,Integer.valueOf(time.substring(6,8)));

		calc.set(Calendar.HOUR_OF_DAY,Integer.valueOf(time.substring(8,10)));
		calc.set(Calendar.MINUTE,Integer.valueOf(time.substring(10)));

		long offsetmin=calc.getTime().getTime();
		offsetmin/=1000;
		offsetmin/=60;
		return offsetmin;
	}



	protected static String toTimeStringWithMinuteOffset(long minuoffset)
	{
		// Inverse of toEcochMinutesOffset: minutes × 60000 gives epoch milliseconds, formatted
		// back as yyyyMMddHHmm in the default zone.
		long sec=minuoffset;
		sec*=60;
		sec*=1000;
		Log.d(TAG,"[toTimeStringWithMinuteOffset]sec:"+sec);
		GregorianCalendar calc=new GregorianCalendar();
		calc.setTime(new Date(sec));
		String rtnstr=String.format("%04d%02d%02d%02d%02d",calc.get(Calendar.YEAR),calc.get(Calendar.MONTH)+1,calc.get(Calendar.DAY_OF_MONTH),calc.get(Calendar.HOUR_OF_DAY),calc.get(Calendar.MINUTE));
		Log.d(TAG,"[toTimeStringWithMinuteOffset]"+rtnstr);
		return rtnstr;
	}

	public static class SyncData
	{
		public String fromtime;
		public int period;
		public int steps;
	}



}
