/*
 * Wires Dagger's object graph into MultimediaDetailFragment. attach asks the linker for the Bus,
 * the ApplicationClass and the members binding of DetailBaseFragment, and getDependencies reports
 * all three as member-injection dependencies. injectMembers fills this class's two fields and then
 * hands the object to the supertype binding for the inherited ones, while get builds a new
 * fragment and injects it. attach has to run before get or injectMembers, because the three
 * bindings stay null until it does.
 */
package com.galredor.app.ui.fragments;

import com.galredor.app.ApplicationClass;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MultimediaDetailFragment$$InjectAdapter extends Binding<MultimediaDetailFragment> implements Provider<MultimediaDetailFragment>, MembersInjector<MultimediaDetailFragment> {
  private Binding<Bus> bus;
  private Binding<ApplicationClass> applicationClass;
  private Binding<DetailBaseFragment> supertype;

  public MultimediaDetailFragment$$InjectAdapter() {
    // The false flag makes this binding a non-singleton, so each call to get builds a new
    // fragment.
    super("com.galredor.app.ui.fragments.MultimediaDetailFragment", "members/com.galredor.app.ui.fragments.MultimediaDetailFragment", false, MultimediaDetailFragment.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MultimediaDetailFragment.class, getClass().getClassLoader());
    applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass", MultimediaDetailFragment.class, getClass().getClassLoader());
    // The members key asks only for injection of DetailBaseFragment's fields, not for a way to
    // construct one, because the fragment itself is built here.
    supertype = (Binding<DetailBaseFragment>) linker.requestBinding("members/com.galredor.app.ui.fragments.base.DetailBaseFragment", MultimediaDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(applicationClass);
    injectMembersBindings.add(supertype);
  }

  @Override public MultimediaDetailFragment get() {
    MultimediaDetailFragment result = new MultimediaDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MultimediaDetailFragment object) {
    object.bus = bus.get();
    object.applicationClass = applicationClass.get();
    // This class's own fields are set first, then the inherited ones, so both levels are filled on
    // the same object.
    supertype.injectMembers(object);
  }

}
