/*
 * A singleton registry that builds each application subsystem, keys it by an integer ID, and
 * relays lifecycle callbacks to it. The first getInstance call runs init, which creates fifteen
 * systems. It records them in a TreeMap for lookup and in a list kept in registration order.
 * onCreate copies that list in reverse, so onDestroy tears systems down in the opposite order to
 * the one they were created in. onStart, onStop, onPause and onResume walk the forward list. A
 * system that throws is passed to ErrorHandler and the loop goes on.
 */
package com.cyvotia.app184957;

import android.content.Context;

import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.systems.AdSystem;
import com.cyvotia.app184957.systems.AnalyticsSystem;
import com.cyvotia.app184957.systems.CacheSystem;
import com.cyvotia.app184957.systems.ConfigSystem;
import com.cyvotia.app184957.systems.ConnectionSystem;
import com.cyvotia.app184957.systems.DeviceSystem;
import com.cyvotia.app184957.systems.FeedSystem;
import com.cyvotia.app184957.systems.HistorySystem;
import com.cyvotia.app184957.systems.IAppSystem;
import com.cyvotia.app184957.systems.LocationSystem;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.systems.MessageSystem;
import com.cyvotia.app184957.systems.ORMSystem;
import com.cyvotia.app184957.systems.SessionSystem;
import com.cyvotia.app184957.systems.StorageSystem;
import com.cyvotia.app184957.systems.ViewSystem;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Provides access to and manages the instances of all Systems 
 * 
 */
public class SystemManager implements IAppSystem
{	
	//***************************************
	// System IDs
	//***************************************
	
	public static int LOG_SYSTEM = 10;
	/**
	 * The IDs serve only as map keys. Lifecycle order follows the add order in init, not these
	 * numbers.
	 */
	public static int DEVICE_SYSTEM = 20;
	public static int CONFIG_SYSTEM = 30;
	public static int STORAGE_SYSTEM = 40;
	public static int CACHE_SYSTEM = 50;
	public static int MESSAGE_SYSTEM = 60;
	public static int HISTORY_SYSTEM = 70;
	public static int AD_SYSTEM = 80;
	public static int ANALYTICS_SYSTEM = 90;
	public static int VIEW_SYSTEM = 100;
	public static int SESSION_SYSTEM = 110;
	public static int CONNECTION_SYSTEM = 120;
	public static int ORM_SYSTEM = 130;
	public static int FEED_SYSTEM = 140;
	public static int LOCATION_SYSTEM = 150;

	//***************************************
	// Members
	//***************************************
	
	private static SystemManager instance;
	
	/**
	 * The object is created eagerly, but the systems are built lazily by getInstance.
	 */
	static
	{
		instance = new SystemManager();
	}
	
	/**
	 * Used only for lookup by ID. It is never iterated, so its sorted order has no effect.
	 */
	private Map<Integer, IAppSystem> systemMap = new TreeMap<Integer, IAppSystem>();
	
	/**
	 * Drives forward lifecycle order. It is iterated only inside the manager's synchronized
	 * methods.
	 */
	private List<IAppSystem> systemSet = 
		Collections.synchronizedList(new LinkedList<IAppSystem>());
	
	/**
	 * Empty until onCreate fills it, so calling onDestroy before onCreate destroys nothing.
	 */
	private List<IAppSystem> systemSetReversed = 
			Collections.synchronizedList(new LinkedList<IAppSystem>());
	
	/**
	 * Set at the end of init and cleared by onDestroy, which lets getInstance rebuild the systems.
	 */
	private boolean initialized = false;
	
	//***************************************
	// Constructor
	//***************************************
	
	private SystemManager()
	{
		
	}
	
	//***************************************
	// Public Methods
	//***************************************

	/**
	 * Get the singleton instance. This method will also initialize all of the systems if nessesary
	 */
	public static synchronized SystemManager getInstance()
	{
		// Being synchronized means concurrent first calls run init only once.
		if (!instance.initialized)
		{
			instance.init();
		}
		
		return instance;
	}	
	
	/**
	 * Returning true means a manager nested as a system would still receive lifecycle calls.
	 */
	public boolean isAutoInit()
	{
		return true;
	}
	
	private void init()
	{
		//***************************************
		// Initialize all of the systems
		//***************************************
		
		// NOTE: Be careful not to depend on other systems beeing available in the constructor
		instance.addSystem(LOG_SYSTEM, new LogSystem());
		instance.addSystem(DEVICE_SYSTEM, new DeviceSystem());
		instance.addSystem(CONFIG_SYSTEM, new ConfigSystem());
		instance.addSystem(STORAGE_SYSTEM, new StorageSystem());
		instance.addSystem(CACHE_SYSTEM, new CacheSystem());
		// ORM is added before MESSAGE although its ID is higher, so the create order is log,
		// device, config, storage, cache, ORM, message, and so on.
		instance.addSystem(ORM_SYSTEM, new ORMSystem());
		instance.addSystem(MESSAGE_SYSTEM, new MessageSystem());
		instance.addSystem(HISTORY_SYSTEM, new HistorySystem());
		instance.addSystem(AD_SYSTEM, new AdSystem());
		instance.addSystem(ANALYTICS_SYSTEM, new AnalyticsSystem());
		instance.addSystem(VIEW_SYSTEM, new ViewSystem());
		instance.addSystem(SESSION_SYSTEM, new SessionSystem());
		instance.addSystem(CONNECTION_SYSTEM, new ConnectionSystem());
		instance.addSystem(FEED_SYSTEM, new FeedSystem());
		instance.addSystem(LOCATION_SYSTEM, new LocationSystem());
		
		initialized = true;
	}
	
	//***************************************
	// Accessors
	//***************************************

	public LogSystem getLogSystem()
	{
		// The cast in getSystem is erased, so it is checked here. If a system is replaced by an
		// object of another class, the matching accessor throws ClassCastException.
		return getSystem(LOG_SYSTEM);
	}
	
	public DeviceSystem getDeviceSystem()
	{
		return getSystem(DEVICE_SYSTEM);
	}
	
	public ConfigSystem getConfigSystem()
	{
		return getSystem(CONFIG_SYSTEM);
	}
	
	public StorageSystem getStorageSystem()
	{
		return getSystem(STORAGE_SYSTEM);
	}
	
	public CacheSystem getCacheSystem()
	{
		return getSystem(CACHE_SYSTEM);
	}
	
	public MessageSystem getMessageSystem()
	{
		return getSystem(MESSAGE_SYSTEM);
	}	
	
	public HistorySystem getHistorySystem()
	{
		return getSystem(HISTORY_SYSTEM);
	}	
	
	public AdSystem getAdSystem()
	{
		return getSystem(AD_SYSTEM);
	}
	
	public AnalyticsSystem getAnalyticsSystem()
	{
		return getSystem(ANALYTICS_SYSTEM);
	}	
	
	public ViewSystem getViewSystem()
	{
		return getSystem(VIEW_SYSTEM);
	}		

	public SessionSystem getSessionSystem()
	{
		return getSystem(SESSION_SYSTEM);
	}	
	
	public ConnectionSystem getConnectionSystem()
	{
		return getSystem(CONNECTION_SYSTEM);
	}	
	
	public ORMSystem getORMSystem()
	{
		return getSystem(ORM_SYSTEM);
	}	
	
	public FeedSystem getFeedSystem()
	{
		return getSystem(FEED_SYSTEM);
	}	
	
	public LocationSystem getLocationSystem()
	{
		return getSystem(LOCATION_SYSTEM);
	}	
	
	/**
	 * Adds a system to the manager.  Intended for internal use only
	 * 
	 * @param id The ID to map the system too
	 * @param system The system instance
	 */
	private void addSystem(int id, IAppSystem system)
	{
		// A repeated ID overwrites the map entry, but the list gains a second element.
		systemMap.put(id, system);
		systemSet.add(system);
	}
	
	/**
	 * Replaces an existing system
	 * 
	 * @param id The ID to map the system too
	 * @param system The system instance
	 */
	public void replaceSystem(int id, IAppSystem system)
	{
		// For an unknown ID, existingSystem is null and remove(null) returns false. The warning is
		// logged and the new system is still added.
		IAppSystem existingSystem = systemMap.get(id);
		
		// replace the old system
		systemMap.put(id, system);
		
		// The replacement goes to the end of the list, so it is started after all the others. The
		// reversed list keeps the old system until the next onCreate.
		if (!systemSet.remove(existingSystem))
		{
			LogSystem.getLogger().warn("Could not locate existing system with ID [" + id + "] during replace");
		}
		
		systemSet.add(system);
	}
	
	/**
	 * Get a system by ID
	 */
	@SuppressWarnings("unchecked")
	public <T extends IAppSystem> T getSystem(int id)
	{
		// Returns null for an unregistered ID, or for any ID after onDestroy.
		return (T)systemMap.get(id);
	}
	
	
	//***************************************
	// IAppSystem Methods
	//***************************************

	public synchronized void onCreate(Context context)
	{	
		// The copy is rebuilt on every call, so replacements made before onCreate affect the
		// destroy order.
		systemSetReversed.clear();
		systemSetReversed.addAll(this.systemSet);
		
		Collections.reverse(systemSetReversed);
		
		Iterator<IAppSystem> it = this.systemSet.iterator();
		
		while (it.hasNext())
		{
			IAppSystem system = it.next();
			
			try 
			{
				// A system whose isAutoInit is false is skipped here and in every other lifecycle
				// method.
				if (system.isAutoInit())
				{
					LogSystem.getLogger().info("Creating " + system.getClass().getSimpleName());
					system.onCreate(context);
				}
			}
			catch (Exception e) 
			{
				// The error is reported and the loop continues, so later systems are still
				// created.
				ErrorHandler.handleException(e);
			}
		}
		
		LogSystem.getLogger().info("System Manager Created");
	}
	
	public synchronized void onDestroy(Context context)
	{
		// Reverse registration order: LocationSystem is destroyed first and LogSystem last.
		Iterator<IAppSystem> it = systemSetReversed.iterator();
		
		while (it.hasNext())
		{
			IAppSystem system = it.next();
			
			try 
			{
				if (system.isAutoInit())
				{
					LogSystem.getLogger().info("Destroying " + system.getClass().getSimpleName());
					system.onDestroy(context);
				}
			}
			catch (Exception e) 
			{
				ErrorHandler.handleException(e);
			}
		}
	
		// systemSetReversed is not cleared here. It is replaced at the next onCreate.
		systemMap.clear();
		systemSet.clear();
		
		// The next getInstance makes new system objects instead of reusing these.
		initialized = false;
	
		LogSystem.getLogger().info("System Manager Destroyed");
	}

	/**
	 * Runs in forward order, the same order as onCreate.
	 */
	public synchronized void onStart(Context context) 
	{		
		Iterator<IAppSystem> it = systemSet.iterator();
		
		while (it.hasNext())
		{
			IAppSystem system = it.next();
			try 
			{
				if (system.isAutoInit())
				{
					system.onStart(context);
				}
			}
			catch (Exception e) 
			{
				ErrorHandler.handleException(e);
			}
		}		
	}
	

	/**
	 * Also runs in forward order, unlike onDestroy, so systems stop in the order they started.
	 */
	public synchronized void onStop(Context context) 
	{		
		Iterator<IAppSystem> it = systemSet.iterator();
		
		while (it.hasNext())
		{
			IAppSystem system = it.next();
			try 
			{
				if (system.isAutoInit())
				{
					system.onStop(context);
				}
			}
			catch (Exception e) 
			{
				ErrorHandler.handleException(e);
			}
		}		
	}
	
	/**
	 * Runs in forward registration order, and each failure is reported without stopping the loop.
	 */
	public synchronized void onPause(Context context) 
	{		
		Iterator<IAppSystem> it = systemSet.iterator();
		
		while (it.hasNext())
		{
			IAppSystem system = it.next();
			try 
			{
				if (system.isAutoInit())
				{
					system.onPause(context);
				}
			}
			catch (Exception e) 
			{
				ErrorHandler.handleException(e);
			}
		}		
	}

	/**
	 * Runs in forward registration order, like onStart.
	 */
	public synchronized void onResume(Context context) 
	{		
		Iterator<IAppSystem> it = systemSet.iterator();
		
		while (it.hasNext())
		{
			IAppSystem system = it.next();
			try 
			{
				if (system.isAutoInit())
				{
					system.onResume(context);
				}
			}
			catch (Exception e) 
			{
				ErrorHandler.handleException(e);
			}
		}		
	}
}
