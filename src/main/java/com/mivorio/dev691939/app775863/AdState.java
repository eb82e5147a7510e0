/*
 * Four plain int constants, 0 to 3, not an enum, so they compare with == and fit int fields.
 */
package com.mivorio.dev691939.app775863;

/**
 * When InterstitialHelperBase runs the pending action, relative to the interstitial.
 */
public final class AdState
{
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW_REQUEST = 1;
    public static final int AFTER_SHOWN = 2;
    public static final int AFTER_SHOWN_OR_FAILED = 3;
}
