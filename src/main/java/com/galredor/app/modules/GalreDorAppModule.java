/*
 * Supplies the app's shared objects to the dependency graph from one ApplicationClass instance.
 * Most providers build an object with new, have the application's graph fill its injected members,
 * then return it. So the application's graph must be available by the time any such provider runs.
 */
package com.galredor.app.modules;

import com.galredor.app.ApplicationClass;
import com.galredor.app.adapters.GalleryAdapter;
import com.galredor.app.services.IPushService;
import com.galredor.app.services.IUpdateService;
import com.galredor.app.services.GalreDorPushServiceImpl;
import com.galredor.app.services.GalreDorUpdateServiceImpl;
import com.galredor.app.ui.IProgressDialogDismiss;
import com.galredor.app.ui.activities.PhotoViewPagerActivity;
import com.galredor.app.ui.fragments.MultimediaDetailFragment;
import com.galredor.app.ui.fragments.MultimediaListFragment;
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
 * Every class listed in injects must also appear in INJECTS of GalreDorAppModule$$ModuleAdapter,
 * with the "members/" prefix. library=true allows bindings that no listed class uses.
 */
@dagger.Module(injects = {
								GalreDorUpdateServiceImpl.class, UpdateService.class, CheckNewVersionAsyncTask.class,
								UpdateAppAsyncTask.class, NetworkHelper.class, FileHelper.class, ApplicationClass.class,
								GalreDorPushServiceImpl.class, PhotoManager.class, MultimediaParser.class,MultimediaListFragment.class,
								GalleryAdapter.class,PhotoViewPagerActivity.class,MultimediaDetailFragment.class,ObtainExternalPhotosList.class,
								TagDetailFragment.class, JSONHelper.class},
		library=true)
public class GalreDorAppModule {

	// Set once in the constructor; the providers that inject reach the graph through it.
	private final ApplicationClass application;

	public GalreDorAppModule(ApplicationClass application) {
		this.application = application;
	}

	@Provides @Singleton
	public ApplicationClass provideApplicationContext() {
		// Returns the object passed to the constructor, so the graph's ApplicationClass is that
		// exact instance.
		return application;
	}

	@Provides @Singleton
	public FileHelper provideFileHelper() {
		FileHelper fileHelper = new FileHelper();
		// Fills the new helper's own injected fields before it is returned; with @Singleton this
		// happens once for the shared instance.
		application.getApplicationGraph().inject(fileHelper);
		return fileHelper;
	}

	@Provides @Singleton
	public NetworkHelper provideNetworkHelper() {
		NetworkHelper networkHelper = new NetworkHelper();
		application.getApplicationGraph().inject(networkHelper);
		return networkHelper;
	}

	// No @Singleton, so each injection point gets a new service built and injected here.
	@Provides
	public IUpdateService provideUpdateService() {
		IUpdateService updateService = new GalreDorUpdateServiceImpl();
		// Injects through the IUpdateService reference; the members filled are those of the
		// object's runtime class, GalreDorUpdateServiceImpl, which the injects list names.
		application.getApplicationGraph().inject(updateService);
		return updateService;
	}

	@Provides
	public IPushService providePushService() {
		IPushService pushService = new GalreDorPushServiceImpl();
		application.getApplicationGraph().inject(pushService);
		return pushService;
	}

	@Provides
	public IProgressDialogDismiss provideDialogDismiss() {
		return null;
	}


	@Provides @Singleton
	public MultimediaParser provideMultimediaParse() {
		MultimediaParser multimediaParser = new MultimediaParser();
		application.getApplicationGraph().inject(multimediaParser);
		return multimediaParser;
	}

	@Provides @Singleton
	public PhotoViewPagerActivity providePhotoViewPagerActivity() {
		PhotoViewPagerActivity photoViewPagerActivity = new PhotoViewPagerActivity();
		application.getApplicationGraph().inject(photoViewPagerActivity);
		return photoViewPagerActivity;
	}

	@Provides @Singleton
	public Bus provideBus() {
		// Creates the one event bus the graph shares, since @Singleton keeps the first result.
		return new Bus();
	}

}
