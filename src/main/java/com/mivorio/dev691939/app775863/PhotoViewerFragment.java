/*
 * Builds one viewer page from the arguments newInstance sets. onCreateView fills in the title and
 * caption, asks the shared ThumbnailCache for the photo and applies the stored caption visibility.
 * A cache hit is shown at once. A miss is shown later by ThumbnailLoadRequest, which first checks
 * the photo view's tag. setCaptionsVisible writes the value back into the arguments before it
 * touches the view, so a view made later reads the same value.
 */
package com.mivorio.dev691939.app775863;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. Everything but the cache is kept in
 * the arguments, so a page the FragmentManager restores shows the same.
 */
public class PhotoViewerFragment
    extends Fragment
{
    /**
     * Bundle keys for the page's values. setCaptionsVisible rewrites the last one after the page
     * is created.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not kept in the arguments, so it is lost when the fragment is recreated. onCreateView then
     * falls back to the shared instance.
     */
    private ThumbnailCache thumbnailCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ThumbnailCache thumbnailCache)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // Set only on the object newInstance creates. A fragment built any other way starts with a
        // null cache.
        fragment.thumbnailCache = thumbnailCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        // attachToRoot is false because the pager adds the returned view itself.
        View pageView = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) pageView.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        ((TextView) pageView.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));

        ImageView photoView = pageView.findViewById(R.id.photo);
        // A long press opens the activity's context menu.
        getActivity().registerForContextMenu(photoView);

        // Null after the FragmentManager recreates the page, since only newInstance sets the
        // field.
        if (thumbnailCache == null)
        {
            thumbnailCache = ThumbnailCache.getInstance(getActivity());
        }
        String assetPath = arguments.getString(ASSET_PATH);
        // The tag is set before load so that a request finishing at any time finds the path it
        // expects. ThumbnailLoadRequest ignores the image if the tag no longer matches.
        photoView.setTag(assetPath);
        BitmapDrawable cachedImage = thumbnailCache.load(assetPath, new ThumbnailLoadRequest(photoView, assetPath));
        if (cachedImage != null)
        {
            photoView.setImageDrawable(cachedImage);
            // Clearing the tag marks the view as filled. This is the same state
            // ThumbnailLoadRequest leaves after a late load.
            photoView.setTag(null);
        }

        // No animation when the page is first built; the views simply start in the stored state.
        showCaptions(pageView, arguments.getBoolean(CAPTIONS_VISIBLE), false);
        return pageView;
    }

    /**
     * May be called before the page has a view; the view then takes the value when it is made.
     */
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // getArguments is non-null only for pages made by newInstance. The value written here also
        // survives recreation, which the captions test checks.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (getView() != null)
        {
            showCaptions(getView(), visible, animate);
        }
    }

    private void showCaptions(View pageView, boolean visible, boolean animate)
    {
        for (int captionId : new int[] { R.id.title, R.id.caption })
        {
            View captionView = pageView.findViewById(captionId);
            if (animate)
            {
                // The fade starts before the visibility change. With animate false, the views just
                // switch between VISIBLE and GONE.
                captionView.startAnimation(AnimationUtils.loadAnimation(pageView.getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
