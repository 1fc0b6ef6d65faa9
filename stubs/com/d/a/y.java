// Stand-in for OkHttp 2's OkHttpClient under its shrunk name; it is a com.squareup.okhttp.OkHttpClient.
package com.d.a;

import com.squareup.okhttp.OkHttpClient;

public class y extends OkHttpClient {
}
