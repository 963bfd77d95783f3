// Stand-in for HttpUtils_2 of the app's xUtils copy (com.lidroid.xutils, not served here): the
// neighbour circle makes one and calls nothing on it, since its requests go through Retrofit.
package com.lidroid.xutils;

public class HttpUtils_2 {
}
