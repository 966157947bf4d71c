package com.galredor.app.update;

import com.galredor.app.util.MultimediaParser;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of members and their dependencies.
 */
@SuppressWarnings("all") public final class ObtainExternalPhotosList$$InjectAdapter extends Binding<ObtainExternalPhotosList>
    implements MembersInjector<ObtainExternalPhotosList> {
  private Binding<Bus> bus;
  private Binding<MultimediaParser> multimediaParser;

  public ObtainExternalPhotosList$$InjectAdapter() {
    // A null provide key means this adapter injects members only and cannot construct the class.
    super(null, "members/com.galredor.app.update.ObtainExternalPhotosList", false, ObtainExternalPhotosList.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Binding keys are fully qualified type names; they must match the injected field types of
    // ObtainExternalPhotosList.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ObtainExternalPhotosList.class, getClass().getClassLoader());
    multimediaParser = (Binding<MultimediaParser>) linker.requestBinding("com.galredor.app.util.MultimediaParser", ObtainExternalPhotosList.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both fields are member dependencies, so the linker resolves them before injectMembers runs.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(multimediaParser);
  }

  /**
   * Injects any member fields annotated with this binding's keys.
   */
  @Override public void injectMembers(ObtainExternalPhotosList object) {
    // Each get() yields whatever instance the binding provides; this adapter does not cache.
    object.bus = bus.get();
    object.multimediaParser = multimediaParser.get();
  }

}
