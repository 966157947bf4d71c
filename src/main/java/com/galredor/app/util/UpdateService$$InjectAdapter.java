package com.galredor.app.util;

import com.galredor.app.ApplicationClass;
import com.galredor.app.services.IUpdateService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that provides and injects {@link UpdateService}.
 */
public final class UpdateService$$InjectAdapter extends Binding<UpdateService>
    implements Provider<UpdateService>, MembersInjector<UpdateService> {
  private Binding<IUpdateService> updateService;
  private Binding<ApplicationClass> applicationClass;
  private Binding<NetworkHelper> networkHelper;

  public UpdateService$$InjectAdapter() {
    // Provides instances as well as member injection, keyed by the fully qualified class name.
    super("com.galredor.app.util.UpdateService", "members/com.galredor.app.util.UpdateService", false, UpdateService.class);
  }

  /**
   * Initialize this binding with the three linked bindings that provide the dependencies for {@link UpdateService}.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is a fully qualified type name; renaming any of these classes requires updating the
    // matching string.
    updateService = (Binding<IUpdateService>) linker.requestBinding("com.galredor.app.services.IUpdateService", UpdateService.class, getClass().getClassLoader());
    applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass", UpdateService.class, getClass().getClassLoader());
    networkHelper = (Binding<NetworkHelper>) linker.requestBinding("com.galredor.app.util.NetworkHelper", UpdateService.class, getClass().getClassLoader());
  }

  /**
   * Add the dependencies required to satisfy this binding to the specified set.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(updateService);
    injectMembersBindings.add(applicationClass);
    injectMembersBindings.add(networkHelper);
  }

  /**
   * Create a new instance, inject its dependencies and return it.
   */
  @Override
  public UpdateService get() {
    // Builds the service with its no-argument constructor, then injects the fields; attach must
    // have run first.
    UpdateService result = new UpdateService();
    injectMembers(result);
    return result;
  }

  /**
   * Inject the dependencies into the supplied object.
   */
  @Override public void injectMembers(UpdateService object) {
    // Same three fields that onCreate fills through the application graph.
    object.updateService = updateService.get();
    object.applicationClass = applicationClass.get();
    object.networkHelper = networkHelper.get();
  }
}
