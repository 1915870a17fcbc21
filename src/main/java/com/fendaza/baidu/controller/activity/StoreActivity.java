/*
 * Hosts one StoreFragment in the activity_store layout and hands it the launching intent's
 * scrollToBottomFlag and titleHasLeftBack booleans as fragment arguments. Resume and pause set
 * slide-from-bottom and slide-to-bottom transitions and report the screen to Umeng analytics.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.fragment.StoreFragment;
import com.umeng.analytics.MobclickAgent;

public class StoreActivity extends FragmentActivity {
    StoreFragment storeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        Intent intent = getIntent();
        boolean isScrollToBottom = intent.getBooleanExtra(
                "scrollToBottomFlag", false);
        boolean haveBackV = intent.getBooleanExtra(
                "titleHasLeftBack", false);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the one added earlier, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("scrollToBottomFlag",
                    isScrollToBottom);
            bundle.putBoolean("titleHasLeftBack", haveBackV);

            storeFragment = new StoreFragment();
            storeFragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // commitAllowingStateLoss lets the add go through even after state has been saved, but
            // the transaction is then lost if the activity is restored.
            fragmentTransaction.add(R.id.activity_store_layout, storeFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        try {
            overridePendingTransition(R.anim.my_slide_from_bottom_enter,
                    R.anim.my_alpha_hidden);
        } finally {
            // Placed in finally so the super call and analytics still run if the transition
            // override throws; onPause follows the same pattern.
            super.onResume();
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        try {
            overridePendingTransition(R.anim.my_alpha_show,
                    R.anim.my_slide_to_bottom_exit);
        } finally {
            super.onPause();
            MobclickAgent.onPause(this);
        }
    }
}
