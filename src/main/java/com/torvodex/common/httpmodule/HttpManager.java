/*
 * Hands out Retrofit-backed implementations of the app's HTTP service interfaces. Every factory
 * method, including the generic createService, asks RetrofitBuilder for its Retrofit instance at
 * call time. Retrofit then builds a proxy for the requested interface, so whatever configuration
 * RetrofitBuilder holds applies to each new service.
 */
package com.torvodex.common.httpmodule;

import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;
import com.torvodex.common.httpmodule.service.CircleService;
import com.torvodex.common.httpmodule.service.GetLiveService;
import com.torvodex.common.httpmodule.service.LoginService;
import com.torvodex.common.httpmodule.service.RequestService;
import com.torvodex.common.httpmodule.service.UMLiveService;

import retrofit2.Retrofit;

public class HttpManager  {

    public static RequestService createRequestService() {
        return retrofit().create(RequestService.class);
    }


    public static LoginService createLoginService() {
        return retrofit().create(LoginService.class);
    }
    public static UMLiveService createUmLiveService() {
        return retrofit().create(UMLiveService.class);
    }

    public static GetLiveService createGetLiveService() {
        return retrofit().create(GetLiveService.class);
    }
    public static CircleService createCircleService() {
        return retrofit().create(CircleService.class);
    }

    /**
     * Works for any interface Retrofit accepts; the named factories above are shortcuts for fixed
     * types.
     */
    public static <S> S createService(Class<S> service) {
        return retrofit().create(service);
    }

    /**
     * Fetched anew on each call rather than kept in a field, so this class holds no state of its
     * own.
     */
    private static Retrofit retrofit() {
        return RetrofitBuilder
                .get()
                .retrofit();
    }

}
