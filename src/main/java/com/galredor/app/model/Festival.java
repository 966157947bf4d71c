package com.galredor.app.model;

import java.util.List;

/**
 * A festival of the festival list JSON.
 */
public class Festival {

    protected long id;

    protected String name;

    /**
     * Language codes, the default language first.
     */
    protected List<String> languages;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The list is kept as passed, so the caller's order, default language first, is preserved.
     */
    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }
}
