package com.mivorio.dev691939.app775863;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Market239873Test
{
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheStorePageOrElseItsWebPage()
    {
        String sublink = application.getString(R.string.Market239873_sublink);

        new Market239873().runIntent(application);
        // Robolectric does not check activities by default, so this first intent counts as started
        // even though nothing is registered to handle it.
        assertEquals("market://" + sublink, shadowOf(application).getNextStartedActivity().getDataString());

        // With nothing to take market:// links, the web page opens.
        shadowOf(application).checkActivities(true);
        String webUrl = "http://play.google.com/store/apps/" + sublink;
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), TestSupport.resolveInfo("browser"));
        new Market239873().runIntent(application);
        assertEquals(webUrl, shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAppIdIsTheValueAfterIdUpToAnyAmpersand()
    {
        assertEquals("a.b", PreferenceChecker.parseAppId("details?id=a.b"));
        assertEquals("a.b", PreferenceChecker.parseAppId("details?id=a.b&hl=en"));
        // A sublink with no id= part gives an empty string, not null.
        assertEquals("", PreferenceChecker.parseAppId("developer?name=Somebody"));
    }
}
