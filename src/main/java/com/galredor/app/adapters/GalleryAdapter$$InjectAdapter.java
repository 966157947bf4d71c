package com.galredor.app.adapters;

import com.galredor.app.ui.activities.PhotoViewPagerActivity;
import com.galredor.app.util.MultimediaParser;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Code generated automatically by Dagger. Do not edit.
 */
public final class GalleryAdapter$$InjectAdapter extends Binding<GalleryAdapter> implements MembersInjector<GalleryAdapter> {
  private Binding<MultimediaParser> multimediaParser;
  private Binding<PhotoViewPagerActivity> photoViewPagerActivity;
  private Binding<Bus> bus;

  public GalleryAdapter$$InjectAdapter() {
    super(null, "members/com.galredor.app.adapters.GalleryAdapter", false, GalleryAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    multimediaParser = (Binding<MultimediaParser>) linker.requestBinding("com.galredor.app.util.MultimediaParser", GalleryAdapter.class, getClass().getClassLoader());
    photoViewPagerActivity = (Binding<PhotoViewPagerActivity>) linker.requestBinding("com.galredor.app.ui.activities.PhotoViewPagerActivity", GalleryAdapter.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GalleryAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multimediaParser);
    injectMembersBindings.add(photoViewPagerActivity);
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(GalleryAdapter object) {
    object.multimediaParser = multimediaParser.get();
    object.photoViewPagerActivity = photoViewPagerActivity.get();
    object.bus = bus.get();
  }
}
