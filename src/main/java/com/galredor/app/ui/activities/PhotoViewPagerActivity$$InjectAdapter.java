/*
 * Dagger adapter that creates PhotoViewPagerActivity instances and sets their bus field. The
 * linker calls attach first to obtain the Bus binding. getDependencies reports that binding as a
 * members-injection dependency, and injectMembers later reads it through bus.get(). get builds the
 * activity with its no-argument constructor and injects it straight away.
 */
package com.galredor.app.ui.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PhotoViewPagerActivity$$InjectAdapter extends Binding<PhotoViewPagerActivity>
    implements Provider<PhotoViewPagerActivity>, MembersInjector<PhotoViewPagerActivity> {
  private Binding<Bus> bus;

  public PhotoViewPagerActivity$$InjectAdapter() {
    super("com.galredor.app.ui.activities.PhotoViewPagerActivity", "members/com.galredor.app.ui.activities.PhotoViewPagerActivity", false, PhotoViewPagerActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // Fills the field that injectMembers reads, so this has to run before any injection.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PhotoViewPagerActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public PhotoViewPagerActivity get() {
    PhotoViewPagerActivity result = new PhotoViewPagerActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PhotoViewPagerActivity object) {
    object.bus = bus.get();
  }

}
