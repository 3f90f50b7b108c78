package com.elnovex.samaranchfoundation.module.mymodule.chart;

import android.content.Context;
import android.content.Intent;

/**
 * Demo chart interface
 *
 */
public interface IDemoChart {

	/** name key. */
	String NAME = "name";
	/** desc key. */
	String DESC = "desc";

	/**
	 * Returns the name of the chart.
	 * 
	 * @return the name of the chart
	 */
	String getName();

	/**
	 * Returns the description of the chart.
	 * 
	 * @return the description of the chart
	 */
	String getDesc();

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the built intent
	 */
	Intent execute(Context context);

}
