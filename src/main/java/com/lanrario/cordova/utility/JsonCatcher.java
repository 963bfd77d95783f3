/*
 * Callback type that receives a JSON string together with the URI it belongs to.
 */
package com.lanrario.cordova.utility;

public interface JsonCatcher {
	public void onCatched(String uri, String json);
}
