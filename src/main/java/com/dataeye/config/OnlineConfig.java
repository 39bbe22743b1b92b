/*
 * Persists and loads online configuration in PrefStore. saveConfig stores the ETag, then the
 * serialized params as Base64, then reloads them. loadConfigParams decodes the stored bytes into
 * configMap and then runs DeviceUtils.applyConfig.
 */
package com.dataeye.config;

import android.text.TextUtils;
import android.util.Base64;

import com.dataeye.ConfigParamsUpdateListener;

import java.util.Map;

public class OnlineConfig {
	
	static OnlineConfigListener listener = null;
	
	public static Map configMap = null;
	
	/**
	 * Returns an empty string when no ETag has been saved yet.
	 */
	public static String getEtag() {
		return PrefStore.getString("DC_ETAG", "");
	}
	
	@SuppressWarnings("static-access")
	public static void saveConfig(com.dataeye.model.ConfigParams configParams) {
		// 1、保存etag
		PrefStore.putString("DC_ETAG", configParams.etag);
		// 2、更新etag之后再保存 配置策略
		Logger.debug("OnlineConfig update success, new tag = " + configParams.etag);
		PrefStore.putString("DC_CONFIGPARAMS", Base64.encodeToString(configParams.toByteArray(), Base64.DEFAULT));
		// 3、加载
		loadConfigParams();
	}
	
	public static void setListener(OnlineConfigListener lis){
		listener = lis;
	}
	
	/**
	 * The callback is delivered through an UpdateNotifyTask posted to the worker handler. The
	 * tracking event fires whenever trackConfigEvents is set, whether or not the update succeeded.
	 */
	public static void notifyUpdate(boolean updateStatus, ConfigParamsUpdateListener listener) {
		Worker.getHandler().post(new UpdateNotifyTask(updateStatus,listener));
		if(SdkConfig.trackConfigEvents){
			EventTracker.track("DCConfigParams_update");
		}
	}
	
	public static void loadConfigParams() {
		try {
			String configParamsStr = PrefStore.getString("DC_CONFIGPARAMS", "");
			// With nothing stored, configMap keeps its previous value and applyConfig still runs.
			// Any decoding error is caught and logged instead of being thrown.
			if (!TextUtils.isEmpty(configParamsStr)){
				byte[] buf = Base64.decode(configParamsStr, Base64.DEFAULT);
				com.dataeye.codec.ByteReader is = new com.dataeye.codec.ByteReader(buf);
				com.dataeye.model.ConfigParams params = new com.dataeye.model.ConfigParams();
				
				params.read(is);
				
				configMap = params.params;
				Logger.debug("====:"+configMap.toString());
			}
			
			DeviceUtils.applyConfig();
		} catch (Throwable e) {
			Logger.error("DCconfigParams init error , reason:" + e.getMessage(), e);
		}
	}
	
}
