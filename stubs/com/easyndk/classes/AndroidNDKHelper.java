// Replacement for the EasyNDK helper through which the game's C++ calls the activity.
package com.easyndk.classes;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNDKHelper {

	private static Object receiver;

	public static void SetNDKReciever(Object object) {
		receiver = object;
	}

	/*
	 * The entry the engine calls with the game's message,
	 * {"calling_method_name": "...", "calling_method_params": {...}}: the receiver's public
	 * method of that name runs on the main thread, with the params when it takes one (as text
	 * when it takes a String).
	 */
	public static void receiveCppMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		String name = json.getString("calling_method_name");
		JSONObject params = json.optJSONObject("calling_method_params");
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Method method : receiver.getClass().getMethods()) {
				if (method.getName().equals(name)) {
					Class<?>[] types = method.getParameterTypes();
					try {
						method.invoke(receiver, types.length == 0 ? new Object[0]
								: new Object[] { types[0] == String.class ? String.valueOf(params) : params });
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
			throw new IllegalArgumentException("No method " + name);
		});
	}
}
