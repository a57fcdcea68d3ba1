/*
 * The engine's singleton: observers added to getInstance() receive each EventMessage built from an
 * id, two ints and an optional object. sendEvent notifies them on the caller's thread, while
 * postEvent and postDelayed queue an Android Message on a MessageHandler bound to the main looper,
 * and handleMessage turns it back into sendEvent there. Lazily made managers, the log dispatcher
 * and the package version lookups are reached through static getters, each synchronized so that
 * all threads share one instance.
 */
package kr.pridero.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import java.util.Observable;

import kr.pridero.core.callback.MessageCallback;
import kr.pridero.core.datafile.LoadObserver;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.state.StateManager;

/**
 * The engine's hub. Its one instance is the event hub: observers receive every EventMessage sent
 * through it, at once with sendEvent or through the main looper with postEvent. The static
 * accessors hand out the engine's managers, each made on first use.
 */
public class Kernel extends Observable implements MessageCallback
{
	protected static Kernel instance = null;
	/**
	 * Made eagerly, unlike the managers, so log and logError work before anything else is set up.
	 */
	protected static LogDispatcher logDispatcher = new LogDispatcher();
	protected static DeviceInfo device = null;
	protected static ResourceManager resourceManager = null;
	protected static StateManager sceneManager = null;
	protected static PermissionHelper permissionManager = null;
	protected static StoreLauncher externalLinks = null;
	protected static LoadObserver dataLoader = null;

	/**
	 * The handler holds this Kernel only weakly, and the static instance is what keeps it alive.
	 */
	protected MessageHandler handler = null;

	protected Kernel()
	{
		handler = new MessageHandler(this);
	}

	/**
	 * synchronized so that two threads calling at the same moment still share one Kernel.
	 */
	public static synchronized Kernel getInstance()
	{
		if (null == instance)
			instance = new Kernel();
		return instance;
	}

	//-------------------------------------------------------------------------
	// events
	//-------------------------------------------------------------------------
	public void sendEvent(int id)
	{
		sendEvent(id, 0, 0, null);
	}

	public void sendEvent(int id, int arg1)
	{
		sendEvent(id, arg1, 0, null);
	}

	public void sendEvent(int id, int arg1, int arg2)
	{
		sendEvent(id, arg1, arg2, null);
	}

	/**
	 * Observable notifies only after setChanged, and notifyObservers clears the flag again, so
	 * each call must set it anew; observers run on the calling thread, in an order Observable
	 * chooses.
	 */
	public void sendEvent(int id, int arg1, int arg2, Object data)
	{
		EventMessage msg = new EventMessage();
		msg.id = id;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.data = data;

		setChanged();
		notifyObservers(msg);
	}

	public void postEvent(int id)
	{
		postEvent(id, 0, 0, null);
	}

	public void postEvent(int id, int arg1)
	{
		postEvent(id, arg1, 0, null);
	}

	public void postEvent(int id, int arg1, int arg2)
	{
		postEvent(id, arg1, arg2, null);
	}

	/**
	 * The event is sent from the main looper, after the messages already queued there.
	 */
	public void postEvent(int id, int arg1, int arg2, Object data)
	{
		// obtainMessage packs id as what, arg1, arg2 and data as obj, and handleMessage unpacks
		// the same fields, so the posted event matches the one sendEvent would build.
		handler.sendMessage(handler.obtainMessage(id, arg1, arg2, data));
	}

	public void postDelayed(long delayMillis, int id)
	{
		// A delayed event carries no arguments and arrives on the main looper after delayMillis,
		// so 500 delays it by half a second.
		handler.sendMessageDelayed(handler.obtainMessage(id, 0, 0, null), delayMillis);
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Runs on the main looper, so observers of a posted event always run on the main thread.
		sendEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
	}

	//-------------------------------------------------------------------------
	// logging
	//-------------------------------------------------------------------------
	public static LogDispatcher getLogDispatcher()
	{
		return logDispatcher;
	}

	public static void log(String msg)
	{
		logDispatcher.logInfo(msg);
	}

	public static void logError(String msg)
	{
		logDispatcher.logError(msg);
	}

	//-------------------------------------------------------------------------
	// managers
	//-------------------------------------------------------------------------
	public static synchronized DeviceInfo getDevice()
	{
		// Each manager getter is synchronized for the same reason, and once made the manager lives
		// for the rest of the process.
		if (null == device)
			device = new DeviceInfo();
		return device;
	}

	public static synchronized ResourceManager getResourceManager()
	{
		if (null == resourceManager)
			resourceManager = new ResourceManager();
		return resourceManager;
	}

	public static synchronized StateManager getSceneManager()
	{
		if (null == sceneManager)
			sceneManager = new StateManager();
		return sceneManager;
	}

	public static synchronized PermissionHelper getPermissionManager()
	{
		if (null == permissionManager)
			permissionManager = new PermissionHelper();
		return permissionManager;
	}

	public static synchronized StoreLauncher getExternalLinks()
	{
		if (null == externalLinks)
			externalLinks = new StoreLauncher();
		return externalLinks;
	}

	public static synchronized LoadObserver getDataLoader()
	{
		if (null == dataLoader)
			dataLoader = new LoadObserver();
		return dataLoader;
	}

	//-------------------------------------------------------------------------
	// application
	//-------------------------------------------------------------------------
	protected static PackageInfo getPackageInfo(Context context)
	{
		try
		{
			// Flags 0 asks for the basic package info, which holds versionCode and versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			logError(e.getMessage());
			return null;
		}
	}

	/**
	 * 0 when the package can't be read.
	 */
	public static int getVersionCode(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return (null != info) ? info.versionCode : 0;
	}

	/**
	 * The version name, "" when the package can't be read.
	 */
	public static String getAppVersion(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		// versionName can be null when the manifest sets none, so that case also yields "".
		return (null != info && null != info.versionName) ? info.versionName : "";
	}
}
