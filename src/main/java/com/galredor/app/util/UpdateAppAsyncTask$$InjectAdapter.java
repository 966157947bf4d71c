package com.galredor.app.util;

import com.galredor.app.services.IUpdateService;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding that provides member injection for {@link UpdateAppAsyncTask}.
 */
public final class UpdateAppAsyncTask$$InjectAdapter extends Binding<UpdateAppAsyncTask>
    implements MembersInjector<UpdateAppAsyncTask> {
  private Binding<IUpdateService> updateService;
  private Binding<Bus> bus;

  /**
   * Provides no instance (null provide key), only member injection.
   */
  public UpdateAppAsyncTask$$InjectAdapter() {
    super(null, "members/com.galredor.app.util.UpdateAppAsyncTask", false, UpdateAppAsyncTask.class);
  }

  /**
   * Initialize this binding with the two linked bindings that provide the dependencies for {@link UpdateAppAsyncTask}.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Bindings are resolved by fully qualified type name, so renaming IUpdateService or Bus
    // requires updating these keys.
    updateService = (Binding<IUpdateService>) linker.requestBinding("com.galredor.app.services.IUpdateService", UpdateAppAsyncTask.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UpdateAppAsyncTask.class, getClass().getClassLoader());
  }

  /**
   * Add the dependencies required to satisfy this binding to the specified set.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Both are member-injection dependencies and must be linked before injectMembers runs.
    injectMembersBindings.add(updateService);
    injectMembersBindings.add(bus);
  }

  /**
   * Inject the dependencies into the supplied object.
   */
  @Override public void injectMembers(UpdateAppAsyncTask object) {
    // Overwrites the package-private fields; attach must have run first or these bindings are
    // null.
    object.updateService = updateService.get();
    object.bus = bus.get();
  }
}
