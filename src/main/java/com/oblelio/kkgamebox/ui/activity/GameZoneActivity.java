/*
 * Hosts GameZoneContentFragment in R.id.container inside a window without a title bar, after
 * registering the activity with the stack manager.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.ui.fragment.GameZoneContentFragment;

public class GameZoneActivity extends KKGameBaseFragmnetActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gamezone_layout);
        mStackManager.getStackManager().pushActivity(this);
        // After a recreation the fragment manager restores the fragment itself, so adding it only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GameZoneContentFragment())
                    .commit();
        }
    }
}
