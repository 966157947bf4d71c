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
public final class ManagerUpdateServiceImpl$$InjectAdapter extends Binding<ManagerUpdateServiceImpl>
        implements Provider<ManagerUpdateServiceImpl>, MembersInjector<ManagerUpdateServiceImpl> {

    /**
     * Linked in attach; until then it is null and no instance can be injected.
     */
    private Binding<ApplicationClass> applicationClass;

    public ManagerUpdateServiceImpl$$InjectAdapter() {
        // Class and members keys for the service; false means get never reuses an earlier
        // instance.
        super("com.galredor.app.services.ManagerUpdateServiceImpl", "members/com.galredor.app.services.ManagerUpdateServiceImpl", false, ManagerUpdateServiceImpl.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass", ManagerUpdateServiceImpl.class, getClass().getClassLoader());
    }

    /**
     * Used internally obtain dependency information,
     * such as for cyclical graphs.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Counted as a member dependency because injection goes through a field.
        injectMembersBindings.add(applicationClass);
    }

    /**
     * Returns the fully injected instance.
     */
    @Override
    public ManagerUpdateServiceImpl get() {
        // Constructed first, then injected; the field is null until injectMembers runs.
        ManagerUpdateServiceImpl result = new ManagerUpdateServiceImpl();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(ManagerUpdateServiceImpl object) {
        object.applicationClass = applicationClass.get();
    }

}
