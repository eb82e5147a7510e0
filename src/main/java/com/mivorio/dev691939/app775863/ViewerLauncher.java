/*
 * Starts an activity through the interstitial helper, passing the start as the action the helper
 * runs.
 */
package com.mivorio.dev691939.app775863;

import android.app.Activity;
import android.content.Intent;

public final class ViewerLauncher
{
    /**
     * The viewer starts once the interstitial is done, or at once when no ad is shown.
     */
    public static void launch(final Activity activity, final Intent intent)
    {
        AdHelper.interstitialHelper.showAd(new Runnable()
        {
            @Override
            public void run()
            {
                // Uses the activity and intent captured when launch was called, which is why both
                // parameters are final.
                activity.startActivity(intent);
            }
        });
    }
}
