/*
 * Stand-in for Apache Cordova's CordovaActivity (the Cordova framework is not served here): a plain
 * activity that hosts the page's WebView as its content. The app's subclass calls nothing of it
 * beyond the Activity itself.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class CordovaActivity extends Activity {

    protected WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        setContentView(appView);
    }
}
