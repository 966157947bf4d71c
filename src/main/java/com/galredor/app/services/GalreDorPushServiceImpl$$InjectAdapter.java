package com.galredor.app.services;

import com.galredor.app.ApplicationClass;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 */
public final class GalreDorPushServiceImpl$$InjectAdapter extends Binding<GalreDorPushServiceImpl>
        implements Provider<GalreDorPushServiceImpl>, MembersInjector<GalreDorPushServiceImpl> {

    /**
     * Set in attach and null until the linker has run, so get and injectMembers must only be
     * called after linking.
     */
    private Binding<ApplicationClass> applicationClass;

    /**
     * Registered under both the class key and the members key; false makes the binding
     * non-singleton, so every get builds a new instance.
     */
    public GalreDorPushServiceImpl$$InjectAdapter() {
        super("com.galredor.app.services.GalreDorPushServiceImpl", "members/com.galredor.app.services.GalreDorPushServiceImpl", false, GalreDorPushServiceImpl.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass", GalreDorPushServiceImpl.class, getClass().getClassLoader());
    }

    /**
     * Used internally obtain dependency information,
     * such as for cyclical graphs.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // ApplicationClass is listed only as a member dependency because it is assigned to a field
        // after construction, not passed to the constructor.
        injectMembersBindings.add(applicationClass);
    }

    /**
     * Returns the fully injected instance.
     */
    @Override
    public GalreDorPushServiceImpl get() {
        // Built with the no-arg constructor and not usable until injectMembers has filled the
        // field.
        GalreDorPushServiceImpl result = new GalreDorPushServiceImpl();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(GalreDorPushServiceImpl object) {
        object.applicationClass = applicationClass.get();
    }

}
