/*
 * Declares the ad placement enum, whose only value is CONTENT.
 */
package com.mivorio.dev691939.app775863;

public final class AdConfig
{
    public enum Placement
    {
        CONTENT
    }
}
