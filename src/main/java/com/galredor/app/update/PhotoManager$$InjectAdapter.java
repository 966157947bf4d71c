package com.galredor.app.update;

import com.galredor.app.services.IUpdateService;
import com.galredor.app.ui.IProgressDialogDismiss;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of members and their dependencies.
 */
@SuppressWarnings("all") public final class PhotoManager$$InjectAdapter extends Binding<PhotoManager>
    implements Provider<PhotoManager>, MembersInjector<PhotoManager> {
  private Binding<IProgressDialogDismiss> dialogDismiss;
  private Binding<IUpdateService> updateService;

  public PhotoManager$$InjectAdapter() {
    // Both a provide key and a members key are given, so this adapter can also build PhotoManager
    // through get().
    super("com.galredor.app.update.PhotoManager", "members/com.galredor.app.update.PhotoManager", false, PhotoManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys are fully qualified interface names and must match PhotoManager's injected fields.
    dialogDismiss = (Binding<IProgressDialogDismiss>) linker.requestBinding("com.galredor.app.ui.IProgressDialogDismiss", PhotoManager.class, getClass().getClassLoader());
    updateService = (Binding<IUpdateService>) linker.requestBinding("com.galredor.app.services.IUpdateService", PhotoManager.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dialogDismiss);
    injectMembersBindings.add(updateService);
  }

  /**
   * Injects any member fields annotated with this binding's keys.
   */
  @Override public void injectMembers(PhotoManager object) {
    object.dialogDismiss = dialogDismiss.get();
    object.updateService = updateService.get();
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override public PhotoManager get() {
    // Builds a new instance with its own thread pool, separate from the static sInstance.
    PhotoManager result = new PhotoManager();
    injectMembers(result);
    return result;
  }

}
