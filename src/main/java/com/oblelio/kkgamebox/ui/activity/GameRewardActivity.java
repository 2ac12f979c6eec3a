/*
 * Shows a reward screen that toasts the "key" extra of its launching intent. The button sends
 * RESULT_OK back with a "key" extra and finishes; the header back button finishes without setting
 * a result.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;

public class GameRewardActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener {
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_gamereward_layout, null);
		setContentView(view);
		init();
	}
	
	private void init(){
		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout backLayout = (LinearLayout) headLayout.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout.findViewById(R.id.TITLE_TEXT);
		titleTextView.setText("奖励领取页面");

		Intent intent = getIntent();
		Toast.makeText(this, intent.getStringExtra("key"), Toast.LENGTH_SHORT).show();
		
		Button getButton = (Button)view.findViewById(R.id.btn);
		getButton.setOnClickListener(this);

		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn){
			Intent intent = new Intent();
			// The caller receives this extra with RESULT_OK when it handles the activity result.
			intent.putExtra("key", "从盒子返回的数据");
			setResult(RESULT_OK, intent);
			finish();
		}
		
		// Runs after the button check; the two ids differ, so a click takes at most one path.
		switch (v.getId()){
		case R.id.TOP_BACK_BUTTON:
			finish();
			break;
		}
	}
	
	
	
}
