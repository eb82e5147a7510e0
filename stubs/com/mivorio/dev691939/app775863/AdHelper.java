/*
 * setupBannerAd leaves the adLayout untouched, and refreshInterstitial reaches a loadAd that does
 * nothing.
 */
package com.mivorio.dev691939.app775863;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: its interstitial never has an ad ready,
 * so InterstitialHelperBase.showAd runs the pending action at once, and it serves no banner.
 */
public final class AdHelper
{
    static final InterstitialHelperBase interstitialHelper = new InterstitialHelperBase()
    {
        @Override
        protected boolean shouldShowAd()
        {
            return false;
        }

        @Override
        protected boolean isAdReady()
        {
            return false;
        }

        @Override
        protected int getAdState()
        {
            return AdState.AFTER_SHOWN_OR_FAILED;
        }

        @Override
        protected void loadAd()
        {
        }

        @Override
        protected boolean canShowIn(Activity activity)
        {
            return false;
        }
    };

    public static void refreshInterstitial()
    {
        interstitialHelper.loadAd();
    }

    public static void setupBannerAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement)
    {
    }
}
