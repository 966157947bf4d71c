package com.galredor.app.model;

/**
 * Base Entity class for Galredor data objects
 */
public abstract class BaseEntity {


    /**
     * Subclasses must return a stable identifier for the object.
     */
    public abstract long getId();
}
