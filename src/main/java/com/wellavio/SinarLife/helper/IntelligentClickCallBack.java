/*
 * Callback that reports whether the click count store was updated.
 */
package com.wellavio.SinarLife.helper;

public interface  IntelligentClickCallBack {

    void onIntelligentClickCallBack(boolean isUpdatedCountClickDatabase);
}
