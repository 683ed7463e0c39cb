package com.torvodex.common.httpmodule.utils;

import com.torvodex.common.httpmodule.entity.APIResult;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a reply into its data; a reply that is not a success becomes a ServiceException with the
 * server's code and message.
 */
public class DataUtils {

    public static <T> Observable.Transformer<APIResult<T>, T> dataTransformer() {
        return new Observable.Transformer<APIResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<APIResult<T>> results) {
                return results.flatMap(new Func1<APIResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(APIResult<T> result) {
                        if (result.isSuccess()) {
                            return Observable.just(result.getData());
                        }
                        return Observable.error(new ServiceException(String.valueOf(result.getStatusCode()), result.getMessage()));
                    }
                });
            }
        };
    }
}
