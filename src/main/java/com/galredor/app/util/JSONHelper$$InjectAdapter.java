package com.galredor.app.util;

import com.galredor.app.ApplicationClass;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.galredor.app.util.JSONHelper
 */
public final class JSONHelper$$InjectAdapter extends Binding<JSONHelper> implements Provider<JSONHelper>, MembersInjector<JSONHelper> {
  /**
   * Binding for the injected field; it is set in attach and read in injectMembers.
   */
  private Binding<ApplicationClass> applicationClass; 

  public JSONHelper$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get returns a fresh
    // JSONHelper with an empty map.
    super("com.galredor.app.util.JSONHelper", "members/com.galredor.app.util.JSONHelper", false, JSONHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
    // Must run before get or injectMembers, otherwise applicationClass is still null.
    applicationClass = (Binding<ApplicationClass>)linker.requestBinding("com.galredor.app.ApplicationClass", JSONHelper.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve bindings from a linker.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members dependency, since JSONHelper is built with its no-argument
    // constructor.
    injectMembersBindings.add(applicationClass);
  }

  /**
   * Returns the fully provisioned instance.
   */
  @Override public JSONHelper get() {
    // The helper is created first and its field is injected afterwards, so the constructor must
    // not use applicationClass.
    JSONHelper result = new JSONHelper();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance, 
   * satisfying its dependencies.
   */
  @Override public void injectMembers(JSONHelper object) {
    object.applicationClass = applicationClass.get();
  }
}
