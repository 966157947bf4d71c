/*
 * Supplies the application's shared objects to the dependency graph. Most provider methods create
 * an object, fill its @Inject fields through the application's own graph, and return it. Those
 * marked @Singleton are built once; the rest are built on every request.
 */
package com.galredor.app.modules;

import com.galredor.app.ApplicationClass;
import com.galredor.app.adapters.GalleryAdapter;
import com.galredor.app.services.IPushService;
import com.galredor.app.services.IUpdateService;
import com.galredor.app.services.ManagerPushServiceImpl;
import com.galredor.app.services.ManagerUpdateServiceImpl;
import com.galredor.app.ui.IProgressDialogDismiss;
import com.galredor.app.ui.activities.PhotoViewPagerActivity;
import com.galredor.app.ui.fragments.MultimediaDetailFragment;
import com.galredor.app.ui.fragments.TagDetailFragment;
import com.galredor.app.update.ObtainExternalPhotosList;
import com.galredor.app.update.PhotoManager;
import com.galredor.app.util.CheckNewVersionAsyncTask;
import com.galredor.app.util.FileHelper;
import com.galredor.app.util.JSONHelper;
import com.galredor.app.util.MultimediaParser;
import com.galredor.app.util.NetworkHelper;
import com.galredor.app.util.UpdateAppAsyncTask;
import com.galredor.app.util.UpdateService;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * library = true keeps bindings that nothing consumes from being reported as errors. injects lists
 * the entry points for members injection and is mirrored, in the same order, by the adapter's key
 * list.
 */
@dagger.Module(library = true, injects = {
        ManagerUpdateServiceImpl.class,
        UpdateService.class,
        CheckNewVersionAsyncTask.class,
        UpdateAppAsyncTask.class,
        NetworkHelper.class,
        ApplicationClass.class,
        FileHelper.class,
        JSONHelper.class,
        ManagerPushServiceImpl.class,
        GalreDorAppModule.class,
        PhotoManager.class,
        MultimediaParser.class,
        GalleryAdapter.class,
        PhotoViewPagerActivity.class,
        MultimediaDetailFragment.class,
        ObtainExternalPhotosList.class,
        TagDetailFragment.class})
public class ManagerModule {
    // Held for the module's lifetime. Every provider that builds an object uses it to reach the
    // application graph for field injection.
    private final ApplicationClass application;

    public ManagerModule(ApplicationClass application) {
        this.application = application;
    }

    // Returns the object passed to the constructor, so every request yields that same application
    // whether or not it is scoped.
    @Provides
    @Singleton
    public ApplicationClass provideApplicationContext() {
        return application;
    }


    @Provides
    @Singleton
    public ManagerUpdateServiceImpl provideManagerUpdateServiceImpl() {
        ManagerUpdateServiceImpl impl = new ManagerUpdateServiceImpl();
        // Fills the new object's @Inject fields from the application's graph before it is
        // returned, so callers receive a fully injected instance.
        application.getApplicationGraph().inject(impl);
        return impl;
    }

    @Provides
    @Singleton
    public FileHelper provideFileHelper() {
        FileHelper fileHelper = new FileHelper();
        application.getApplicationGraph().inject(fileHelper);
        return fileHelper;
    }


    @Provides
    @Singleton
    public NetworkHelper provideNetworkHelper() {
        NetworkHelper networkHelper = new NetworkHelper();
        application.getApplicationGraph().inject(networkHelper);
        return networkHelper;
    }

    @Provides
    @Singleton
    public JSONHelper provideJsonHelper() {
        JSONHelper jsonHelper = new JSONHelper();
        application.getApplicationGraph().inject(jsonHelper);
        return jsonHelper;
    }

    // Unscoped and independent of provideManagerUpdateServiceImpl(). Every IUpdateService request
    // builds and injects another ManagerUpdateServiceImpl.
    @Provides
    public IUpdateService provideUpdateService() {
        ManagerUpdateServiceImpl impl = new ManagerUpdateServiceImpl();
        application.getApplicationGraph().inject(impl);
        return impl;
    }

    // Unscoped: each request gets a new ManagerPushServiceImpl.
    @Provides
    public IPushService providePushService() {
        ManagerPushServiceImpl impl = new ManagerPushServiceImpl();
        application.getApplicationGraph().inject(impl);
        return impl;
    }

    @Provides
    public GalreDorAppModule provideGalreDorAppModule() {
        // Builds a second GalreDorAppModule around the same application and injects its fields. The
        // instance is new on every request.
        GalreDorAppModule appModule = new GalreDorAppModule(application);
        application.getApplicationGraph().inject(appModule);
        return appModule;
    }

    @Provides
    public IProgressDialogDismiss provideDialogDismiss() {
        return null;
    }

    // Unscoped: each request yields a separately injected PhotoManager, so state held in one is
    // not visible through another.
    @Provides
    public PhotoManager providePhotoManager() {
        PhotoManager manager = new PhotoManager();
        application.getApplicationGraph().inject(manager);
        return manager;
    }

    @Provides
    @Singleton
    public MultimediaParser provideMultimediaParse() {
        MultimediaParser multimediaParser = new MultimediaParser();
        application.getApplicationGraph().inject(multimediaParser);
        return multimediaParser;
    }

    @Provides
    @Singleton
    public PhotoViewPagerActivity providePhotoViewPagerActivity() {
        PhotoViewPagerActivity photoViewPagerActivity = new PhotoViewPagerActivity();
        application.getApplicationGraph().inject(photoViewPagerActivity);
        return photoViewPagerActivity;
    }

    // One Otto Bus for the whole graph. Posts reach only subscribers registered on the same Bus,
    // so sharing this instance lets injected classes exchange events. new Bus() uses Otto's
    // default main-thread enforcement.
    @Provides
    @Singleton
    public Bus provideBus() {
        return new Bus();
    }
}
