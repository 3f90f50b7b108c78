/*
 * Builds one standalone medal tile rather than an adapter row. The constructor stores type, name
 * and count, then inflates home_module_item and fills it at once, choosing large or small cup
 * artwork. The setters change only the stored fields; the tile keeps showing the values it was
 * built with.
 */
package com.elnovex.samaranchfoundation.slidingmodule.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.R;

public class MedalsItemView {
	private int medaltype;
	private String medalname;
	private int medalcount;

	private LinearLayout rootLayout=null;
	private TextView home_module_name=null;
	private TextView home_module_count=null;
	private ImageView home_module_item_icon=null;
	
	private Context context=null;

	/**
	 * Small-icon variant; the other constructor differs only in asking initUI for the large
	 * artwork, and the value of its boolean is not read.
	 */
	public MedalsItemView(int medaltype, String medalname, int medalcount,
			Context context){
		this.medaltype=medaltype;
		this.medalname=medalname;
		this.medalcount=medalcount;
		this.context=context;
		initUI(false);
	}
	
	public MedalsItemView(int medaltype, String medalname, int medalcount,
			Context context,boolean istrue){
		this.medaltype=medaltype;
		this.medalname=medalname;
		this.medalcount=medalcount;
		this.context=context;
		initUI(true);
	}

	public int getMedaltype() {
		return medaltype;
	}

	public void setMedaltype(int medaltype) {
		this.medaltype = medaltype;
	}

	public String getMedalname() {
		return medalname;
	}

	public void setMedalname(String medalname) {
		this.medalname = medalname;
	}

	public int getMedalcount() {
		return medalcount;
	}

	public void setMedalcount(int medalcount) {
		this.medalcount = medalcount;
	}

	public View getItemView(){
		return rootLayout;
	}
	private void initUI(boolean istrue) {
		rootLayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_module_item, null);
		// Tagging the root with this object lets code that holds only the View get back to the
		// medal data.
		rootLayout.setTag(this);
		home_module_name=(TextView) rootLayout.findViewById(R.id.home_module_name);
		home_module_count=(TextView) rootLayout.findViewById(R.id.home_module_count);
		home_module_item_icon=(ImageView) rootLayout.findViewById(R.id.home_module_item_icon);
		delImg(medaltype,home_module_item_icon,istrue);
		home_module_name.setText(medalname);
		// The count is shown as "获胜N次" (won N times), e.g. a count of 3 gives "获胜3次".
		home_module_count.setText("获胜"+medalcount+"次");
	}
	
	

	/**
	 * Type 0 maps to the double cup and 1 to the triple cup, in big or normal size; any other type
	 * leaves whatever icon the layout provides.
	 */
	private void delImg(int type,ImageView iv,boolean isbig) {
		if(isbig){
			switch (type) {
			case 0:
				iv.setImageResource(R.drawable.cup_double_big);
				break;
			case 1:
				iv.setImageResource(R.drawable.cup_triple_big);
				break;
			default:
				break;
			}
		}else{
			switch (type) {
			case 0:
				iv.setImageResource(R.drawable.cup_double);
				break;
			case 1:
				iv.setImageResource(R.drawable.cup_triple);
				break;
			default:
				break;
			}
		}
	}
}
