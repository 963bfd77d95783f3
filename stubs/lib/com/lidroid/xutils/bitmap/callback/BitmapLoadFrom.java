// Stand-in for xUtils' BitmapLoadFrom (com.lidroid.xutils, not served here): where a displayed
// bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
