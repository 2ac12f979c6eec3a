/*
 * Shows an about screen. onCreate inflates the layout, hands the activity to the inherited stack
 * manager's pushActivity, then wires the header and body views, and one onClick serves every wired
 * view. The version label is read from this app's installed package info. The share button sends a
 * message built from two string resources.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.utils.AppTools;

public class AboutUsActivity extends KKGameBaseFragmnetActivity implements
		View.OnClickListener {

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = LayoutInflater.from(this).inflate(
				R.layout.activity_aboutus_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		initHead();
		init();
	}

	private void initHead() {
		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);
		LinearLayout abckLayout = (LinearLayout) headLayout
				.findViewById(R.id.TOP_BACK_BUTTON);

		ImageButton shareImageButton = (ImageButton) headLayout
				.findViewById(R.id.TOP_RIGHT_SHAREBUTTON);

		// The header layout is shared between screens, so the back and share buttons are made
		// visible here before they are wired to this activity's onClick.
		abckLayout.setVisibility(View.VISIBLE);
		shareImageButton.setVisibility(View.VISIBLE);

		abckLayout.setOnClickListener(this);
		shareImageButton.setOnClickListener(this);

	}

	private void init() {
		TextView neTextView = (TextView) view.findViewById(R.id.aboutus_net_tv);
		TextView versionTextView = (TextView) view
				.findViewById(R.id.about_us_version_tv);

		neTextView.setOnClickListener(this);

		// Looks up this app's own package. If the lookup throws, the empty catch swallows it and
		// the label keeps whatever text the layout gives it. A versionName of "1.2" shows as
		// "V1.2".
		PackageManager mPm = getPackageManager();
		try {
			PackageInfo pkgInfo = mPm.getPackageInfo(getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES);
			versionTextView.setText("V" + pkgInfo.versionName);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.TOP_RIGHT_SHAREBUTTON:
			// The share text is the message resource followed directly by the download URL
			// resource, with no separator between them.
			AppTools.shareMessage(
					this,
					new StringBuilder()
							.append(getString(R.string.share_game_message))
							.append(getString(R.string.gamebox_download_web_url))
							.toString());
			break;

		}
	}
}
