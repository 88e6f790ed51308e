package com.linecorp.advertise.conversion.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.conversion.bo.ConversionService;
import com.linecorp.advertise.conversion.dao.ConversionDao;
import com.linecorp.advertise.conversion.dao.ConversionKeyReader;
import com.linecorp.advertise.conversion.dao.ConversionReporter;
import com.linecorp.advertise.conversion.dao.ReferrerManager;
import com.linecorp.advertise.conversion.db.ConversionDatabase;
import com.linecorp.advertise.conversion.db.pref.ReferrerPreferences;
import com.linecorp.advertise.conversion.db.sqlite.ConversionSqlDao;
import com.linecorp.advertise.env.Environment;
import com.linecorp.advertise.network.RequestDispatcher;
import com.linecorp.advertise.network.apache.ApacheTransport;
import com.linecorp.advertise.system.AdvertisingIdLoader;
import com.linecorp.advertise.system.DeviceInfo;
import com.linecorp.advertise.thread.TaskExecutors;

/**
 * Wires the executor, network, database and conversion service for one application context.
 */
public class ClientComponents {
	Environment environment;
	
	ConversionService conversionService;
	
	ReferrerManager referrerStore;
	
	AdvertisingIdLoader taIdProvider;
	
	DeviceInfo deviceInfo;
	
	ConversionKeyReader conversionKeyReader;
	
	private Context context;
	
	private ConversionDatabase database;
	
	private DeliveryUtils config;

	public ClientComponents(Context applicationContext) {
		// Only an application context is expected; the database, device info and key reader all
		// keep it.
		assert applicationContext != null;

		this.context = applicationContext;
		
		this.config = new DeliveryUtils();
		this.environment = new Environment();
		
		// A single executor is shared by the id loader, the dispatcher, the DAO and the service,
		// so their background work all runs on the same pool.
		TaskExecutors executor = new TaskExecutors();
		
		// utils for device identification
		this.deviceInfo = new DeviceInfo(applicationContext);
		this.taIdProvider = new AdvertisingIdLoader(applicationContext, executor);
		
		// DAO
		ApacheTransport transport = new ApacheTransport();
		RequestDispatcher dispatcher = new RequestDispatcher(transport, executor);

		// The conversion store and the referrer preferences both sit on this same database
		// instance.
		this.database = new ConversionDatabase(applicationContext);
		ConversionSqlDao sqlConversionDao = new ConversionSqlDao(this.database);
		ConversionDao conversionDb = new ConversionDao(sqlConversionDao, executor);
		// The reporter gets the same config that start() fills from package info, so values set
		// there are what it reads later.
		ConversionReporter conversionUploader = new ConversionReporter(dispatcher, this.environment, this.deviceInfo, this.config, this.taIdProvider);
		
		// conversion service
		this.conversionService = new ConversionService(executor, conversionDb, conversionUploader);
		
		// referrer manager
		ReferrerPreferences referrerPreferences = new ReferrerPreferences(this.database);
		this.referrerStore = new ReferrerManager(referrerPreferences);
		
		// init DAO
		this.conversionKeyReader = new ConversionKeyReader(applicationContext);
	}

	/**
	 * Must run once after construction and before any conversions are recorded.
	 */
	public final void start() {
		try {
			PackageManager pm = this.context.getPackageManager();
			// If the package lookup fails, the config is left unset and pending events still load.
			PackageInfo pkgInfo = pm.getPackageInfo(this.context.getPackageName(), 0);
			
			// These setters receive the package name and the version name exactly as passed here.
			this.config.setServiceName(pkgInfo.packageName);
			this.config.setServiceVersion(pkgInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// load pending conversion events
		this.conversionService.loadPending();
	}
}
