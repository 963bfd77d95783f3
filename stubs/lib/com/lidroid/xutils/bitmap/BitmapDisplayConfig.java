// Stand-in for xUtils' BitmapDisplayConfig (com.lidroid.xutils, not served here): the display
// settings BitmapUtils hands to its callback; the callers set none.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
