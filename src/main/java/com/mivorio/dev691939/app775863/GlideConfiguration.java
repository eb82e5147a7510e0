package com.mivorio.dev691939.app775863;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public void a(GlideBuilder builder)
    {
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
