package com.cyrivel.wallpapers.chocolate;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. A screen calls initActivity() from onCreate, which lays it out,
 * gives it its title and loads its ads where they are due.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    protected void initActivity()
    {
        // The layout comes first, so a loadAds override can find its ad slot.
        setupLayout();
        setTitle(getActivityTitle());
        // Ads load only when both checks return true; either one false skips loadAds.
        if (shouldShowAds() && shouldShowAd())
            loadAds();
    }

    protected abstract void setupLayout();

    protected abstract String getActivityTitle();

    protected abstract String getPageTitle();

    protected abstract boolean shouldShowAds();

    protected abstract boolean shouldShowAd();

    public abstract String[] getActivityClassNames();

    /**
     * The base screen has no ad slot of its own. A screen that has one fills it after this.
     */
    public void loadAds()
    {
    }

    public static class AdPolicy
    {
        /**
         * Ads are on for every ad network but "none".
         */
        public boolean isEnabled(Context context, String network)
        {
            // A null network counts as enabled.
            return !"none".equals(network);
        }
    }
}
