/*
 * Holds one local news section: its title, category id, API path, category object, a loaded flag
 * and the articles for that section.
 */
package com.wellavio.SinarLife.model;

import java.util.ArrayList;
import java.util.List;

public final class LocalNews {

    private String local_title;
    private String category_id;
    private String api;
    private Category category;
    /**
     * Starts false and changes only through setLoaded.
     */
    private boolean isLoaded;
    /**
     * Created empty at construction and not reassigned anywhere in this class, so getLocalList
     * never returns null and always hands out this same list; callers add articles to it in place.
     */
    private List<Article> localList = new ArrayList<>();

    public final String getLocal_title() {
        return this.local_title;
    }

    public final void setLocal_title(String local_title) {
        this.local_title = local_title;
    }

    public final String getCategory_id() {
        return this.category_id;
    }

    public final void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public final String getApi() {
        return this.api;
    }

    public final void setApi(String api) {
        this.api = api;
    }

    public final Category getCategory() {
        return this.category;
    }

    public final void setCategory(Category category) {
        this.category = category;
    }

    public final boolean isLoaded() {
        return this.isLoaded;
    }

    public final void setLoaded(boolean loaded) {
        this.isLoaded = loaded;
    }

    public final List<Article> getLocalList() {
        return this.localList;
    }
}
