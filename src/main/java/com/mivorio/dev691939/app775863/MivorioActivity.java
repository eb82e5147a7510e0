/*
 * Base activity that builds every screen in a fixed order in onCreate: first the detail theme
 * overrides, then the subclass's content view, then the toolbar. It handles the Up button by
 * walking the subclass's list of parent class names. Subclasses supply all of these choices
 * through the abstract hooks.
 */
package com.mivorio.dev691939.app775863;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, content view and toolbar come from the hooks the subclasses
 * override.
 */
public abstract class MivorioActivity
    extends AppCompatActivity
{
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (isDetailActivity())
        {
            // The style is applied before setContentView so that views inflated there see the
            // overridden attributes. Passing true lets it replace values the theme already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();

        if (isToolbarEnabled())
        {
            // This runs after setContentView because the toolbar is looked up in the layout that
            // call inflated.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId)
    {
        setTitle(titleResId);
    }

    /**
     * Up goes to the first parent class that exists and is not this screen; with none, the screen
     * just closes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != android.R.id.home)
        {
            return super.onOptionsItemSelected(item);
        }

        for (String className : getParentClassNamesArray())
        {
            try
            {
                // A name that cannot be loaded throws ClassNotFoundException. The exception is
                // swallowed so the loop goes on to the next name.
                Class<?> parentClass = Class.forName(className);
                // Skipping this screen's own class keeps Up from relaunching the same screen. An
                // entry naming it just falls through to the next entry.
                if (parentClass != getClass())
                {
                    Intent parentIntent = new Intent(this, parentClass);
                    // CLEAR_TOP returns to an existing instance of the parent by closing the
                    // screens above it, rather than stacking a new copy.
                    parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(parentIntent);
                    return true;
                }
            }
            catch (ClassNotFoundException e)
            {
            }
        }
        // Reached when the list is empty, when no name loads, or when every loaded name is this
        // class.
        finish();
        return true;
    }
}
