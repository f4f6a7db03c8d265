package com.wellavio.SinarLife.helper

import com.wellavio.SinarLife.model.LocalNews

object LocalNewsHelper {

    /**
     * A saved manual arrangement wins when it is non-empty. Otherwise entries are built from the
     * stored local-news categories. If neither exists, the result is an empty list.
     */
    fun processLocalNews(prefs: PreferenceHelper): List<LocalNews> {
        val listLocalNews: ArrayList<LocalNews> = arrayListOf()
        //ni pastu nanti check kat local storage ada ke localArrange
        //kalau tarada
        val prefLocal = prefs.getLocalNewsList("PREF_MANUAL_ARRANGE_LOCALNEWS_LIST")
        if (prefLocal != null && prefLocal.size > 0) {
            listLocalNews.addAll(prefLocal)
        } else {
            //kalau takde pastu cuba check local storage category kedu tu ada ke tarada
            val pref = prefs.getCategory("PREF_KEY_LOCAL_NEWS")
            if (pref != null && pref.size > 0) {
                for (ctg in pref) {
                    // Each category maps to one entry in its stored order, and the category itself
                    // is kept as well.
                    val ln = LocalNews()
                    ln.api = ctg.api
                    ln.category_id = ctg.cat_id
                    ln.local_title = ctg.title
                    ln.category = ctg
                    listLocalNews.add(ln)
                }
            }
        }
        return listLocalNews
    }

}
