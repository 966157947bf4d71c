package com.galredor.app.model;

/**
 * An entity that lists can order by name or by priority (see GalredorOrderingPolicy). Each
 * subclass keeps its own key and returns it from getId().
 */
public abstract class BaseOrdenableEntity extends BaseEntity {

    /**
     * Null until set; the parser checks for null before copying an artist name into an event.
     */
    protected String name;

    /**
     * 0 when the rack gives no priority.
     */
    protected int priority;

    public String getName() {
        return this.name;
    }

    /**
     * Stored as given; passing null puts the field back in its unset state.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Any int is kept as given; no range is enforced here.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
