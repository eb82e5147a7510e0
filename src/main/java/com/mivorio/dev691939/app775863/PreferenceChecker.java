/*
 * Answers settings questions from the application's resources. It also opens store pages with an
 * ACTION_VIEW intent and falls back to a web URL when no app handles the store URL.
 */
package com.mivorio.dev691939.app775863;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Reads the app's settings, which ship as resources.
 */
public final class PreferenceChecker
{
    public static boolean disablesWallpaper()
    {
        return getSettings().getBoolean(R.bool.disable_wallpaper);
    }

    public static boolean isAmazonMarket()
    {
        // The literal comes first, so equals gives false instead of throwing if the string were
        // null.
        return "amazon".equals(getSettings().getString(R.string.market));
    }

    public static boolean isCustomMarket()
    {
        return "custom".equals(getSettings().getString(R.string.market));
    }

    /**
     * The value after "id=" up to any "&". Example: details?id=a.b&hl=en gives a.b; no "id="
     * gives an empty string.
     */
    public static String parseAppId(String sublink)
    {
        int idStart = sublink.indexOf("id=");
        if (idStart < 0)
        {
            return "";
        }
        // Steps past the three characters of "id=" so the result starts at the value itself.
        idStart += "id=".length();
        int idEnd = sublink.indexOf('&', idStart);
        // With no "&" after the value, the value runs to the end of the string.
        return idEnd < 0 ? sublink.substring(idStart) : sublink.substring(idStart, idEnd);
    }

    /**
     * The custom store's URL is the setting followed by the sublink; an empty setting gives an
     * empty URL.
     */
    public static String getCustomMarketUrl(Context context, String sublink)
    {
        String customMarketUrl = context.getString(R.string.custom_market_url);
        // A setting S and sublink details?id=a.b give Sdetails?id=a.b. Nothing is inserted between
        // the two parts.
        return customMarketUrl.isEmpty() ? "" : customMarketUrl + sublink;
    }

    public static void openMarketUrl(Context context, String marketUrl, String webUrl)
    {
        try
        {
            context.startActivity(createViewIntent(marketUrl));
        }
        catch (ActivityNotFoundException e)
        {
            // Only ActivityNotFoundException triggers the fallback. If no app handles the web URL
            // either, the second startActivity throws to the caller.
            context.startActivity(createViewIntent(webUrl));
        }
    }

    private static Intent createViewIntent(String url)
    {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return viewIntent;
    }

    private static Resources getSettings()
    {
        // Goes through the static application instance, so these checks work only after the
        // application's onCreate has run.
        return MivorioApplication.getInstance().getResources();
    }
}
