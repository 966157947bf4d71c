/*
 * Registers the application module's providers with the dependency graph. The constructor declares
 * which classes the module may inject. getBindings maps each provided type's fully qualified name
 * to a binding that calls the matching module method. All the bindings hold the same module
 * instance passed to getBindings, so they share its application reference. Each binding's
 * singleton flag decides whether the graph keeps one result or calls the module method on every
 * request; it mirrors the @Singleton marks on the module's methods.
 */
package com.galredor.app.modules;

import com.galredor.app.ApplicationClass;
import com.galredor.app.services.IPushService;
import com.galredor.app.services.IUpdateService;
import com.galredor.app.ui.IProgressDialogDismiss;
import com.galredor.app.ui.activities.PhotoViewPagerActivity;
import com.galredor.app.util.FileHelper;
import com.galredor.app.util.MultimediaParser;
import com.galredor.app.util.NetworkHelper;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for GalreDorAppModule.
 */
public final class GalreDorAppModule$$ModuleAdapter extends ModuleAdapter<GalreDorAppModule> {
  /**
   * These keys must match the injects list of GalreDorAppModule in content and order. The
   * "members/" prefix marks members-injection keys rather than provided types.
   */
  private static final String[] INJECTS = {
      "members/com.galredor.app.services.GalreDorUpdateServiceImpl", 
      "members/com.galredor.app.util.UpdateService", 
      "members/com.galredor.app.util.CheckNewVersionAsyncTask", 
      "members/com.galredor.app.util.UpdateAppAsyncTask", 
      "members/com.galredor.app.util.NetworkHelper", 
      "members/com.galredor.app.util.FileHelper", 
      "members/com.galredor.app.ApplicationClass", 
      "members/com.galredor.app.services.GalreDorPushServiceImpl", 
      "members/com.galredor.app.update.PhotoManager", 
      "members/com.galredor.app.util.MultimediaParser", 
      "members/com.galredor.app.ui.fragments.MultimediaListFragment", 
      "members/com.galredor.app.adapters.GalleryAdapter", 
      "members/com.galredor.app.ui.activities.PhotoViewPagerActivity", 
      "members/com.galredor.app.ui.fragments.MultimediaDetailFragment", 
      "members/com.galredor.app.update.ObtainExternalPhotosList", 
      "members/com.galredor.app.ui.fragments.TagDetailFragment", 
      "members/com.galredor.app.util.JSONHelper", 
  };

  /**
   * The module asks for no static field injection, so this stays empty.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * No other modules are included, so the module's bindings are only those added in getBindings.
   */
  private static final Class<?>[] INCLUDES = { };

  public GalreDorAppModule$$ModuleAdapter() {
    // Arguments in order: module class, injectable keys, static injections, then overrides false
    // so these bindings do not replace others with the same key. After that come includes,
    // complete true meaning the module claims to satisfy its own dependencies, and library true so
    // unused bindings are not reported.
    super(GalreDorAppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map, GalreDorAppModule module) {
    // Nine entries, one per provider method in the module; each key is the provided type's fully
    // qualified name and matches the first argument of that binding's super call.
    map.put("com.galredor.app.ApplicationClass", new ProvideApplicationContextProvidesAdapter(module));
    map.put("com.galredor.app.util.FileHelper", new ProvideFileHelperProvidesAdapter(module));
    map.put("com.galredor.app.util.NetworkHelper", new ProvideNetworkHelperProvidesAdapter(module));
    map.put("com.galredor.app.services.IUpdateService", new ProvideUpdateServiceProvidesAdapter(module));
    map.put("com.galredor.app.services.IPushService", new ProvidePushServiceProvidesAdapter(module));
    map.put("com.galredor.app.ui.IProgressDialogDismiss", new ProvideDialogDismissProvidesAdapter(module));
    map.put("com.galredor.app.util.MultimediaParser", new ProvideMultimediaParseProvidesAdapter(module));
    map.put("com.galredor.app.ui.activities.PhotoViewPagerActivity", new ProvidePhotoViewPagerActivityProvidesAdapter(module));
    // New binding objects are made on each getBindings call, all wrapping the same module
    // argument.
    map.put("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
  }

  /**
   * Provides dagger.internal.Binding<com.squareup.otto.Bus>
   */
  public static final class ProvideBusProvidesAdapter extends Binding<Bus> implements Provider<Bus> {
    /**
     * The module whose provideBus supplies the value; set once in the constructor and never
     * changed.
     */
    private final GalreDorAppModule module;

    public ProvideBusProvidesAdapter(GalreDorAppModule module) {
      // Arguments: the key this binding provides, null because it injects no members itself, and
      // true marking it a singleton to match @Singleton on provideBus. The last is a label naming
      // the module method, used when reporting what requires this binding.
      super("com.squareup.otto.Bus", null, true, "com.galredor.app.modules.GalreDorAppModule.provideBus()");
      this.module = module;
      // Marks the binding as library, so the graph does not flag it when no injected class uses
      // it.
      setLibrary(true);
    }

    @Override
    public Bus get() {
      // Calls the module every time it runs; reuse of one Bus comes from the singleton flag above,
      // not from this method.
      return module.provideBus();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.ui.activities.PhotoViewPagerActivity>
   */
  public static final class ProvidePhotoViewPagerActivityProvidesAdapter extends Binding<PhotoViewPagerActivity> implements Provider<PhotoViewPagerActivity> {
    private final GalreDorAppModule module;

    public ProvidePhotoViewPagerActivityProvidesAdapter(GalreDorAppModule module) {
      super("com.galredor.app.ui.activities.PhotoViewPagerActivity", null, true, "com.galredor.app.modules.GalreDorAppModule.providePhotoViewPagerActivity()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PhotoViewPagerActivity get() {
      return module.providePhotoViewPagerActivity();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.util.MultimediaParser>
   */
  public static final class ProvideMultimediaParseProvidesAdapter extends Binding<MultimediaParser> implements Provider<MultimediaParser> {
    private final GalreDorAppModule module;

    public ProvideMultimediaParseProvidesAdapter(GalreDorAppModule module) {
      super("com.galredor.app.util.MultimediaParser", null, true, "com.galredor.app.modules.GalreDorAppModule.provideMultimediaParse()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public MultimediaParser get() {
      return module.provideMultimediaParse();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.ui.IProgressDialogDismiss>
   */
  public static final class ProvideDialogDismissProvidesAdapter extends Binding<IProgressDialogDismiss> implements Provider<IProgressDialogDismiss> {
    private final GalreDorAppModule module;

    public ProvideDialogDismissProvidesAdapter(GalreDorAppModule module) {
      // Singleton flag false, matching the missing @Singleton on provideDialogDismiss, so the
      // module method runs on each request.
      super("com.galredor.app.ui.IProgressDialogDismiss", null, false, "com.galredor.app.modules.GalreDorAppModule.provideDialogDismiss()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IProgressDialogDismiss get() {
      return module.provideDialogDismiss();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.services.IPushService>
   */
  public static final class ProvidePushServiceProvidesAdapter extends Binding<IPushService> implements Provider<IPushService> {
    private final GalreDorAppModule module;

    public ProvidePushServiceProvidesAdapter(GalreDorAppModule module) {
      // Not a singleton, so each injection gets a newly built push service from
      // providePushService.
      super("com.galredor.app.services.IPushService", null, false, "com.galredor.app.modules.GalreDorAppModule.providePushService()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IPushService get() {
      return module.providePushService();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.services.IUpdateService>
   */
  public static final class ProvideUpdateServiceProvidesAdapter extends Binding<IUpdateService> implements Provider<IUpdateService> {
    private final GalreDorAppModule module;

    public ProvideUpdateServiceProvidesAdapter(GalreDorAppModule module) {
      // Not a singleton either: every request builds and injects a new update service.
      super("com.galredor.app.services.IUpdateService", null, false, "com.galredor.app.modules.GalreDorAppModule.provideUpdateService()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IUpdateService get() {
      return module.provideUpdateService();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.util.NetworkHelper>
   */
  public static final class ProvideNetworkHelperProvidesAdapter extends Binding<NetworkHelper> implements Provider<NetworkHelper> {
    private final GalreDorAppModule module;

    public ProvideNetworkHelperProvidesAdapter(GalreDorAppModule module) {
      // Singleton, so the graph reuses the first NetworkHelper and the module's inject step on it
      // runs once.
      super("com.galredor.app.util.NetworkHelper", null, true, "com.galredor.app.modules.GalreDorAppModule.provideNetworkHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public NetworkHelper get() {
      return module.provideNetworkHelper();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.util.FileHelper>
   */
  public static final class ProvideFileHelperProvidesAdapter extends Binding<FileHelper> implements Provider<FileHelper> {
    private final GalreDorAppModule module;

    public ProvideFileHelperProvidesAdapter(GalreDorAppModule module) {
      // Singleton, so provideFileHelper and its inject step run at most once per graph.
      super("com.galredor.app.util.FileHelper", null, true, "com.galredor.app.modules.GalreDorAppModule.provideFileHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FileHelper get() {
      return module.provideFileHelper();
    }
  }

  /**
   * Provides dagger.internal.Binding<com.galredor.app.ApplicationClass>
   */
  public static final class ProvideApplicationContextProvidesAdapter extends Binding<ApplicationClass> implements Provider<ApplicationClass> {
    private final GalreDorAppModule module;

    public ProvideApplicationContextProvidesAdapter(GalreDorAppModule module) {
      // Keyed by ApplicationClass even though the method is named provideApplicationContext; the
      // key, not the method name, decides what injected fields of that type receive.
      super("com.galredor.app.ApplicationClass", null, true, "com.galredor.app.modules.GalreDorAppModule.provideApplicationContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ApplicationClass get() {
      // Returns the application the module was built with, so every request yields that same
      // object.
      return module.provideApplicationContext();
    }
  }
}
