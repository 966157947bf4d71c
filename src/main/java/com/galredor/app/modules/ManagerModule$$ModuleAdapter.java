/*
 * Connects the dependency graph to ManagerModule. It describes the module and registers one
 * Binding per provider method, keyed by the fully qualified name of the type that method supplies.
 * getBindings fills the graph's map with thirteen adapters, and each one holds the module instance
 * it was given. Each adapter's get() forwards to the matching ManagerModule method. Whether a
 * result is reused is set by the singleton flag passed to each Binding constructor, which matches
 * whether that provider method carries @Singleton. Every adapter also marks itself as a library
 * binding.
 */
package com.galredor.app.modules;

import com.galredor.app.ApplicationClass;
import com.galredor.app.services.IPushService;
import com.galredor.app.services.IUpdateService;
import com.galredor.app.services.ManagerUpdateServiceImpl;
import com.galredor.app.ui.IProgressDialogDismiss;
import com.galredor.app.ui.activities.PhotoViewPagerActivity;
import com.galredor.app.update.PhotoManager;
import com.galredor.app.util.FileHelper;
import com.galredor.app.util.JSONHelper;
import com.galredor.app.util.MultimediaParser;
import com.galredor.app.util.NetworkHelper;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * A {@link ModuleAdapter} for {@link com.galredor.app.modules.ManagerModule}: lists the
 * injectable types and registers one binding per provider method.
 */
public final class ManagerModule$$ModuleAdapter extends ModuleAdapter<ManagerModule> {
  /**
   * Members-injection keys, with the members/ prefix, for the seventeen classes in the module's
   * injects attribute, in the same order. These are the entry points this module declares for
   * inject() calls, so adding a class there means adding its key here too.
   */
  private static final String[] INJECTS = { "members/com.galredor.app.services.ManagerUpdateServiceImpl", "members/com.galredor.app.util.UpdateService", "members/com.galredor.app.util.CheckNewVersionAsyncTask", "members/com.galredor.app.util.UpdateAppAsyncTask", "members/com.galredor.app.util.NetworkHelper", "members/com.galredor.app.ApplicationClass", "members/com.galredor.app.util.FileHelper", "members/com.galredor.app.util.JSONHelper", "members/com.galredor.app.services.ManagerPushServiceImpl", "members/com.galredor.app.modules.GalreDorAppModule", "members/com.galredor.app.update.PhotoManager", "members/com.galredor.app.util.MultimediaParser", "members/com.galredor.app.adapters.GalleryAdapter", "members/com.galredor.app.ui.activities.PhotoViewPagerActivity", "members/com.galredor.app.ui.fragments.MultimediaDetailFragment", "members/com.galredor.app.update.ObtainExternalPhotosList", "members/com.galredor.app.ui.fragments.TagDetailFragment", };
  /**
   * Empty: the module asks for no static-field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {

    
  };
  /**
   * Empty: the module includes no other modules.
   */
  private static final Class<?>[] INCLUDES = {

    
  };

  public ManagerModule$$ModuleAdapter() {
    // Arguments in order are module class, entry points, static injections, overrides=false (these
    // bindings do not replace others under the same key), includes, complete=true (the module's
    // own dependencies are expected to resolve without other modules) and library=true (bindings
    // nothing consumes are not reported as errors).
    super(ManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, true /*library*/);
  }

  /**
   * Registers bindings under provide keys, which are plain class names without the members/
   * prefix. Each key is put once; a second put under the same key would replace the first binding
   * in the map.
   */
  @Override public void getBindings(Map<String, Binding<?>> map, ManagerModule module) {
    map.put("com.galredor.app.ApplicationClass", new ProvideApplicationContextProvidesAdapter(module));
    map.put("com.galredor.app.services.ManagerUpdateServiceImpl", new ProvideManagerUpdateServiceImplProvidesAdapter(module));
    map.put("com.galredor.app.util.FileHelper", new ProvideFileHelperProvidesAdapter(module));
    map.put("com.galredor.app.util.NetworkHelper", new ProvideNetworkHelperProvidesAdapter(module));
    map.put("com.galredor.app.util.JSONHelper", new ProvideJsonHelperProvidesAdapter(module));
    // IUpdateService is its own key with its own adapter, separate from the
    // ManagerUpdateServiceImpl key registered above.
    map.put("com.galredor.app.services.IUpdateService", new ProvideUpdateServiceProvidesAdapter(module));
    map.put("com.galredor.app.services.IPushService", new ProvidePushServiceProvidesAdapter(module));
    map.put("com.galredor.app.modules.GalreDorAppModule", new ProvideGalreDorAppModuleProvidesAdapter(module));
    map.put("com.galredor.app.ui.IProgressDialogDismiss", new ProvideDialogDismissProvidesAdapter(module));
    map.put("com.galredor.app.update.PhotoManager", new ProvidePhotoManagerProvidesAdapter(module));
    map.put("com.galredor.app.util.MultimediaParser", new ProvideMultimediaParseProvidesAdapter(module));
    map.put("com.galredor.app.ui.activities.PhotoViewPagerActivity", new ProvidePhotoViewPagerActivityProvidesAdapter(module));
    map.put("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
  }

  
  /**
   * Binds Otto's Bus. Like every adapter below, it keeps the module and delegates get() to exactly
   * one provider method.
   */
  public static final class ProvideBusProvidesAdapter extends Binding<Bus>
      implements Provider<Bus> {
    private final ManagerModule module;

    public ProvideBusProvidesAdapter(ManagerModule module) {
      // Arguments are the provide key and a null members key, because the object comes from a
      // method rather than from field injection. Next is singleton=true, so the graph keeps the
      // first Bus and hands it to every injection point. Last is the provider method named in
      // dependency error messages.
      super("com.squareup.otto.Bus", null, true, "com.galredor.app.modules.ManagerModule.provideBus()");
      this.module = module;
      // Library binding: no error is raised if nothing in the graph consumes it.
      setLibrary(true);
    }

    @Override
    public Bus get() {
      // provideBus() builds a new Bus on every call, so reuse of one Bus comes only from the
      // singleton flag above.
      return module.provideBus();
    }
  }

  
  /**
   * Singleton binding that forwards to providePhotoViewPagerActivity().
   */
  public static final class ProvidePhotoViewPagerActivityProvidesAdapter extends Binding<PhotoViewPagerActivity>
      implements Provider<PhotoViewPagerActivity> {
    private final ManagerModule module;

    public ProvidePhotoViewPagerActivityProvidesAdapter(ManagerModule module) {
      super("com.galredor.app.ui.activities.PhotoViewPagerActivity", null, true, "com.galredor.app.modules.ManagerModule.providePhotoViewPagerActivity()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PhotoViewPagerActivity get() {
      return module.providePhotoViewPagerActivity();
    }
  }

  
  /**
   * Singleton binding: the graph holds one MultimediaParser.
   */
  public static final class ProvideMultimediaParseProvidesAdapter extends Binding<MultimediaParser>
      implements Provider<MultimediaParser> {
    private final ManagerModule module;

    public ProvideMultimediaParseProvidesAdapter(ManagerModule module) {
      super("com.galredor.app.util.MultimediaParser", null, true, "com.galredor.app.modules.ManagerModule.provideMultimediaParse()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public MultimediaParser get() {
      return module.provideMultimediaParse();
    }
  }

  
  public static final class ProvidePhotoManagerProvidesAdapter extends Binding<PhotoManager>
      implements Provider<PhotoManager> {
    private final ManagerModule module;

    public ProvidePhotoManagerProvidesAdapter(ManagerModule module) {
      // Singleton flag false: every request calls providePhotoManager() again and gets a new,
      // separately injected PhotoManager.
      super("com.galredor.app.update.PhotoManager", null, false, "com.galredor.app.modules.ManagerModule.providePhotoManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PhotoManager get() {
      return module.providePhotoManager();
    }
  }

  
  public static final class ProvideDialogDismissProvidesAdapter extends Binding<IProgressDialogDismiss>
      implements Provider<IProgressDialogDismiss> {
    private final ManagerModule module;

    public ProvideDialogDismissProvidesAdapter(ManagerModule module) {
      // Not a singleton, so each injection point calls provideDialogDismiss() again.
      super("com.galredor.app.ui.IProgressDialogDismiss", null, false, "com.galredor.app.modules.ManagerModule.provideDialogDismiss()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IProgressDialogDismiss get() {
      return module.provideDialogDismiss();
    }
  }

  
  public static final class ProvideGalreDorAppModuleProvidesAdapter extends Binding<GalreDorAppModule>
      implements Provider<GalreDorAppModule> {
    private final ManagerModule module;

    public ProvideGalreDorAppModuleProvidesAdapter(ManagerModule module) {
      // Singleton flag false: each get() builds a new GalreDorAppModule.
      super("com.galredor.app.modules.GalreDorAppModule", null, false, "com.galredor.app.modules.ManagerModule.provideGalreDorAppModule()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public GalreDorAppModule get() {
      return module.provideGalreDorAppModule();
    }
  }

  
  public static final class ProvidePushServiceProvidesAdapter extends Binding<IPushService>
      implements Provider<IPushService> {
    private final ManagerModule module;

    public ProvidePushServiceProvidesAdapter(ManagerModule module) {
      // Unscoped: each injected IPushService is its own ManagerPushServiceImpl.
      super("com.galredor.app.services.IPushService", null, false, "com.galredor.app.modules.ManagerModule.providePushService()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IPushService get() {
      return module.providePushService();
    }
  }

  
  public static final class ProvideUpdateServiceProvidesAdapter extends Binding<IUpdateService>
      implements Provider<IUpdateService> {
    private final ManagerModule module;

    public ProvideUpdateServiceProvidesAdapter(ManagerModule module) {
      // Unscoped, unlike the ManagerUpdateServiceImpl binding. Two fields of type IUpdateService
      // receive two different objects, and neither is the singleton held under the concrete class
      // key.
      super("com.galredor.app.services.IUpdateService", null, false, "com.galredor.app.modules.ManagerModule.provideUpdateService()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IUpdateService get() {
      return module.provideUpdateService();
    }
  }

  
  public static final class ProvideJsonHelperProvidesAdapter extends Binding<JSONHelper>
      implements Provider<JSONHelper> {
    private final ManagerModule module;

    public ProvideJsonHelperProvidesAdapter(ManagerModule module) {
      // Singleton: JSONHelper is built and injected once, on first request.
      super("com.galredor.app.util.JSONHelper", null, true, "com.galredor.app.modules.ManagerModule.provideJsonHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JSONHelper get() {
      return module.provideJsonHelper();
    }
  }

  
  public static final class ProvideNetworkHelperProvidesAdapter extends Binding<NetworkHelper>
      implements Provider<NetworkHelper> {
    private final ManagerModule module;

    public ProvideNetworkHelperProvidesAdapter(ManagerModule module) {
      // Singleton, as are the FileHelper and ManagerUpdateServiceImpl bindings below.
      super("com.galredor.app.util.NetworkHelper", null, true, "com.galredor.app.modules.ManagerModule.provideNetworkHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public NetworkHelper get() {
      return module.provideNetworkHelper();
    }
  }

  
  public static final class ProvideFileHelperProvidesAdapter extends Binding<FileHelper>
      implements Provider<FileHelper> {
    private final ManagerModule module;

    public ProvideFileHelperProvidesAdapter(ManagerModule module) {
      super("com.galredor.app.util.FileHelper", null, true, "com.galredor.app.modules.ManagerModule.provideFileHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FileHelper get() {
      return module.provideFileHelper();
    }
  }

  
  public static final class ProvideManagerUpdateServiceImplProvidesAdapter extends Binding<ManagerUpdateServiceImpl>
      implements Provider<ManagerUpdateServiceImpl> {
    private final ManagerModule module;

    public ProvideManagerUpdateServiceImplProvidesAdapter(ManagerModule module) {
      // Singleton under the concrete class key only; requests for IUpdateService do not reach this
      // binding.
      super("com.galredor.app.services.ManagerUpdateServiceImpl", null, true, "com.galredor.app.modules.ManagerModule.provideManagerUpdateServiceImpl()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ManagerUpdateServiceImpl get() {
      return module.provideManagerUpdateServiceImpl();
    }
  }

  
  public static final class ProvideApplicationContextProvidesAdapter extends Binding<ApplicationClass>
      implements Provider<ApplicationClass> {
    private final ManagerModule module;

    public ProvideApplicationContextProvidesAdapter(ManagerModule module) {
      // Marked singleton, although provideApplicationContext() returns the module's stored
      // application on every call anyway.
      super("com.galredor.app.ApplicationClass", null, true, "com.galredor.app.modules.ManagerModule.provideApplicationContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ApplicationClass get() {
      return module.provideApplicationContext();
    }
  }
}
