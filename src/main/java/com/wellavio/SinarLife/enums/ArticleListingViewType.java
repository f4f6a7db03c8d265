/*
 * Names the ten kinds of row an article listing can hold, from web banners and sliders through
 * article image layouts to ad banners.
 */
package com.wellavio.SinarLife.enums;

public enum ArticleListingViewType {
    WEBVIEW_BANNER_VIEW_TYPE,
    ARTICLE_SPECIAL_SLIDER_VIEW_TYPE,
    ARTICLE_SLIDER_VIEW_TYPE,
    ARTICLE_BIG_IMG_VIEW_TYPE,
    ARTICLE_SMALL_IMG_VIEW_TYPE,
    ARTICLE_GRID_IMG_VIEW_TYPE,
    BANNER_ADS_VIEW_TYPE,
    GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
    LOCAL_NEWS_HORIZONTAL,
    HUAWEI_BANNER_ADS_VIEW_TYPE,
}
