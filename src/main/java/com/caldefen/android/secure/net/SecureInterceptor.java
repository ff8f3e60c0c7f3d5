package com.caldefen.android.secure.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** The interceptor SecureOkHttpClient puts in front of its calls: it passes each request on as it is. */
public class SecureInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
