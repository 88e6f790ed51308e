/*
 * Builds one graph of delivery objects from an Application, in dependency order, and exposes it to
 * the other client classes. A single TaskExecutors, DeliveryDatabase, RequestDispatcher,
 * DeliveryUtils config and Environment are each created once and passed to every component here
 * that needs them. Package-private fields let AdvertiseModule and DeliveryClient reach components
 * directly, while the database stays private and the event service is reached only through its
 * getter.
 */
package com.linecorp.advertise.delivery.client;

import android.app.Application;

import com.linecorp.advertise.config.AdConfigManager;
import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.bo.AdDelivery;
import com.linecorp.advertise.delivery.bo.DeliveryFetcher;
import com.linecorp.advertise.delivery.bo.DeliveryService;
import com.linecorp.advertise.delivery.dao.AdDao;
import com.linecorp.advertise.delivery.dao.BannerApi;
import com.linecorp.advertise.delivery.dao.EventDao;
import com.linecorp.advertise.delivery.dao.EventUploader;
import com.linecorp.advertise.delivery.db.DeliveryDatabase;
import com.linecorp.advertise.delivery.db.pref.AdLoadListPrefs;
import com.linecorp.advertise.delivery.db.pref.SettingsPrefs;
import com.linecorp.advertise.delivery.db.sqlite.EventStore;
import com.linecorp.advertise.delivery.manager.DeliveryManager;
import com.linecorp.advertise.env.Environment;
import com.linecorp.advertise.manager.TimestampTracker;
import com.linecorp.advertise.network.RequestDispatcher;
import com.linecorp.advertise.network.apache.ApacheTransport;
import com.linecorp.advertise.system.AdvertisingIdLoader;
import com.linecorp.advertise.system.DeviceInfo;
import com.linecorp.advertise.thread.TaskExecutors;
import com.linecorp.advertise.util.ForegroundMonitor;

/**
 * Creates and wires together the delivery components shared by all clients.
 */
public class DeliveryComponents {
	private final Application application;
	Environment environment;
	DeliveryUtils config;
	DeviceInfo deviceInfo;
	private DeliveryDatabase database;
	ForegroundMonitor foregroundMonitor;
	TimestampTracker timestampTracker;
	AdvertisingIdLoader advertisingIdSource;
	AdConfigManager configManager;
	AdDelivery adDelivery;
	private DeliveryService eventService;
	DeliveryManager deliveryManager;
	
	public DeliveryComponents(Application application) {
		assert application != null;
		this.application = application;
		environment = new Environment();
		// One executor set is shared by the dispatcher, monitor, DAOs, id loader, fetcher, ad
		// delivery and event service.
		TaskExecutors taskExecutors = new TaskExecutors();
		config = new DeliveryUtils();
		this.deviceInfo = new DeviceInfo(this.application);
		// The same database backs the ad load list prefs, the settings prefs and the event store.
		database = new DeliveryDatabase(this.application);
		
		AdLoadListPrefs adLoadListPrefs = new AdLoadListPrefs(database);
		ApacheTransport apacheTransport = new ApacheTransport();
		// One dispatcher over the Apache transport carries event uploads, config requests and
		// banner API calls.
		RequestDispatcher requestDispatcher = new RequestDispatcher(apacheTransport, taskExecutors);
		foregroundMonitor = new ForegroundMonitor(application, taskExecutors);
		// The timestamp tracker depends on the foreground monitor, so the monitor is built first.
		// init starts the monitor only after the whole graph exists.
		timestampTracker = new TimestampTracker(foregroundMonitor);
		EventStore eventStore = new EventStore(database);
		
		EventDao eventDao = new EventDao(eventStore, taskExecutors);
		advertisingIdSource = new AdvertisingIdLoader(application, taskExecutors);
		EventUploader eventUploader = new EventUploader(requestDispatcher, environment, deviceInfo, config, advertisingIdSource);
		SettingsPrefs settingsPrefs = new SettingsPrefs(database);
		configManager = new AdConfigManager(settingsPrefs, requestDispatcher, deviceInfo, config, environment);
		
		AdDao adDao = new AdDao(adLoadListPrefs, taskExecutors);
		BannerApi bannerApi = new BannerApi(requestDispatcher, deviceInfo, environment, config, advertisingIdSource, timestampTracker);
		// Fetching combines the cached load list, the banner API and the config manager.
		DeliveryFetcher deliveryFetcher = new DeliveryFetcher(adDao, bannerApi, configManager, taskExecutors);
		adDelivery = new AdDelivery(deliveryFetcher, taskExecutors);
		eventService = new DeliveryService(eventDao, eventUploader, deviceInfo, timestampTracker, configManager, taskExecutors);
		// The manager is built last because it needs both the event service and the foreground
		// monitor.
		deliveryManager = new DeliveryManager(eventService, foregroundMonitor);
	}
	
	public final Application getApplication() {
	    assert application != null;
		return application;
	}
	
	public final DeliveryService getEventService() {
	    assert eventService != null;
		return eventService;
	}
	
	public final DeliveryUtils getConfig() {
	    assert config != null;
		return config;
	}
}
