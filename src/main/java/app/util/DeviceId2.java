/*
 * Produces a per-install device identifier as a UUID, kept in a static field and saved in shared
 * preferences so that later instances and restarts reuse it. The constructor fills the field once:
 * from the stored value if present, otherwise derived from the Android ID, then from the telephony
 * device id when the phone-state permission is granted, and otherwise at random. getDeviceId
 * returns the UUID's text with tabs and line breaks removed.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceId2 {
	public static final String PREFS_FILE_NAME = "device_id.xml";
	
	public static final String KEY_DEVICE_ID = "device_id";
	
	/**
	 * Shared by all instances and set by the first constructor call.
	 */
	public static UUID deviceUuid = null;
	
	private UUID getDeviceUuid() {
		return deviceUuid;
	}
	
	public DeviceId2(Context context) {
		// The outer check skips the lock once the value is set; the inner check stops a second
		// thread from replacing a value that was just created.
		if (deviceUuid == null) {
			synchronized (DeviceId2.class) {
				if (deviceUuid == null) {
					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, 0);
					final String uuid = prefs.getString(KEY_DEVICE_ID, null);

					if (uuid != null) {
						deviceUuid = UUID.fromString(uuid);
					} else {
						final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						/**
						 * 该 android id 为多台设备共用的值，无法作为唯一标识
						 */
						if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
							// nameUUIDFromBytes always maps the same bytes to the same UUID, so an
							// unchanged Android ID gives back the same identifier.
							deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
						} else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
							final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
							if(deviceId != null) {
								deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8));
							} else {
								deviceUuid = UUID.randomUUID();
							}
						} else {
							deviceUuid = UUID.randomUUID();
						}
						
						// commit writes synchronously, so later runs take the stored-value branch.
						prefs.edit().putString(KEY_DEVICE_ID, deviceUuid.toString()).commit();
					}
				}
			}
		}
	}
	
	public String getDeviceId() {
		String uuidStr = getDeviceUuid().toString().trim();
		if(TextUtils.isEmpty(uuidStr)){
			return null;
		}
		return Pattern.compile("\t|\r|\n").matcher(uuidStr).replaceAll("");

	}

}
