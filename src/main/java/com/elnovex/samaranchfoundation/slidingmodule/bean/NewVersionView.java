/*
 * Builds the content view for a new-version notice once, at construction, filling it from a
 * VersionInfoRs; getRootView hands back that prebuilt view.
 */
package com.elnovex.samaranchfoundation.slidingmodule.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.framework.util.StringUtil;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.response.VersionInfoRs;

public class NewVersionView {
	private View rootView=null;
	private TextView versionInfoTv=null;
	private TextView updateListTv=null;
	private VersionInfoRs appInfo=null;
	
	private Context context=null;
	public NewVersionView(Context context,VersionInfoRs appInfo){
		this.context=context;
		this.appInfo=appInfo;
		// appInfo must be non-null by this call, because initUI reads its fields directly.
		initUI();
	}

	private void initUI() {
		rootView=LayoutInflater.from(context).inflate(R.layout.more_have_newversion, null);
		versionInfoTv=(TextView) rootView.findViewById(R.id.upgarde_versioninfo);
		updateListTv=(TextView) rootView.findViewById(R.id.upgarde_updatelist);
		// Gives a line like "版本：v2.1   大小：3M" for versions "2.1" and ver_size "3M", with three
		// spaces between the two parts.
		String versionInfo="版本：v"+appInfo.versions+"   "+
				"大小："+appInfo.ver_size;
		versionInfoTv.setText(versionInfo);
		updateListTv.setText(StringUtil.filterString(appInfo.content));
	}
	
	public View getRootView(){
		return rootView;
	}
}
