package com.torsara.mboni.utils;

/**
 * One image of a SimpleImageBanner.
 */
public class BannerItem {

    public String imgUrl;
    public String title;

    public BannerItem(String imgUrl, String title) {
        this.imgUrl = imgUrl;
        this.title = title;
    }
}
