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
public final class GalreDorUpdateServiceImpl$$InjectAdapter extends Binding<GalreDorUpdateServiceImpl>
        implements Provider<GalreDorUpdateServiceImpl>, MembersInjector<GalreDorUpdateServiceImpl> {

    /**
     * Null until attach links it; get and injectMembers depend on it being set.
     */
    private Binding<ApplicationClass> applicationClass;

    public GalreDorUpdateServiceImpl$$InjectAdapter() {
        // Keys are the class name and the members key; false means each get returns a fresh,
        // unshared instance.
        super("com.galredor.app.services.GalreDorUpdateServiceImpl", "members/com.galredor.app.services.GalreDorUpdateServiceImpl", false, GalreDorUpdateServiceImpl.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass", GalreDorUpdateServiceImpl.class, getClass().getClassLoader());
    }

    /**
     * Used internally obtain dependency information,
     * such as for cyclical graphs.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Reported as a member dependency since it reaches the service through a field, not the
        // constructor.
        injectMembersBindings.add(applicationClass);
    }

    /**
     * Returns the fully injected instance.
     */
    @Override
    public GalreDorUpdateServiceImpl get() {
        // The field stays null between construction and injectMembers, so callers must use get or
        // inject explicitly.
        GalreDorUpdateServiceImpl result = new GalreDorUpdateServiceImpl();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(GalreDorUpdateServiceImpl object) {
        object.applicationClass = applicationClass.get();
    }

}
