package com.alverio.school.util;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.utils.ServiceException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Turns a server call's APIResult into its data: the request runs on the io scheduler, the
 * result arrives on the main thread, and a result that is not a success becomes a
 * ServiceException with the server's code and message.
 */
public class RxSchedulers {
    public static <T> Observable.Transformer<APIResult<T>, T> transformer() {
        return new Observable.Transformer<APIResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<APIResult<T>> observable) {
                return observable.flatMap(new Func1<APIResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(APIResult<T> result) {
                        if (result.isSuccess()) {
                            return Observable.just(result.getData());
                        }
                        return Observable.error(new ServiceException(String.valueOf(result.getStatusCode()), result.getMessage()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Observable.Transformer<APIResult<T>, T> applySchedulers() {
        return transformer();
    }

    public static <T> Observable.Transformer<APIResult<T>, T> circleIO() {
        return transformer();
    }

    public static <T> Observable.Transformer<APIResult<T>, T> scheduler() {
        return transformer();
    }

    public static <T> Observable.Transformer<APIResult<T>, T> responseTransformer() {
        return transformer();
    }

    public static <T> Observable.Transformer<APIResult<T>, T> ioToMain() {
        return transformer();
    }
}
