/*
 * Run history: a monthly summary in total and per-run entries in run, with every value held as a
 * string.
 */
package com.elnovex.samaranchfoundation.http.response;

import java.util.ArrayList;
import java.util.List;

public class RunRecordRs {

	public mMonth total;
	/**
	 * Starts as an empty list, not null, on a newly built instance.
	 */
	public List<mDetail> run = new ArrayList<>();

	public class mMonth {
		public String month;
		public String m_dis;
		public String m_cal;
		public String m_coin;
	}

	public class mDetail {
		public String dis;
		public String ttl;
		public String cal;
		public String coin;
		public String date;
		public String detail_id;
	}
}
