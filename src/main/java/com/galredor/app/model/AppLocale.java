/*
 * Holds a language with an optional fallback language; equality and hashing look only at the
 * language.
 */
package com.galredor.app.model;

public class AppLocale {

    String language;
    String fallback;

    /**
     * Creates a new AppLocale defining just the language part, without a fallback.
     * @param language the language for the entity
     */
    public AppLocale(String language) {
        this(language, null);
    }

    /**
     * Either argument may be null; both are stored as given.
     */
    public AppLocale(String language, String fallback) {
        this.language = language;
        this.fallback = fallback;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFallback() {
        return fallback;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    /**
     * Compares only language, so new AppLocale("es", "en") equals new AppLocale("es"); two null
     * languages are equal, and objects of different classes never are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppLocale appLocale = (AppLocale) o;

        if (language != null ? !language.equals(appLocale.language) : appLocale.language != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the language, with 0 for null, so locales that are equal share a hash.
        return language != null ? language.hashCode() : 0;
    }
}
