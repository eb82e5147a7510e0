/*
 * Opens the store page named by the configured sublink. PreferenceChecker picks the Amazon store,
 * a custom market or Google Play, and each branch passes an app-scheme URL plus a web fallback to
 * openMarketUrl.
 */
package com.mivorio.dev691939.app775863;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market239873
{
	public void runIntent(Context context)
	{
		Resources resources = context.getApplicationContext().getResources();
		String sublink = resources.getString(R.string.Market239873_sublink);
		
		if(PreferenceChecker.isAmazonMarket())
		{
			String id = PreferenceChecker.parseAppId(sublink);
			// An app id that cannot be parsed from the sublink gets a short error toast instead.
			if(id.length() > 0)
			{
				String amazonStoreUrl = "http://www.amazon.com/gp/mas/dl/" + id;
				String amazonMarketUrl = "amzn://apps/" + id;
				PreferenceChecker.openMarketUrl(context, amazonMarketUrl, amazonStoreUrl);
			}
			else
			{
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if(PreferenceChecker.isCustomMarket())
		{
			String targetUrl = PreferenceChecker.getCustomMarketUrl(context, sublink);

			// A null or empty custom URL does nothing, with no toast.
			if(targetUrl != null && !targetUrl.equals(""))
			{
				PreferenceChecker.openMarketUrl(context, targetUrl, targetUrl);
			}
		}
		else
		{
			String googleMarketUrl = "market://" + sublink;

			String googleStoreUrl;
			if(sublink.startsWith("details?") || sublink.startsWith("developer?"))
			{
				googleStoreUrl = "http://play.google.com/store/apps/" + sublink;
			}
			else if(sublink.startsWith("dev?"))
			{
				googleStoreUrl = "https://play.google.com/store/apps/" + sublink;
			}
			else
			{
				googleStoreUrl = "http://play.google.com/store/" + sublink;
			}

			PreferenceChecker.openMarketUrl(context, googleMarketUrl, googleStoreUrl);
		}
	}
}
