package com.galredor.app.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.services.IUpdateService;
import com.galredor.app.ui.IProgressDialogDismiss;
import com.galredor.app.util.LanguageHelper;
import com.galredor.app.util.UpdateService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * Process-wide singleton running image downloads on a fixed pool of 8 threads and reusing
 * PhotoTask objects.
 */
public class PhotoManager {

	public static final String PHOTOS_TO_DOWNLOAD_PREFERENCES = "photosToDownload";

	/**
	 * Status indicators
	 */
	static final int DOWNLOAD_FAILED = -1;
	static final int DOWNLOAD_STARTED = 1;
	static final int DOWNLOAD_COMPLETE = 2;

	// Stores the number of cores
	private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
	private static final int KEEP_ALIVE_TIME = 1;
	// Stores the time unit value for the core pool timeout
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
	// A queue of Runnables waiting for a thread of the download pool.
	private final BlockingQueue<Runnable> mDownloadWorkQueue;
	// Sets the initial threadpool size to 8
	private static final int CORE_POOL_SIZE = 8;
	// Sets the maximum threadpool size to 8
	private static final int MAXIMUM_POOL_SIZE = 8;
	// Holds recycled PhotoTask objects for reuse
	private final Queue<PhotoTask> mPhotoTaskWorkQueue;
	// A managed pool of background download threads
	private final ThreadPoolExecutor mDownloadThreadPool;
	// Downloads started and not yet complete or failed
	private final AtomicInteger mUnfinishedDownloads = new AtomicInteger();
	/**
	 * Created in the static initializer, so every caller shares one pool; getInstance only updates
	 * the stored application.
	 */
	private static PhotoManager sInstance = null;
	static String message;

	private static ApplicationClass app;

	@Inject IUpdateService updateService;

	@Inject IProgressDialogDismiss dialogDismiss;

	// Main-thread handler that recycles tasks once they are finished or failed
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message inputMessage) {
			PhotoTask photoTask = (PhotoTask) inputMessage.obj;
			if (photoTask.getImageURL() != null) {
				URL localURL = photoTask.getImageURL();
				// Compares the URL with itself, so it always passes once the URL is non-null.
				if (photoTask.getImageURL() == localURL) {
					switch (inputMessage.what) {
					case DOWNLOAD_FAILED:
					case DOWNLOAD_COMPLETE:
						recycleTask(photoTask);
						break;
					case DOWNLOAD_STARTED:
						break;
					default:
						super.handleMessage(inputMessage);
						break;
					}
				}
			}
		}
	};

	/** Creates the download queues and the thread pool */
	public PhotoManager() {
		this.mDownloadWorkQueue = new LinkedBlockingQueue<Runnable>();
		this.mPhotoTaskWorkQueue = new LinkedBlockingQueue<PhotoTask>();
		// Core and maximum are both 8 and the queue is unbounded, so the pool never grows past 8
		// and extra downloads wait in the queue.
		this.mDownloadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
				KEEP_ALIVE_TIME_UNIT, this.mDownloadWorkQueue);
	}

	static {
		sInstance = new PhotoManager();
	}

	public static PhotoManager getInstance(ApplicationClass application) {
		if (application != null)
			app = application;
		return sInstance;
	}

	/**
	 * Handle state per PhotoTask
	 */
	@SuppressLint("HandlerLeak")
	public void handleState(PhotoTask downloadTask, int state) {
		switch (state) {
		case DOWNLOAD_FAILED:
			SharedPreferences photoPreferences = app.getSharedPreferences(PhotoManager.PHOTOS_TO_DOWNLOAD_PREFERENCES, Context.MODE_PRIVATE);
			photoPreferences.edit().putBoolean(downloadTask.getImageURL().toString(), true).commit();
			break;
		case DOWNLOAD_COMPLETE:
			int slashIndex = downloadTask.getImageURL().toString().lastIndexOf("/");
			// The file name is the text after the last '/', e.g. ".../img/a.jpg" gives "a.jpg";
			// matching names overwrite each other.
			String fileName = downloadTask.getImageURL().toString().substring(slashIndex + 1);

			FileOutputStream fileOutputStream = null;
			try {
				if (app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
					fileOutputStream = app.openFileOutput(fileName, Context.MODE_PRIVATE);
				} else {
					fileOutputStream = new FileOutputStream(app.getExternalFilesDir(null) + File.separator + fileName);
				}
				fileOutputStream.write(downloadTask.getByteBuffer());
				fileOutputStream.close();

				// Update the progressDialog if shown
				if (app.getProgressDialog() != null && app.getProgressDialog().isShowing()) {
					// Progress is changed from the download thread, one step per saved file.
					app.getProgressDialog().setProgress(app.getProgressDialog().getProgress() + 1);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				app.getSharedPreferences(PHOTOS_TO_DOWNLOAD_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(downloadTask.getImageURL().toString(), true).commit();
			} catch (IOException e) {
				e.printStackTrace();
				app.getSharedPreferences(PHOTOS_TO_DOWNLOAD_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(downloadTask.getImageURL().toString(), true).commit();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			break;
		default:
			mHandler.obtainMessage(state, downloadTask).sendToTarget();
			break;
		}

		SharedPreferences photoPreferences;
		// Finishing all downloads (NEEDED!)
		if (state != DOWNLOAD_STARTED && mUnfinishedDownloads.decrementAndGet() == 0) {
			photoPreferences = app.getSharedPreferences(PHOTOS_TO_DOWNLOAD_PREFERENCES, Context.MODE_PRIVATE);
			// Any key in the download preferences means at least one URL failed.
			if (photoPreferences.getAll().keySet().isEmpty()) {// Was completely successful
				// All pictures downloaded, now update the UI:

				if (UpdateService.getUpdateIntent() != null) {
					// When the update intent's RACK_UPDATED is not true, message keeps its old
					// value.
					if (Boolean.parseBoolean(UpdateService.getUpdateIntent().getExtras().get(GCMIntentService.RACK_UPDATED).toString())) {// And we need to update
						message = LanguageHelper.getMessageIntent(UpdateService.getUpdateIntent(), app);
					}
				} else {
					message = app.getString(R.string.catalog_data_updated_message);
				}
			} else {// There were some failures while downloading, so the user is alerted
				message = app.getString(R.string.catalog_data_updated_with_failures_message);
			}

			// Dismisses the progress dialog and shows the result on the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Injection happens here, on the main thread, just before the dialog is
					// dismissed.
					app.getApplicationGraph().inject(PhotoManager.this);
					if (dialogDismiss != null) {
						dialogDismiss.dismissDialog();
					}
					Toast.makeText(app, message, Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	/**
	 * Cancels all Threads in the ThreadPool
	 */
	public static void cancelAll() {

		/*
		 * Creates an array of tasks that's the same size as the thread pool work queue.
		 */
		PhotoTask[] runnableArray = new PhotoTask[sInstance.mDownloadWorkQueue.size()];

		// Copies the queued tasks into the array
		sInstance.mDownloadWorkQueue.toArray(runnableArray);

		// Gets the number of elements in the array
		int runnableArraylen = runnableArray.length;

		/*
		 * Iterates over the array of tasks and interrupts each thread that is not null, synchronizing on the manager
		 * instance.
		 */
		synchronized (sInstance) {
			// Iterates over the array of tasks, interrupting each pending Thread
			for (int runnableArrayIndex = 0; runnableArrayIndex < runnableArraylen; runnableArrayIndex++) {
				// Gets the Thread of the task in the array.
				Thread downloadThread = runnableArray[runnableArrayIndex].mThreadThis;

				// Checks if it exists and that its not null
				if (null != downloadThread) {
					// Interrupts the current thread
					downloadThread.interrupt();
				}
			}
		}

	}

	/**
	 * Stops a download thread and removes it from the threadpool
	 * 
	 * @param pictureURL
	 *            The URL of the download to stop
	 */
	public static void removeDownload(PhotoTask downloaderTask, URL pictureURL) {
		// If the Thread object still exists and the download matches the specified URL
		if (downloaderTask != null && downloaderTask.getImageURL().equals(pictureURL)) {
			/*
			 * Locks on the manager instance and interrupts the thread the PhotoTask is running on.
			 */
			synchronized (sInstance) {
				// Gets the Thread that the PhotoTask is running on
				Thread threadThis = downloaderTask.getCurrentThread();
				// If the Thread exists, posts an interrupt to it
				if (null != threadThis) {
					threadThis.interrupt();
				}
			}
			/*
			 * Removes the runnable from the thread pool's work queue.
			 */
			if (sInstance.mDownloadThreadPool.remove(downloaderTask.getHTTPDownloadRunnable())) {
				sInstance.mUnfinishedDownloads.decrementAndGet();
			}
		}
	}

	/**
	 * This method starts an image download or queues up a new download if all threads in the pool are active.
	 * 
	 * @param pictureURL
	 *            The java.net.URL of the file that you want to download.
	 * @return The PhotoTask instantiated to download the image.
	 */
	public static PhotoTask startDownload(URL pictureURL) {
		// Reuses a recycled task when one is free, otherwise creates one.
		PhotoTask downloadTask = sInstance.mPhotoTaskWorkQueue.poll();
		if (downloadTask == null) {
			downloadTask = new PhotoTask(app);
		}

		// Initializes the task
		downloadTask.initializeDownloaderTask(sInstance, pictureURL);

		// Adds the download to the thread pool
		sInstance.mUnfinishedDownloads.incrementAndGet();
		sInstance.mDownloadThreadPool.execute(downloadTask.getHTTPDownloadRunnable());

		// Returns a task object, either newly-created or one from the task queue
		return downloadTask;
	}

	/**
	 * Recycles a task after use by clearing its contents and putting it back in the queue.
	 * 
	 * @param downloadTask
	 *            The task to recycle
	 */
	void recycleTask(PhotoTask downloadTask) {
		// The task is cleared before it is queued, so a polled task never carries old data.
		downloadTask.recycle();
		mPhotoTaskWorkQueue.offer(downloadTask);
	}

}
