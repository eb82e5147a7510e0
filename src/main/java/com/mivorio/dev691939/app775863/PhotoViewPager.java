/*
 * ViewPager that can be inflated from XML, carrying an untyped activeItem field visible within the
 * package.
 */
package com.mivorio.dev691939.app775863;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager
    extends ViewPager
{
    Object activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
