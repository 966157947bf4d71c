/*
 * Builds TagDetailFragment instances for Dagger and fills their two injected fields. attach must
 * run first, because it looks up through the linker the bindings for the application, the network
 * helper and the superclass's members. getDependencies reports all three as member-injection
 * dependencies so the graph can link and check them. get creates a fragment with the no-argument
 * constructor and then injects it.
 */
package com.galredor.app.ui.fragments;

import com.galredor.app.ApplicationClass;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;
import com.galredor.app.util.NetworkHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a dependency from {@link com.galredor.app.ui.fragments.TagDetailFragment} to
 * its members.
 */
public final class TagDetailFragment$$InjectAdapter extends Binding<TagDetailFragment>
    implements Provider<TagDetailFragment>, MembersInjector<TagDetailFragment> {
  private Binding<ApplicationClass> applicationClass;
  private Binding<NetworkHelper> networkHelper;
  private Binding<DetailBaseFragment> supertype;

  public TagDetailFragment$$InjectAdapter() {
    // The first key is used to provide the class and the members/ key to inject it; false marks
    // the binding as not a singleton, so each get creates a new fragment.
    super("com.galredor.app.ui.fragments.TagDetailFragment", "members/com.galredor.app.ui.fragments.TagDetailFragment", false, TagDetailFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass", TagDetailFragment.class, getClass().getClassLoader());
    networkHelper = (Binding<NetworkHelper>) linker.requestBinding("com.galredor.app.util.NetworkHelper", TagDetailFragment.class, getClass().getClassLoader());
    // Requested under the members/ key, so this binding fills the fields that DetailBaseFragment
    // itself declares rather than creating a new instance.
    supertype = (Binding<DetailBaseFragment>) linker.requestBinding("members/com.galredor.app.ui.fragments.base.DetailBaseFragment", TagDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both fields and the supertype are member-injection dependencies; nothing is needed to
    // construct the fragment itself, so getBindings is left untouched.
    injectMembersBindings.add(applicationClass);
    injectMembersBindings.add(networkHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TagDetailFragment get() {
    TagDetailFragment result = new TagDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TagDetailFragment object) {
    // Fields declared here are set first, then the superclass binding fills DetailBaseFragment's
    // fields on the same object.
    object.applicationClass = applicationClass.get();
    object.networkHelper = networkHelper.get();
    supertype.injectMembers(object);
  }

}
