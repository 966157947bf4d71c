/*
 * Performs member injection for CheckNewVersionAsyncTask, filling its update service, application
 * and network helper fields. attach must run first: it asks the linker to resolve each dependency
 * by its type-name key. getDependencies reports those three bindings as member-injection
 * dependencies. injectMembers then copies the current value of each binding into the task's
 * package-visible fields. If injectMembers is called before attach, the bindings are still null
 * and it fails.
 */
package com.galredor.app.util;

import com.galredor.app.ApplicationClass;
import com.galredor.app.services.IUpdateService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CheckNewVersionAsyncTask$$InjectAdapter extends Binding<CheckNewVersionAsyncTask>
    implements MembersInjector<CheckNewVersionAsyncTask> {
  private Binding<IUpdateService> updateService;
  private Binding<ApplicationClass> applicationClass;
  private Binding<NetworkHelper> networkHelper;

  public CheckNewVersionAsyncTask$$InjectAdapter() {
    // No provide key is passed, only a members key, so this binding can inject existing instances
    // but not create them; false means it is not a singleton.
    super(null, "members/com.galredor.app.util.CheckNewVersionAsyncTask", false, CheckNewVersionAsyncTask.class);
  }

  @Override public void attach(Linker linker) {
    updateService = (Binding<IUpdateService>) linker.requestBinding("com.galredor.app.services.IUpdateService", CheckNewVersionAsyncTask.class, getClass().getClassLoader());
    applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass", CheckNewVersionAsyncTask.class, getClass().getClassLoader());
    networkHelper = (Binding<NetworkHelper>) linker.requestBinding("com.galredor.app.util.NetworkHelper", CheckNewVersionAsyncTask.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(updateService);
    injectMembersBindings.add(applicationClass);
    injectMembersBindings.add(networkHelper);
  }

  @Override public void injectMembers(CheckNewVersionAsyncTask object) {
    object.updateService = updateService.get();
    object.applicationClass = applicationClass.get();
    object.networkHelper = networkHelper.get();
  }
}
