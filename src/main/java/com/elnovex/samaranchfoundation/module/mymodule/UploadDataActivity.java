/*
 * Shows a progress image that starts at 30; each tap displays the current value and then adds 10.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import android.view.View;

import com.framework.activity.BaseActivity;
import com.framework.widget.MyProgressImageView;
import com.elnovex.samaranchfoundation.R;

public class UploadDataActivity extends BaseActivity {
	MyProgressImageView iv_progress;
	int progress = 30;

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_uploaddata);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_uploaddata);
	}

	@Override
	protected void findViewById() {
		iv_progress = (MyProgressImageView) findViewById(R.id.iv_progress);
	}

	@Override
	protected void setUpView() {
		iv_progress.setProgress(progress);
	}

	@Override
	protected void setListener() {
		iv_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check comes before display, so taps after the initial 30 show 30, 40 … 100,
				// then 0, 10, and so on; 110 is never shown.
				if (progress > 100) {
					progress = 0;
				}
				iv_progress.setProgress(progress);
				progress += 10;
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {

	}

}
