/*
 * Runs a light-based link with a device. The phone screen encodes command bits as long and short
 * bright pulses, and camera frames are reduced to brightness values that Validator turns back into
 * bit strings. SyncWorker is a state machine fed by appendRecvCameraData or appendTestData. At
 * each step its draw helpers queue flash entries into LCDFlashDb, and the display side takes them
 * one at a time through getNextFlashStatus. mbstartcapflag is shared: dequeuing the dark half of a
 * clock turns camera decoding on, and dequeuing most other entries turns it off, so replies are
 * read only in the window after each clock. init must run before startWork.
 */
package com.elnovex.samaranchfoundation.upload;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * 通过屏幕颜色闪烁变化和搭载这功能手机的摄像头进行通信工作
 * LightCommu的主要功能是之关注帧图像，而对图像的分析和屏幕的更新由别的模块完成
 * 主要工作分成2个模块
 * LCDFlashDb负责控制每次要闪烁的颜色和时间，另外还需要通过当前的时间安排是否去抓取
 * SyncWorker帧图像的工作，是否连续抓取、抓取间隔、连续几次等，当前的收包队列和工作状态
 * 等都在这个模块中完成
 * 通过Validator会从连续抓取图片中获取闪烁数据
 * */
public class LightCommu
{
	/**
	 * State codes for SyncWorker.state. drawState also places them in FlashStatus.color, so the
	 * display side can follow the current stage.
	 */
	public final static int STATE_IDLE        	= 0;//空闲中
	public final static int STATE_SYNC_UP      	= 1;//同步设备启动同步
	public final static int STATE_CHECK_DEVICE	= 2;//同步中检查设备的状态同步信息等
	public final static int STATE_SET_TIME     	= 3;//同步中的设定时间
	public final static int STATE_SYNC_ALLDATA 	= 4;//同步中正常同步数据包
	public final static int STATE_SYNC_ONEDATA	= 5;//同步中的补漏操作
	public final static int STATE_SYNC_END      = 6;//同步结束状态.
	
	/** 请求全部数据前发出的同步黑屏时间*/
	public final static int UPSYNC_PERIOD = 2300;
	
	//点亮时间的间隔
	public final static int NOTIFY_BRIGHT_PREIOD = 250;
	//熄灭时间的间隔
    public final static int NOTIFY_DARK_PREIOD = 400;
    
    //亮的颜色
    public final static int BRIGHT_COLOR = Color.parseColor("#FFFFFF");
    //暗的颜色
    public final static int DARK_COLOR = Color.parseColor("#000000");
    //请求同步的颜色
    public final static int UPSYNC_COLOR = Color.parseColor("#000000");

	/**闪烁信息队列的数据结构*/
	public static class FlashStatus
	{
		/**颜色信息*/
		int color  = 0;
		/**间隔*/
		int interval = 100;
		/**方向信息 是否允许摄影头录像*/
		int direction = DIRECTION_DISABLE;
		/**方向信息的enum*/
		public final static int DIRECTION_DISABLE = 0;
		/**
		 * On dequeue, only DISABLE and ENABLE change mbstartcapflag. KEEP, used by drawState and
		 * drawLog, leaves it as it is.
		 */
		public final static int DIRECTION_ENABLE  = 1;
		/**保持原状信息*/
		public final static int DIRECTION_KEEP    = 2;
		/**
		 * Holds text only on entries made by drawLog. On flash entries it stays null.
		 */
		String miscinfo;

		/**
		 * Defaults are color 0, 100 ms and capture disabled. drawBit, drawUpSync and drawEndSync
		 * rely on that default, so their entries turn capture off.
		 */
		FlashStatus()
		{
		}
	}
	
	/**点亮显示器的操作模块*/
	public class LCDFlashDb
	{
		/**
		 * FIFO of pending entries. The draw helpers append to it, and only getNextStatus removes
		 * from its head.
		 */
		protected Vector<FlashStatus> mvs = new Vector<FlashStatus>();
		/**
		 * Together with curstus, this start time decides when the entry now showing has run its
		 * interval.
		 */
		long statusstarttm = 0;
		FlashStatus curstus = null;

		public void appendStatus(FlashStatus stus)
		{
			synchronized (this)
			{
				mvs.add(stus);
			}
		}

		/**
		 * Returns a newly started entry only when the current one has run its interval and the
		 * queue is non-empty. Otherwise it returns null, meaning keep the screen as it is.
		 * Example: an entry of 250 ms started at t=1000 gives null at t=1200, while a call at
		 * t=1260 dequeues the next entry. Entries with interval 0 or -1 expire on the following
		 * call, so state and log entries pass through in one poll each.
		 */
		public FlashStatus getNextStatus()
		{
			FlashStatus status = null;
			long now = System.currentTimeMillis();
			int interval = (int) (now-statusstarttm);
			//如果当前没有任何闪烁信息，或者之前的闪烁已经间隔很长时间了
			if((curstus == null) || (interval>=curstus.interval))
			{
				if(mvs.size()==0)
				{
					//如果没有数据，那么维持现状
				}
				else
				{
					synchronized (this)
					{
						curstus = mvs.get(0);
						mvs.remove(0);
						statusstarttm = now;
						// Dequeuing is what arms the camera. The dark half of drawClock enables
						// decoding, and bit pulses and black screens disable it.
						if(curstus.direction == FlashStatus.DIRECTION_DISABLE)
						{
							mbstartcapflag = false;
						}
						else if(curstus.direction == FlashStatus.DIRECTION_ENABLE)
						{
							mbstartcapflag = true;
						}
						status = curstus;
					}
				}
			}
			return status;
		}

	}
	
	/**用来执行视频的收包和协议处理，保持缓存和逻辑处理
	 * 数据会被解析成SycnData加入到集合队列返回*/
	protected class SyncWorker
	{
		/**
		 * recvData dispatches on this stage, and workMore queues the flashes for it.
		 */
		public int state = STATE_IDLE;
		/**
		 * Received '0' and '1' characters for the current stage. It is cleared on each stage
		 * change and before each re-request.
		 */
		public String msbuffer = "";
		/**
		 * Filled from a check-device reply that passed its checksum. The first 24 bits are kept as
		 * text, and the next 8 bits are parsed as a number; 0 sends the worker to STATE_SET_TIME.
		 */
		public String mchkdevid = "";
		public int minitialflag = 0;
		/**
		 * Record count announced by the device. It stays -1 until a check-device reply passes its
		 * checksum.
		 */
		private int msyncdatanum = -1;
		/**
		 * Index of the next record to cut from msbuffer in STATE_SYNC_ALLDATA.
		 */
		private int mhavesyncdata = 0;
		/**
		 * Record indices still to be requested one at a time, head first.
		 */
		private Vector<Integer> mresyncdata = new Vector<Integer>();
		public Vector<SyncData> mvsync = new Vector<SyncData>();
		/**
		 * A record is 9 bytes of bits, and the last byte is its checksum.
		 */
		private static final int RECORD_LENGTH = 72;

		public void init()
		{
			state = STATE_IDLE;
			msbuffer = "";
			drawState(state);
		}

		/**
		 * Queues the flashes for the current state. The ifs run in order and are not exclusive, so
		 * a state changed by an earlier block is acted on in the same call. For example,
		 * STATE_SET_TIME with records pending moves to STATE_SYNC_ONEDATA, and the last block then
		 * asks for the first index.
		 */
		public void workMore()
		{
			if(state==STATE_IDLE)
			{//缓冲区清空，等待接收主板同步包
				Log.d(TAG, "[workMore]start STATE_IDLE....*");
				mbstartcapflag = false;
				drawState(state);
				drawClock();
			}
			if(state==STATE_CHECK_DEVICE)
			{
				Log.d(TAG,"[workMore]start STATE_CHECK_DEVICE....*");
				mbstartcapflag = false;
				drawState(state);
				drawUpSync(1900);
				drawCheckId();
				drawClock();
			}
			if(state==STATE_SET_TIME)
			{
				Log.d(TAG,"[workMore]start STATE_SET_TIME....*");
				mbstartcapflag = false;
				drawState(state);
				drawUpSync(1900);
				drawSetTimeCommand();
				// With zero records, the time command is followed by a lone 0x78 byte and the end
				// signal. No clock is queued, so no more bits are awaited.
				if(msyncdatanum==0)
				{
					// 没有数据需要同步，发出结束命令
					drawByte((byte) 0x78);
					drawEndSync();
					state=STATE_SYNC_END;
					drawState(state);
				}
				else
				{
					state=STATE_SYNC_ONEDATA;
					// Every index from 0 to n-1 goes on the re-request list, so this device's
					// records are fetched one at a time.
					for(int i=0;i<msyncdatanum;i++)
					{
						mresyncdata.add(i);
					}
				}
			}
			if(state==STATE_SYNC_ALLDATA)
			{
				Log.d(TAG,"[workMore]start STATE_SYNC_DATA....*");
				mbstartcapflag = false;
				drawState(state);
				drawUpSync(UPSYNC_PERIOD);
				drawGetDataCommand();
				drawClock();
			}
			if(state==STATE_SYNC_ONEDATA)
			{
				Log.d(TAG,"[workMore]start STATE_SYNC_ONEDATA....*");
				mbstartcapflag = false;
				drawState(state);
				drawUpSync(1900);
				// An empty list queues neither a request nor a clock.
				if(mresyncdata.size()>0)
				{
					Log.d(TAG,"[workMore]start STATE_SYNC_ONEDATA....*"+mresyncdata.get(0));
					drawGetSpecDataCommand(mresyncdata.get(0));
					drawClock();
				}
			}
		}

		/**
		 * The sum of every whole byte except the last, taken mod 256, must equal the last 8
		 * characters. For 56 bits, 7-1=6 bytes are summed. If they total 500, then 500 % 256 =
		 * 244, so the last byte must be 11110100.
		 */
		public boolean checkCrcValid(String recvdata)
		{
			int sumvle = 0;
		    for(int i=0;i<recvdata.length()/8-1;i++)
		    {
		        String ct = recvdata.substring(i*8,(i+1)*8);
		        int vle = Integer.parseInt(ct,2);
		        sumvle += vle;
		    }
		    int crcvle = Integer.parseInt(recvdata.substring(recvdata.length()-8,recvdata.length()),2);
			Log.d(TAG,"[checkCrcValid]content:"
			                     +recvdata
			                     +" sumvle:"
			                     +Integer.toHexString(sumvle)
			                     +" crcvle:"
			                     +Integer.toHexString(crcvle));
			return ((sumvle%256)== crcvle);
		}

		public void recvData(String recvdata)
		{
			Log.d(TAG,"[recvData]"+msbuffer+"["+recvdata+"]");
			switch(state)
			{
			case STATE_IDLE:
			{//缓冲区清空，等待接收主板同步包
				msbuffer += recvdata;
				drawLog("idle:"+msbuffer);

				if(msbuffer.length()>=8)
				{

					// Only the last 8 received bits are kept, so the 01010101 preamble is found
					// however many other bits came before it.
					msbuffer = msbuffer.substring(msbuffer.length()-8);
				}
				if(msbuffer.equals("01010101"))
				{
					state = STATE_CHECK_DEVICE;
					drawState(state);
					Log.d(TAG,"[recvData!]switch to STATE_SYNC_UP");
					msbuffer="";
				}
				// Also runs when there is no match, so another idle clock is queued and the next
				// bits are drawn.
				workMore();
			}
			break;
			case STATE_CHECK_DEVICE:
			{
				msbuffer += recvdata;
				drawLog("check device:"+msbuffer);
				// A check-device reply is 56 bits: a 24-bit id, an 8-bit init flag, a 16-bit
				// record count and a checksum byte.
				if(msbuffer.length()==56)
				{
					if(checkCrcValid(msbuffer))
					{
						mchkdevid = msbuffer.substring(0,24);
						minitialflag = Integer.parseInt(msbuffer.substring(24,32),2);
						msyncdatanum = Integer.parseInt(msbuffer.substring(32,48),2);
						drawLog("check device:"+msbuffer+"\ntotal data num:"+msyncdatanum);
						if(minitialflag==0)
						{//如果是未初始化的设备,初始化时候同步时间并且结束
							Log.d(TAG,"[recvData!]switch to STATE_SET_TIME");
							state = STATE_SET_TIME;
						}
						else
						{
							Log.d(TAG,"[recvData!]switch to STATE_SYNC_DATA");
							state = STATE_SYNC_ALLDATA;
						}
						Log.d(TAG,"[STATE_CHECK_DEVICE]record num:"+msyncdatanum);
					}
					else
					{
						//crc检查失败，回到空闲状态继续等待
						Log.d(TAG,"[STATE_CHECK_DEVICE]crc fail");
						// A failed checksum returns the worker to idle, and workMore below queues
						// the idle clock to wait for a new preamble.
						mbstartcapflag = false;
						state = STATE_IDLE;
					}
					msbuffer="";
					workMore();
					return;
				}
				// With too few bits so far, capture is turned off and one more clock is queued to
				// draw the next bits.
				mbstartcapflag = false;
				/*点亮时间间隔*/
				drawClock();
			}
			break;
			case STATE_SYNC_ALLDATA:
			{
				msbuffer += recvdata;
				drawLog("sync data:"+formatbuffer(msbuffer));
				boolean recvminrecord = false;
				// Each call cuts only the record at mhavesyncdata. For example, with
				// mhavesyncdata=2 it waits for 216 bits and reads characters 144 to 215. The
				// buffer is not trimmed, so the offsets keep growing.
				if(msbuffer.length()>=(mhavesyncdata+1)*RECORD_LENGTH)
				{
					int baseoffset = mhavesyncdata*RECORD_LENGTH;
					String syncstr = msbuffer.substring(baseoffset,baseoffset+RECORD_LENGTH);
					if(checkCrcValid(syncstr))
					{
						drawLog("sync data:"+formatbuffer(msbuffer)+"[crc ok]");
						Log.d(TAG,"[STATE_SYNC_ALLDATA]"+mhavesyncdata+":"+formatbuffer(syncstr)+"[crc ok]");
						// The first 24 bits are minutes since the 2014 base. A value of zero ends
						// the sync at once, without the end flash.
						int ftime = Integer.parseInt(syncstr.substring(0,24),2);
						if(ftime==0)
						{//空白包直接判定是结束了
							Log.d(TAG,"[STATE_SYNC_ONEDATA]empty data..maybe device end");
							state=STATE_SYNC_END;
							drawState(state);
							return;
						}
						// Records at or before the last sync time are not stored. They also stop
						// the bulk read even when fewer than msyncdatanum records have arrived.
						if(ftime>mminoffset)
						{
							SyncData syncdata = mpparser.parseData(syncstr);
							if(syncdata != null)
							{
								mvsync.add(syncdata);
							}
						}
						else
						{
							recvminrecord = true;
							Log.d(TAG,"[STATE_SYNC_ALLDATA]old data..");
						}
					}
					else
					{
						drawLog("sync data"+mhavesyncdata+":"+formatbuffer(msbuffer)+"[crc fail require resync]");
						Log.d(TAG,"[STATE_SYNC_ALLDATA]record num:"+formatbuffer(syncstr)+"[crc fail]");
						// A bad checksum only puts the index on the re-request list, and reading
						// goes on with the next record.
						mresyncdata.add(mhavesyncdata);
					}
					mhavesyncdata++;
				}
				// The bulk read ends when the announced count is reached or an old record is seen.
				// Any pending re-requests then run in STATE_SYNC_ONEDATA.
				if(mhavesyncdata==msyncdatanum || recvminrecord==true)
				{
					if(mresyncdata.size()==0)
					{
						mbstartcapflag = false;
						drawEndSync();
						state=STATE_SYNC_END;
						drawState(state);
					}
					else
					{
						state = STATE_SYNC_ONEDATA;
						drawState(state);
						msbuffer="";
						workMore();
					}
				}
				else
				{
					mbstartcapflag = false;
					/*点亮时间间隔*/
					drawClock();
				}
			}
			break;
			case STATE_SYNC_ONEDATA:
			{
				msbuffer += recvdata;
				drawLog("sync one data:"+formatbuffer(msbuffer));
				// Each single request is answered by one record at the start of a cleared buffer.
				if(msbuffer.length()>=RECORD_LENGTH)
				{
					String syncstr = msbuffer.substring(0,RECORD_LENGTH);
					if(checkCrcValid(syncstr))
					{
						drawLog("sync one data:"+formatbuffer(msbuffer)+"[crc ok]");
						Log.d(TAG,"[STATE_SYNC_ONEDATA]:"+formatbuffer(msbuffer)+"[crc ok]");
						int ftime = Integer.parseInt(syncstr.substring(0,24),2);
						if(ftime==0)
						{//空白包直接判定是结束了
							Log.d(TAG,"[STATE_SYNC_ONEDATA]empty data..maybe device end");
							state=STATE_SYNC_END;
							drawState(state);
							return;
						}
						if(ftime>mminoffset)
						{
							SyncData syncdata = mpparser.parseData(syncstr);
							if(syncdata != null)
							{
								mvsync.add(syncdata);
							}
							drawLog("sync one data:"+
						            formatbuffer(msbuffer)+"[crc ok]\ntime:"+
						            syncdata.fromtime+"  step:"+
						            syncdata.steps + "  period:"+
						            syncdata.period);
							// Success removes the head of the list, so the next workMore asks for
							// the following index.
							mresyncdata.remove(0);
						}
						else
						{
							Log.d(TAG,"[STATE_SYNC_ONEDATA]old data");
							drawLog("sync one data:"+
						            formatbuffer(msbuffer)+"[crc ok][old data]");
		                    // When an old record is found, every pending index is dropped and the
		                    // sync ends below.
		                    mresyncdata.removeAllElements();
						}

					}
					else
					{
						// The head index is kept on failure, so workMore asks for the same record
						// again.
						drawLog("sync one data:"+formatbuffer(msbuffer)+"[crc fail require resync]");
						Log.d(TAG,"[STATE_SYNC_ONEDATA]:"+formatbuffer(msbuffer)+"[crc fail]");
					}
					if(mresyncdata.size()==0)
					{
						mbstartcapflag = false;
						drawEndSync();
						state=STATE_SYNC_END;
						drawState(state);
					}
					else
					{
						msbuffer="";
						workMore();
					}
				}
				else
				{
					mbstartcapflag = false;
					/*点亮时间间隔*/
					drawClock();
				}
			}
			break;
			}
		}
	}
	
	protected final static String TAG = "LightCommu";
	/**外面需要设定的handler，通知外部*/
	protected Handler mdrawhandler = null;
	/**协议处理的worker*/
	protected SyncWorker msyncworker = new SyncWorker();
	/**摄像头的差分验证器*/
	protected Validator mvlidator = new Validator();
	/**
	 * One instance is reused for every frame and reset before each check.
	 */
	protected YuvChecker.HsvVTopAverage hsva = new YuvChecker.HsvVTopAverage(1000,0);
	protected LCDFlashDb mflashdb = new LCDFlashDb();
	/**是否允许进行摄影头录像的flag*/
	protected boolean mbstartcapflag = false;
	/**这个上次抓取测试的时间，用于对比新抓取的帧图是新的数据否*/
	protected String mlastnotidate = "";
	
	/**
	 * Minutes from the 2014-01-01 00:00 base to the last sync time. Records whose time is at or
	 * below this value count as old.
	 */
	protected int mminoffset = 0;
	/**
	 * The base as epoch minutes. It is added back to record times when they are formatted.
	 */
	protected long mbasemin = 0;
	
	/**
	 * Set by init. recvData calls it for each stored record, so init must run before records
	 * arrive.
	 */
	protected ProtocolParser mpparser = null;
	
	/** 摄像头队列的数据结构*/
	public static class SyncData
	{
		/**最近的帧时间*/
		public String fromtime;
		/**隔几分钟写入*/
		public int period;
		/**走了多少步*/
		public int steps;
	}
	
	/**同步包的结构*/
	protected interface ProtocolParser
	{
		SyncData parseData(String recvdata);
	}

	protected class ProtocolParser_8byte implements ProtocolParser
	{
		//前24位为时间基点(分钟)，中间16位为间隔，后24位为步数
		@Override
		public SyncData parseData(String sdata)
		{
			Log.d(TAG,"[ProtocolParser_8byte]:"+sdata);
			// Needs the 64 bits of time, period and steps; input shorter than that gives null.
			if(sdata.length()<64)
			{
				return null;
			}
			SyncData data = new SyncData();
			int ftime = Integer.parseInt(sdata.substring(0,24),2);
			Log.d(TAG,"[ProtocolParser_8byte]ftime:"+ftime);
			// Record minutes are relative to the base, so mbasemin is added to get epoch minutes.
			// For example, ftime 60 gives '201401010100'.
			data.fromtime = toTimeStringWithMinuteOffset(ftime+mbasemin);
			data.period = Integer.parseInt(sdata.substring(24,40),2);
			data.steps = Integer.parseInt(sdata.substring(40,64),2);
			return data;
		}
	}
	
	/**初始化启动摄像头的同步过程
	 * @param hnd 外部drawhandler
	 * @param ininter 是单次还是多次 参考com.elnovex.samaranchfoundation.upload.Validator的定义
	 * @param incapnum 每次扫描是抓取多少帧图片
	 * @param lastnotidate 上次同步结束的时间，用于和摄像头的同步数据中时间基点做对比
	 * @param proptype 协议的type
	 * */
	public void init(Handler hnd, int ininter, int incapnum, String lastnotidate, String proptype)
	{
		mdrawhandler = hnd;
		mlastnotidate = lastnotidate;

		mpparser = new ProtocolParser_8byte();
		
		mvlidator.setParam(ininter, incapnum);
		msyncworker.init();
		// Both times pass through the same local-time conversion, so their difference is in whole
		// minutes. For example, '201401020000' gives mminoffset 1440.
		long notimin = toEcochMinutesOffset(lastnotidate);
		mbasemin = toEcochMinutesOffset("201401010000");
		Log.d(TAG,"[init]201401010000:"+mbasemin);
		//记录时间以2014年1月1日为基点，早于基点的记录时间按0处理
		if(notimin<mbasemin)
		{
			mminoffset = 0;
		}
		else
		{
			mminoffset = (int) (notimin-mbasemin);
		}
	}

	/**
	 * Frames are ignored unless the dark clock phase has enabled capture. Each frame becomes one
	 * brightness average, and the validator returns the decoded bits, or an empty string while it
	 * needs more frames.
	 */
	public void appendRecvCameraData(byte[] data, int width, int height)
	{
		if(mbstartcapflag == true)
		{
			hsva.reset();
			YuvChecker.checkYuv420spPic(data,width,height,hsva);
			double avv = hsva.getAverage();
			String decodestr = mvlidator.addAverageV(avv);
			if(!decodestr.isEmpty())
			{
				msyncworker.recvData(decodestr);
			}
		}
	}

	/**
	 * Feeds a bit string straight into the state machine, skipping the camera and the validator.
	 */
	public void appendTestData(String testdata)
	{
		msyncworker.recvData(testdata);
	}

	public int getTestState()
	{
		return msyncworker.state;
	}

	/**
	 * Clears the validator, then queues the flashes for the current state. In idle, that is the
	 * state marker and the first clock.
	 */
	public void startWork()
	{
		//清空摄像头的缓存
		mvlidator.reset();
		msyncworker.workMore();
	}

	/**
	 * Queues a black screen for darktime ms, with capture off, ahead of each command.
	 */
	protected void drawUpSync(int darktime)
	{
		Log.d(TAG,"[drawUpSync]");
		//发出黑色信号+需要的时间
		FlashStatus stus = new FlashStatus();
		stus.color=(UPSYNC_COLOR);
        stus.interval=(darktime);
		mflashdb.appendStatus(stus);
	}
	
	/**
	 * A 5 s black screen closes the session.
	 */
	protected void drawEndSync()
	{
		Log.d(TAG,"[drawEndSync]");
		//发出黑色信号5秒结束
		FlashStatus stus = new FlashStatus();
		stus.color=(UPSYNC_COLOR);
        stus.interval=(5000);
		mflashdb.appendStatus(stus);
	}
	
	/**
	 * One receive slot: 250 ms bright with capture off, then 400 ms dark with capture on, so
	 * frames are decoded only while the screen is dark.
	 */
	protected void drawClock()
	{
		//闪烁方向变更为disable(停止下次采集)
		Log.d(TAG,"[drawClock]"+System.currentTimeMillis());
		FlashStatus stus = new FlashStatus();
		stus.color=(BRIGHT_COLOR);
        stus.interval=(NOTIFY_BRIGHT_PREIOD);
		stus.direction=(FlashStatus.DIRECTION_DISABLE);
		mflashdb.appendStatus(stus);
		FlashStatus darkstus = new FlashStatus();
		darkstus.color=(DARK_COLOR);
        darkstus.interval=(NOTIFY_DARK_PREIOD);
		darkstus.direction=(FlashStatus.DIRECTION_ENABLE);
		mflashdb.appendStatus(darkstus);
		//闪烁方向变更为enable(从下次采集)
	}

	protected void drawCheckId()
	{
		Log.d(TAG,"[drawCheckId]");
		byte cmd = 0x1e;
		drawByte(cmd);
	}
	
	protected void drawSetTimeCommand()
	{
		Log.d(TAG,"[drawSetTimeCommand]");
		byte cmd = 0x3c;
		drawByte(cmd);
		byte[] bs = getCurrentTime();
		drawBytes(bs);
	}
	
	protected void drawGetDataCommand()
	{
		Log.d(TAG,"[drawGetDataCommand]");
		byte cmd = 0x5a;
		drawByte(cmd);
	}
	
	protected void drawGetSpecDataCommand(int dataid)
	{
		Log.d(TAG,"[drawGetSpecDataCommand]:"+dataid);
		byte cmd = 0x78;
		drawByte(cmd);
		// The index is sent as two bytes, high byte first.
		drawShort(Integer.valueOf(dataid).shortValue());
	}
	
	protected void drawShort(short sv)
	{
		// Example: 300 = 0x012C is drawn as 0x01 and then 0x2C.
		byte b1 = (byte)((0xff00&sv)>>8);
		byte b2 = (byte)(0x00ff&sv);
		drawByte(b1);
		drawByte(b2);
	}
	
	protected void drawBytes(byte[] bs)
	{
		for(byte b : bs)
		{
			drawByte(b);
		}
	}
	
	/**
	 * Bits are drawn most significant first, so 0x5a is drawn as 0,1,0,1,1,0,1,0. The masks test
	 * only the low 8 bits, so sign extension of a negative byte has no effect.
	 */
	protected void drawByte(byte b)
	{
		String logstr = "";
		for(int i=0;i<8;i++)
		{
			if((new Integer(0x0080>>i) & new Integer(b))!=0)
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
	
	/**
	 * The bit value is carried by pulse width: 0 is 150 ms bright then 450 ms dark, and 1 is 450
	 * then 150. Both take 600 ms, so one byte takes 4.8 s.
	 */
	protected void drawBit(int bit)
	{
		if(bit==0)
		{
		    //亮 150ms
			FlashStatus stus = new FlashStatus();
			stus.color=(BRIGHT_COLOR);
	        stus.interval=(150);
			mflashdb.appendStatus(stus);
			//灭 450ms
			FlashStatus darkstus = new FlashStatus();
			darkstus.color=(DARK_COLOR);
	        darkstus.interval=(450);
			mflashdb.appendStatus(darkstus);
		}
		else
		{
			//亮 450ms
			FlashStatus stus = new FlashStatus();
			stus.color=(BRIGHT_COLOR);
	        stus.interval=(450);
			mflashdb.appendStatus(stus);
			//灭 150ms
			FlashStatus darkstus = new FlashStatus();
			darkstus.color=(DARK_COLOR);
	        darkstus.interval=(150);
			mflashdb.appendStatus(darkstus);
		}
	}
	
	protected void drawState(int state)
	{
		FlashStatus stus = new FlashStatus();
		// The color field carries the state code, not a color. Interval 0 lets the entry pass on
		// the next poll, and KEEP leaves capture as it is.
		stus.color=(state);
        stus.interval=(0);
		stus.direction=(FlashStatus.DIRECTION_KEEP);
		mflashdb.appendStatus(stus);
	}
	
	protected void drawLog(String logstr)
	{
		FlashStatus stus = new FlashStatus();
        stus.miscinfo=(logstr);
        // Interval -1 makes the entry expire on the next poll, so the text passes straight
        // through.
        stus.interval=(-1);
		stus.direction=(FlashStatus.DIRECTION_KEEP);
		mflashdb.appendStatus(stus);
	}
	
	public Vector<SyncData> getSyncData()
	{
		// Returns the worker's own vector, which keeps growing as records are parsed.
		return msyncworker.mvsync;
	}
	
	/**返回从连接设备得到的deviceid*/
	public String getSyncDevice()
	{
		return msyncworker.mchkdevid;
	}
	
	public FlashStatus getNextFlashStatus()
	{
		// The display side polls this method; null means keep the current screen.
		return mflashdb.getNextStatus();
	}
	
	protected static byte[] getCurrentTime()
	{
		// Six bytes: year minus 2000, month counted from 1, day, hour, minute and second, in the
		// default time zone.
		byte[] bs = new byte[6];
		Calendar cal = Calendar.getInstance();
		bs[0]=(byte)((cal.get(Calendar.YEAR)-2000)&0x000000FF);
		bs[1]=(byte)((cal.get(Calendar.MONTH)+1)&0x000000FF);
		bs[2]=(byte)((cal.get(Calendar.DATE))&0x000000FF);
		bs[3]=(byte)((cal.get(Calendar.HOUR_OF_DAY))&0x000000FF);
		bs[4]=(byte)((cal.get(Calendar.MINUTE))&0x000000FF);
		bs[5]=(byte)((cal.get(Calendar.SECOND))&0x000000FF);
		return bs;
	}
	
    /**把时间字符串转化为从ec0ch到现在的时间的分钟数*/
	protected static long toEcochMinutesOffset(String timestr)
	{
		//201401010000
		GregorianCalendar calc=new GregorianCalendar();
		calc.set(GregorianCalendar.YEAR,Integer.valueOf(timestr.substring(0,4)).intValue());
		calc.set(GregorianCalendar.MONTH,Integer.valueOf(timestr.substring(4,6)).intValue()-1);
		calc.set(GregorianCalendar.DATE,Integer.valueOf(timestr.substring(6,8)).intValue());
		calc.set(GregorianCalendar.HOUR_OF_DAY,Integer.valueOf(timestr.substring(8,10)).intValue());
		calc.set(GregorianCalendar.MINUTE,Integer.valueOf(timestr.substring(10)).intValue());
		// The calendar starts from the current time, so its seconds and milliseconds stay set.
		// Dividing by 60000 drops them because together they make less than a minute.
		long offsetmin = calc.getTime().getTime()/1000/60;
		return offsetmin;
	}
	
    /**把从ec0ch到现在的时间的分钟数转化为时间字符串*/
	protected static String toTimeStringWithMinuteOffset(long minuoffset)
	{
		 // Converts minutes back to milliseconds for Date, then formats the result as yyyyMMddHHmm
		 // in local time. This is the inverse of toEcochMinutesOffset.
		 long sec = minuoffset*60*1000;
		 Log.d(TAG,"[toTimeStringWithMinuteOffset]sec:"+sec);
		 GregorianCalendar calc=new GregorianCalendar();
         calc.setTime(new Date(sec));
		 String rtnstr = String.format("%04d%02d%02d%02d%02d",
				 calc.get(GregorianCalendar.YEAR),
				 calc.get(GregorianCalendar.MONTH)+1,
				 calc.get(GregorianCalendar.DATE),
				 calc.get(GregorianCalendar.HOUR_OF_DAY),
				 calc.get(GregorianCalendar.MINUTE));
		 Log.d(TAG,"[toTimeStringWithMinuteOffset]"+rtnstr);
		 return rtnstr;
	}

	/**
	 * Debug view of a bit string. Each 4 bits become one hex digit, a space goes before each byte,
	 * and leftover bits are appended as they are. Example: '0101101011' gives ' 5a  11'.
	 */
	protected static String formatbuffer(String binstr)
	{
		StringBuffer outstr = new StringBuffer();
		int i=0;
		for(i=0;i<binstr.length();i+=4)
		{
			if(i%8 == 0)
			{
			    outstr.append(" ");
			}
			if(binstr.length()<i+4)
			{
				break;
			}
            int vle = 0;
			for(int j=0;j<4;j++)
			{
	            if(binstr.substring(i+j,i+j+1).equals("1"))
	            {
                    vle+=(1<<(3-j));
	            }
			}
			outstr.append(Integer.toString(vle,16));
		}
		if(binstr.length()>i)
		{
			outstr.append(" ");
			outstr.append(binstr.substring(i));
		}
		return outstr.toString();
	}

	public Validator getMvlidator()
	{
		return mvlidator;
	}
}
