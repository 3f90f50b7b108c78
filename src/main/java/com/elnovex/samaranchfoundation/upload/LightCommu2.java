/*
 * Runs a two-way optical link that sends commands as timed screen flashes and reads the replies
 * from camera brightness. Outgoing bytes become queued FlashStatus entries in LCDFlashDb, and a
 * display loop drains them through getNextFlashStatus; each entry's interval sets how long it
 * stays before the next is handed out, and its direction turns camera capture on or off. While
 * capture is on, appendRecvCameraData reduces each frame to an average V value, the Validator
 * turns those values into bit strings, and SyncWorker's state machine collects the bits into a
 * device id, a record count and step records. init must run first to pick the parser and set the
 * time base, and startWork then begins the exchange.
 */
package com.elnovex.samaranchfoundation.upload;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class LightCommu2 {
	protected final static String TAG="LightCommu";
	public final static int BRIGHT_COLOR=Color.parseColor("#FFFFFF");
	public final static int DARK_COLOR=Color.parseColor("#000000");
	public final static int UPSYNC_COLOR=Color.parseColor("#000000");
	/**
	 * Length in ms of each half of a clock flash, bright then dark.
	 */
	public final static int NOTIFY_BRIGHT_PREIOD=250;//ms
	public final static int NOTIFY_DARK_PREIOD=250;//ms
	/**
	 * Dark lead-in queued before each command; drawEndSync holds the same colour for 2000*2+1000 =
	 * 5000 ms.
	 */
	public final static int UPSYNC_PERIOD=2000;//ms
	public final static int STATE_IDLE=0, 
							STATE_SYNC_UP=1, 
							STATE_CHECK_DEVICE=2, 
							STATE_SET_TIME=3,
							STATE_SYNC_DATA=4, 
							STATE_SYNC_END=5;
	//------------------------------------------------------
	//public class
	//------------------------------------------------------
	public static class SyncData{
		/**
		 * Start of the record as "yyyyMMddHHmm". period is the 16-bit field for 8-byte records and
		 * seconds between start and end for 12-byte records.
		 */
		public String fromtime;
		public int period;
		public int steps;
	}
	public static class FlashStatus{
		final public static int DIRECTION_DISABLE=0;
		final public static int DIRECTION_ENABLE=1;
		final public static int DIRECTION_KEEP=2;
		/**
		 * Time in ms the entry stays current. With 0 (drawState) or -1 (drawLog), the following
		 * entry is returned on the very next poll.
		 */
		int interval=100;
		/**
		 * A colour int from Color.parseColor, except that drawState stores the state number here.
		 */
		int color=0;//0:#000000
		int direction=DIRECTION_DISABLE;//0:disable capture 1:enable capture 2:never care.
		/**
		 * Text carried by drawLog entries, which set no colour.
		 */
		String miscinfo;
		FlashStatus(){
		}
	}
	
	//------------------------------------------------------
	//flash status queue
	//------------------------------------------------------
	public class LCDFlashDb {
		protected Vector<FlashStatus> mvs=new Vector<FlashStatus>();
		long statusstarttm=0;
		FlashStatus curstus=null;
		
		public void appendStatus(FlashStatus stus){
			synchronized(this){
				mvs.add(stus);
			}
		}
		/**
		 * Returns null until the current entry's interval has passed or while the queue is empty.
		 * Otherwise it pops the head, restarts the timer and applies the entry's direction to
		 * mbstartcapflag, so capture follows the flash sequence.
		 */
		public FlashStatus getNextStatus(){
			FlashStatus status=null;
			long now=System.currentTimeMillis();
			// The elapsed time since the current entry began, cast to int.
			int elestm=(int)(now-statusstarttm);
			if(curstus != null){
				if(elestm < curstus.interval){
					return null;//wait
				}
			}
			// The size is read before taking the lock; the removal below happens under the same
			// lock that appendStatus uses.
			if(mvs.size()==0){
				return null;//wait
			}
			synchronized(this){
				curstus=mvs.get(0);
				mvs.remove(0);
				statusstarttm=now;
				// DIRECTION_KEEP entries leave the capture flag as it was.
				if(curstus.direction==FlashStatus.DIRECTION_DISABLE){
					mbstartcapflag=false;
				}else if(curstus.direction==FlashStatus.DIRECTION_ENABLE){
					mbstartcapflag=true;
				}
				
				status=curstus;
			}
			return status;
		}
	}
	
	//------------------------------------------------------
	//draw worker
	//------------------------------------------------------
	protected Handler mdrawhandler=null;
	
	//------------------------------------------------------
	//sync worker
	//------------------------------------------------------
	protected class SyncWorker{
		public int state=STATE_IDLE;
		/**
		 * Received '0'/'1' characters for the current state. It is cleared on each state change.
		 */
		public String msbuffer="";
		public String mchkdevid="";
		/**
		 * The last 8 bits of the 32-bit device reply, read as binary; 0 sends the worker through
		 * STATE_SET_TIME first.
		 */
		public int minitialflag=0;
		public Vector<SyncData> mvsync=new Vector<SyncData>();
		
		
		public void init(){
			state=STATE_IDLE;
			msbuffer="";
			drawState(state);
		}
		
		/**
		 * Queues the flashes for the current state. The blocks are separate ifs, not else-ifs, so
		 * a state changed inside one block is handled by the later blocks in the same call.
		 */
		public void workMore(){
			if(state==STATE_IDLE){
				Log.d(TAG,"[workMore]start STATE_IDLE....*");
				mbstartcapflag=false;
				drawClock();//flash clock 
			}
			//.........................................................
			//clear buffer, check device
			//.........................................................
			if(state==STATE_CHECK_DEVICE){
				Log.d(TAG,"[workMore]start STATE_CHECK_DEVICE....*");
				mbstartcapflag=false;
				
				drawState(state);
				drawUpSync();
				drawCheckId();
				drawClock();//flash clock 
			}
			//.........................................................
			//send time 
			//.........................................................
			if(state==STATE_SET_TIME){
				Log.d(TAG,"[workMore]start STATE_SET_TIME....*");
				mbstartcapflag=false;
				
				drawState(state);
				drawUpSync();
				drawSetTimeCommand();
				// Moving to STATE_SYNC_DATA here makes the next block queue the get-data command
				// right after the time bytes.
				state=STATE_SYNC_DATA;
			}
			//.........................................................
			//sync data
			//.........................................................
			if(state==STATE_SYNC_DATA){
				Log.d(TAG,"[workMore]start STATE_SYNC_DATA....*");
				mbstartcapflag=false;
				
				drawState(state);
				drawUpSync();
				drawGetDataCommand();
				drawClock();//flash clock 
			}			
		}
		/**
		 * Adds decoded bits to msbuffer and advances the state once enough bits have arrived;
		 * otherwise it queues another clock flash to ask for more. Bits received in STATE_SYNC_END
		 * or STATE_SET_TIME match no case and are dropped.
		 */
		public void recvData(String recvdata){
			Log.d(TAG,"[recvData]"+ msbuffer+"["+recvdata+"]");
			switch(state){
			case STATE_IDLE:
				//.........................................................
				//concat buffer, keep the last 6 bits.
				//.........................................................
				{
					msbuffer+=recvdata;
					drawLog("idle:"+msbuffer);
					// For example, "0010" plus "101" gives "0010101", which is cut to "010101" and
					// so matches the wake pattern.
					if(msbuffer.length()>6){
						msbuffer=msbuffer.substring(msbuffer.length()-6);
					}
					//check tail
					if(msbuffer.equals("010101")){
						state=STATE_CHECK_DEVICE;
						drawState(state);
						Log.d(TAG,"[recvData!]switch to STATE_SYNC_UP");
						msbuffer="";
					}
					workMore();
				}
				break;
			case STATE_CHECK_DEVICE:
				//.........................................................
				//concat buffer until 32 bits: 24 bits device id, 8 bits initial flag.
				//.........................................................
				{
					msbuffer+=recvdata;
					drawLog("check device:"+msbuffer);
					// Only a buffer of exactly 32 characters is parsed: 24 id bits, then the flag
					// byte. For example, a tail of "00000001" gives flag 1 and goes straight to
					// STATE_SYNC_DATA.
					if(msbuffer.length()==32){
						mchkdevid=msbuffer.substring(0,24);
						minitialflag=Integer.parseInt(msbuffer.substring(24),2);
						if(minitialflag==0){
							Log.d(TAG,"[recvData!]switch to STATE_SET_TIME");
							state=STATE_SET_TIME;
						}else{
							Log.d(TAG,"[recvData!]switch to STATE_SYNC_DATA");
							state=STATE_SYNC_DATA;
						}
						msbuffer="";
						workMore();
					}else{
						mbstartcapflag=false;
						drawClock();//flash clock 
					}
				}
				break;
			case STATE_SYNC_DATA:
				//.........................................................
				//concat buffer: 2 bytes record count, then records of mproptype bytes.
				//.........................................................
				{
					msbuffer+=recvdata;
					drawLog("sync data:"+msbuffer);
					// The first 16 bits give the record count. The break below waits for the next
					// call, and any bits past the header stay in msbuffer.
					if(msyncdatanum==-1){
						if(msbuffer.length()>=8*2){
							msyncdatanum=Integer.parseInt(msbuffer.substring(0, 8*2),2);
						}
						mbstartcapflag=false;
						drawClock();//flash clock 
						break;
					}
					
					// The record size in bytes comes from the same string that picked the parser.
					int recordlength=Integer.valueOf(mproptype);
					// With 12-byte records and a count of 3, parsing waits for (3*12+2)*8 = 304
					// bits; record 1 then spans bits 112 to 208.
					if(msbuffer.length()>=(msyncdatanum*recordlength+2)*8){
						for(int i=0;i<msyncdatanum;i++){
							int baseoffset=(i*recordlength+2)*8;
							SyncData syncdata=mpparser.parseData(msbuffer.substring(baseoffset, baseoffset+recordlength*8));
							mvsync.add(syncdata);
						}
						mbstartcapflag=false;
						drawEndSync();
						state=STATE_SYNC_END;
						drawState(state);
					}else{
						mbstartcapflag=false;
						drawClock();//flash clock 
					}
				}
				break;
			}
		}
		
		/**
		 * -1 until the count header is read.
		 */
		private int msyncdatanum=-1;
	}
	
	public LightCommu2(){
	}
	
	/**
	 * lastnotidate and the base date are parsed as "yyyyMMddHHmm". A null or empty proptype keeps
	 * the default "12".
	 */
	public void init(Handler hnd,int ininter,int incapnum,String lastnotidate,String proptype){
		mdrawhandler=hnd;
		mlastnotidate=lastnotidate;
		if(proptype != null){
			if(!proptype.isEmpty()){
				mproptype=proptype;
			}
		}
		// "8" selects the 64-bit record layout, and any other value selects the 96-bit one.
		if(mproptype.equals("8")){
			Log.d(TAG,"[init]8bytes protocol...");
			mpparser=new ProtocolParser_8byte();
		}else{
			Log.d(TAG,"[init]12bytes protocol...");
			mpparser=new ProtocolParser_12byte();			
		}
		mvlidator.setParam(ininter,incapnum);
		msyncworker.init();
		
		// Both values are minutes since the epoch in the local time zone.
		long notimin=toEcochMinutesOffset(lastnotidate);
		mbasemin=toEcochMinutesOffset("201401010000");
		Log.d(TAG,"[init]201401010000:"+mbasemin);
		// Minutes from 2014-01-01 00:00 to lastnotidate.
		mminoffset=(int) (notimin-mbasemin);
		
		
	}

	/**
	 * Frames are analysed only while capture is enabled. An empty string from the Validator means
	 * no bits were decoded from this frame.
	 */
	public void appendRecvCameraData(byte[]data,int width,int height)
	{
		if(mbstartcapflag==true){
			hsva.reset();
			YuvChecker.checkYuv420spPic(data, width,height,hsva);
			
			double avv=hsva.getAverage();
			String decodestr=mvlidator.addAverageV(avv);
			if(!decodestr.isEmpty()){
				msyncworker.recvData(decodestr);
			}
		}
	}
	/**
	 * Resets the decoder and queues the first flashes for the current state; in STATE_IDLE this is
	 * a single clock flash.
	 */
	public void startWork(){
		mvlidator.reset();
		msyncworker.workMore();
		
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
	protected LCDFlashDb mflashdb=new LCDFlashDb();
	protected YuvChecker.HsvVTopAverage hsva=new YuvChecker.HsvVTopAverage(1000, 0);
	protected SyncWorker msyncworker=new SyncWorker();
	protected Validator mvlidator=new Validator();
	/**
	 * Set by getNextStatus as flashes are shown and cleared by SyncWorker whenever it queues new
	 * flashes.
	 */
	protected boolean mbstartcapflag=false;
	protected String mlastnotidate="";
	protected int mminoffset=0;
	protected long mbasemin=0;
	protected String mproptype="12";
	protected ProtocolParser mpparser=null;
	protected void drawUpSync(){
		Log.d(TAG,"[drawUpSync]");
		FlashStatus stus=new FlashStatus();
		stus.color=UPSYNC_COLOR;
		stus.interval=UPSYNC_PERIOD;
		mflashdb.appendStatus(stus);
	}
	
	protected void drawEndSync(){
		Log.d(TAG,"[drawEndSync]");
		FlashStatus stus=new FlashStatus();
		stus.color=UPSYNC_COLOR;
		stus.interval=UPSYNC_PERIOD*2+UPSYNC_PERIOD/2;
		mflashdb.appendStatus(stus);
	}
	/**
	 * Shows bright with capture off, then dark with capture on. Capture stays on after the dark
	 * phase until an entry with DIRECTION_DISABLE is taken.
	 */
	protected void drawClock(){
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
	protected void drawCheckId(){
		Log.d(TAG,"[drawCheckId]");
		// Command bytes are sent with drawByte as flash patterns: 0x1e asks for the device id,
		// 0x3c sets the time and 0x5a requests data.
		byte cmd=0x1e;
		drawByte(cmd);
	}
	protected void drawSetTimeCommand(){
		Log.d(TAG,"[drawSetTimeCommand]");
		byte cmd=0x3c;
		drawByte(cmd);
		byte[]bs=getCurrentTime();
		drawBytes(bs);
	}
	protected void drawGetDataCommand(){
		Log.d(TAG,"[drawGetDataCommand]");
		byte cmd=0x5a;
		drawByte(cmd);
	}
	protected void drawBytes(byte []bs)
	{
		for(byte b:bs){
			drawByte(b);
		}
	}
	/**
	 * Sends bits most significant first; 0x1e goes out as 00011110.
	 */
	protected void drawByte(byte b){
		String logstr="";
		for(int i=0;i<8;i++){
			if((0x80 >> i & b) !=0){
				logstr+="1";
				drawBit(1);
			}else{
				logstr+="0";
				drawBit(0);
			}
		}
		Log.d(TAG,"[drawByte]"+Integer.toHexString(b)+":"+logstr);
	}
	/**
	 * Each bit takes 600 ms and is told apart by where the long bright phase falls: 150/450 for 0
	 * and 450/150 for 1. These entries keep the default DIRECTION_DISABLE, so capture is off while
	 * they are sent.
	 */
	protected void drawBit(int bit) {
		if(bit==0){
			FlashStatus stus=new FlashStatus();
			stus.color=BRIGHT_COLOR;
			stus.interval=150;
			mflashdb.appendStatus(stus);
			
			stus=new FlashStatus();
			stus.color=DARK_COLOR;
			stus.interval=450;
			mflashdb.appendStatus(stus);
		}else{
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
	 * Six bytes: year minus 2000, month (1-12), day, hour, minute and second, all in local time.
	 * For example, year 2024 is sent as 24.
	 */
	protected static byte[] getCurrentTime(){
		byte[] bs=new byte[6];
		Calendar cal = Calendar.getInstance();
		bs[0]=(byte)(cal.get(Calendar.YEAR)-2000&0xFF);
		bs[1]=(byte)(cal.get(Calendar.MONTH)+1&0xFF);
		bs[2]=(byte)(cal.get(Calendar.DATE)&0xFF);
		bs[3]=(byte)(cal.get(Calendar.HOUR_OF_DAY)&0xFF);
		bs[4]=(byte)(cal.get(Calendar.MINUTE)&0xFF);
		bs[5]=(byte)(cal.get(Calendar.SECOND)&0xFF);
		return bs;
		
	}
	/**
	 * Fields not set here (seconds and ms) come from the current time, but the integer division
	 * drops them, so the result counts whole minutes.
	 */
	protected static long toEcochMinutesOffset(String timestr){
		GregorianCalendar calc=new GregorianCalendar();
		calc.set(Calendar.YEAR, Integer.valueOf(timestr.substring(0, 4)));
		calc.set(Calendar.MONTH, Integer.valueOf(timestr.substring(4, 6))-1);
		calc.set(Calendar.DATE, Integer.valueOf(timestr.substring(6,8)));
		calc.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timestr.substring(8, 10)));
		calc.set(Calendar.MINUTE, Integer.valueOf(timestr.substring(10)));
		long offsetmin=calc.getTime().getTime()/1000/60;
		return offsetmin;
	}
	/**
	 * The variable sec holds milliseconds. The output is "yyyyMMddHHmm" in local time, the inverse
	 * of toEcochMinutesOffset.
	 */
	protected static String toTimeStringWithMinuteOffset(long minuoffset){
		long sec=minuoffset*60*1000;
		Log.d(TAG,"[toTimeStringWithMinuteOffset]sec:"+sec);
		GregorianCalendar calc=new GregorianCalendar();
		calc.setTime(new Date(sec));
		String rtnstr=String.format("%04d%02d%02d%02d%02d", 
										calc.get(Calendar.YEAR),
										calc.get(Calendar.MONTH)+1,
										calc.get(Calendar.DATE),
										calc.get(Calendar.HOUR_OF_DAY),
										calc.get(Calendar.MINUTE));
		Log.d(TAG,"[toTimeStringWithMinuteOffset]"+rtnstr);
		return rtnstr;
	}
	//----------------------------------------------------------------------
	//protected class
	//----------------------------------------------------------------------
	protected interface ProtocolParser{
		public SyncData parseData(String sdata);
	}
	/**
	 * The 64-bit record is 24 bits of minutes after 2014-01-01 00:00, then 16 bits of period and
	 * 24 bits of steps.
	 */
	protected class ProtocolParser_8byte implements ProtocolParser{
		@Override
		public SyncData parseData(String sdata) {
			Log.d(TAG,"[ProtocolParser_8byte]:"+sdata);
			SyncData data=new SyncData();
			int ftime=Integer.parseInt(sdata.substring(0,24),2);
			Log.d(TAG,"[ProtocolParser_8byte]ftime:"+ftime);
			
			data.fromtime=toTimeStringWithMinuteOffset(ftime+mbasemin);
			data.period=Integer.parseInt(sdata.substring(24,24+16),2);
			data.steps=Integer.parseInt(sdata.substring(24+16,24+16+24),2);
			return data;
		}		
	}
	/**
	 * The 96-bit record holds start year, month, day, hour and minute, then end year, day, hour
	 * and minute, one byte each, and finally 24 bits of steps.
	 */
	protected class ProtocolParser_12byte implements ProtocolParser{
		@Override
		public SyncData parseData(String sdata) {
			SyncData data=new SyncData();
			// Years are counted from 2000, as getCurrentTime sends them.
			int syear=Integer.parseInt(sdata.substring(0,8),2)+2000;
			int smonth=Integer.parseInt(sdata.substring(8,16),2);
			int sday=Integer.parseInt(sdata.substring(16,24),2);
			int shour=Integer.parseInt(sdata.substring(24,32),2);
			int smin=Integer.parseInt(sdata.substring(32,40),2);
			GregorianCalendar fromday=new GregorianCalendar();
			fromday.set(syear, smonth-1, sday, shour, smin);
			Log.d(TAG,"[parseData_12byte]from:"+fromday.toString());
			
			// The end month is not sent. It is taken from the start month and moved to the next
			// month when the end day is earlier or the year has changed; 12 wraps to 1.
			int tyear=Integer.parseInt(sdata.substring(40,48),2)+2000;
			int tmonth=smonth;
			int tday=Integer.parseInt(sdata.substring(48,56),2);
			if(syear!=tyear || tday<sday){
				tmonth+=1;
				if(tmonth>12){
					tmonth-=12;
				}
			}
			int thour=Integer.parseInt(sdata.substring(56,64),2);
			int tmin=Integer.parseInt(sdata.substring(64,72),2);

			GregorianCalendar today=new GregorianCalendar();
			today.set(tyear, tmonth-1, tday, thour, tmin);
			Log.d(TAG,"[parseData_12byte]end:"+today.toString());
			
			// For example, a start of 2024-12-31 23:50 and an end year of 25 with day 1 at 00:10
			// give end month 1 and a period of 1200 s.
			int period=(int) ((today.getTime().getTime() -fromday.getTime().getTime())/1000);
			String fromtime=String.format("%04d%02d%02d%02d%02d", syear,smonth,sday,shour,smin);
			data.fromtime=fromtime;
			data.period=period;
			data.steps=Integer.parseInt(sdata.substring(72,96),2);			
			
			drawLog(fromday.toString()+"\r"+
					today.toString()+"\r"+
					String.valueOf(data.period)+"\r"+
					String.valueOf(data.steps));
			return data;
		}
	}
	/**
	 * Carries the state number in the queue. An interval of 0 means it does not hold up the
	 * flashes after it.
	 */
	protected void drawState(int state) {
		FlashStatus stus=new FlashStatus();
		stus.color=state;
		stus.interval=0;
		stus.direction=FlashStatus.DIRECTION_KEEP;
		mflashdb.appendStatus(stus);
	}
	/**
	 * Queues text without a colour. An interval of -1 means it passes on the next poll.
	 */
	protected void drawLog(String logstr) {
		FlashStatus stus=new FlashStatus();
		stus.miscinfo=logstr;
		stus.interval=-1;
		stus.direction=FlashStatus.DIRECTION_KEEP;
		mflashdb.appendStatus(stus);		
	}

}
