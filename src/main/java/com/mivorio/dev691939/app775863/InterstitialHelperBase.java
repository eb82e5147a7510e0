/*
 * Base for interstitial ad helpers. showAd stores an action and, from the ad state the subclass
 * reports, runs it before the ad, right away when no ad can show, or once the ad is shown or
 * fails. Each of these paths asks AdHelper to refresh the interstitial. Subclasses supply
 * readiness, state, loading and activity checks. Static fields hold audio state shared by all
 * helpers, and the nested receiver fills it in when playback pauses.
 */
package com.mivorio.dev691939.app775863;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    /**
     * Holds one action at a time; a new showAd call replaces it, and runPendingAction clears it so
     * it runs at most once.
     */
    private Runnable pendingAction;

    boolean enabled = true;

    // Audio item saved when playback is paused
    static AudioItem savedAudioItem;
    /**
     * Static, so shared by every helper and by the receiver, which clears it after saving the
     * paused item.
     */
    static boolean audioWasPlaying;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                if("".equals(intent.getAction()))
                {
                    String stateStr = intent.getStringExtra("");
                    MediaPlayerService.AudioState state = MediaPlayerService.AudioState.valueOf(stateStr);
                    switch(state)
                    {
                        case Paused:
                            // Only the first pause after audioWasPlaying is set saves the item,
                            // because the flag is cleared right away.
                            if(audioWasPlaying)
                            {
                                savedAudioItem = intent.getParcelableExtra("");
                                audioWasPlaying = false;
                            }
                            break;
                    }
                }
            }
        }
    }

    public final boolean showAd(Runnable runnable)
    {
        pendingAction = runnable;

        int adState = getAdState();
        // With BEFORE_SHOW the action runs before any ad appears.
        if(adState == AdState.BEFORE_SHOW)
        {
            runPendingAction();
            AdHelper.refreshInterstitial();
        }

        boolean isReady = isAdReady();
        // The action also runs now when no ad is ready or the state is AFTER_SHOW_REQUEST. Since
        // the action is cleared after running, a BEFORE_SHOW call with no ad ready runs it once
        // but refreshes twice. The return value is readiness alone.
        if (!isReady || getAdState() == AdState.AFTER_SHOW_REQUEST)
        {
            runPendingAction();
            AdHelper.refreshInterstitial();
        }

        return isReady;
    }

    protected final void onAdShown()
    {
        // Shown ads release the action in both after-shown states; a failure releases it only in
        // AFTER_SHOWN_OR_FAILED.
        if(getAdState() == AdState.AFTER_SHOWN || getAdState() == AdState.AFTER_SHOWN_OR_FAILED)
        {
            runPendingAction();
        }

        AdHelper.refreshInterstitial();
    }

    protected void onAdClosed()
    {
    }

    protected final void onAdFailed()
    {
        if(getAdState() == AdState.AFTER_SHOWN_OR_FAILED)
        {
            runPendingAction();
        }

        AdHelper.refreshInterstitial();
    }

    abstract protected boolean shouldShowAd();
    abstract protected boolean isAdReady();
    abstract protected int getAdState();
    abstract protected void loadAd();
    abstract protected boolean canShowIn(Activity activity);

    private void runPendingAction()
    {
        if(pendingAction != null)
        {
            pendingAction.run();
            // Cleared only after run returns, so an action that throws stays pending.
            pendingAction = null;
        }
    }
}
