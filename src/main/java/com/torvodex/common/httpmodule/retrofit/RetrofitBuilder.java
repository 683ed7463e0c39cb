/*
 * Builds one OkHttp client and one Retrofit over it, both handed out through the singleton that
 * get() creates lazily. Service calls that return RxJava Observables go through
 * ErrorCallAdapterFactory, which wraps RxJava's adapter. On an HttpException it calls
 * toRetrofitException, which reads the error body with the shared Gson and prefers that body's
 * statusCode and message over the HTTP ones. Other errors pass through unchanged.
 */
package com.torvodex.common.httpmodule.retrofit;

import com.google.gson.Gson;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.entity.ErrorModel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.functions.Func1;

/**
 * The one Retrofit of the app, on the base URL of the http module's configuration: JSON bodies
 * through Gson, calls as RxJava Observables, and a refused call (HTTP error) as a RetrofitException.
 */
public class RetrofitBuilder {

    /**
     * Created on the first get(); the method is synchronized so concurrent first calls still
     * create only one instance.
     */
    private static RetrofitBuilder instance;

    private final Gson gson = new Gson();
    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;

    public static synchronized RetrofitBuilder get() {
        if (instance == null) {
            instance = new RetrofitBuilder();
        }
        return instance;
    }

    private RetrofitBuilder() {
        // A connect may take up to 15 seconds and each read may wait up to 30 seconds; past that,
        // OkHttp fails the call with an IOException, not an HttpException.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The base URL is read from the module configuration once, here, so a later change to the
        // configuration does not reach this Retrofit.
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpModuleManager.getInstance().getConfig().getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new ErrorCallAdapterFactory())
                .build();
    }

    public Retrofit retrofit() {
        return retrofit;
    }

    public OkHttpClient okHttpClient() {
        return okHttpClient;
    }

    /**
     * Example: an HTTP 400 whose body parses to an ErrorModel with statusCode 1002 yields code
     * 1002 and that model's message; a parsed statusCode of -1 keeps 400 and the HTTP reason
     * phrase.
     */
    private RetrofitException toRetrofitException(HttpException e) {
        int code = e.code();
        String message = e.message();
        try {
            // string() reads the error body through to its end, and a body can be read only once;
            // a null errorBody throws here and lands in the catch.
            ErrorModel body = gson.fromJson(e.response().errorBody().string(), ErrorModel.class);
            if (body != null && body.getStatusCode() != -1) {
                code = body.getStatusCode();
                message = body.getMessage();
            }
        } catch (Exception ignored) {
            // A body that is not JSON leaves the HTTP code and message.
        }
        return new RetrofitException(code, message, e);
    }

    /** RxJava's call adapter, with HTTP errors handed on as RetrofitException. */
    private class ErrorCallAdapterFactory extends CallAdapter.Factory {

        private final RxJavaCallAdapterFactory rxJava = RxJavaCallAdapterFactory.create();

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rxJava.get(returnType, annotations, retrofit);
            // A null tells Retrofit that RxJava's adapter cannot serve this return type, so
            // Retrofit tries its other factories.
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    Object adapted = adapter.adapt(call);
                    // Other RxJava types the adapter may produce, such as Single, are handed back
                    // without the error mapping.
                    if (!(adapted instanceof Observable)) {
                        return adapted;
                    }
                    @SuppressWarnings("unchecked")
                    Observable<Object> observable = (Observable<Object>) adapted;
                    return observable.onErrorResumeNext(new Func1<Throwable, Observable<Object>>() {
                        @Override
                        public Observable<Object> call(Throwable throwable) {
                            // Only HTTP errors are mapped; network and parsing failures reach the
                            // subscriber as they were thrown.
                            if (throwable instanceof HttpException) {
                                return Observable.error(toRetrofitException((HttpException) throwable));
                            }
                            return Observable.error(throwable);
                        }
                    });
                }
            };
        }
    }
}
