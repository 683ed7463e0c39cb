/*
 * Keeps one process-wide authentication code and its derived sign, and serves them as an RxJava
 * stream. init stores the account and token. getValidCode first emits the in-memory code and then
 * one fetched from RequestService, letting through only non-null codes whose isOk holds. A network
 * result is copied into the same ValidCode object under the instance lock, and its sign is the MD5
 * of the token followed by the server's valid token. isNetRequesting tracks whether a fetch is in
 * flight, and destroy blanks and drops the cached code so the next request must go to the network.
 */
package com.torvodex.common.httpmodule;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.response.ValidCode;
import com.torvodex.common.httpmodule.service.RequestService;
import com.torvodex.common.httpmodule.utils.MD5Util;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * <p/>
 * 鉴权码管理
 */

public class SignValueManager {

    /**
     * Created eagerly, so loading this class already runs the constructor and builds the
     * RequestService through HttpManager.
     */
    private static SignValueManager   instance       = new SignValueManager();
    private        Logger             logger         = Logger.getLogger( SignValueManager.class );
    private        String             from;
    /**
     * Used until init or setTokenType replaces it; no shown method reads it apart from the getter.
     */
    private        String             tokenType      = "0";
    /**
     * Set only by init; a null token is concatenated as the text "null" when the sign is built.
     */
    private        String             token;
    /**
     * Shared object handed to every subscriber and to getValue; network results update it in
     * place, so earlier holders see the new values.
     */
    private        ValidCode          validCodeEntity;
    private        RequestService     request;

    private SignValueManager() {
        request = HttpManager.createRequestService();
        validCodeEntity = new ValidCode();
    }

    public static SignValueManager getInstance() {
        return instance;
    }


    /**
     * 开始使用鉴权码前初始化账号信息.
     * 在获取鉴权码之前调用该方法.
     *
     * @param account   账号
     * @param tokenType 账号类型
     * @param token     token值
     */
    public void init( String account, String tokenType, String token ) {
        this.from = account;
        this.tokenType = tokenType;
        this.token = token;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom( String from ) {
        this.from = from;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType( String tokenType ) {
        this.tokenType = tokenType;
    }

    /**
     * Set true when the network call is subscribed, and false after a network result, an error,
     * completion of the combined stream, or destroy.
     */
    boolean isNetRequesting = false;

    public boolean isNetRequesting() {
        return isNetRequesting;
    }

    /**
     * 获取鉴权码.
     * 内部先获取内存缓存，再从网络请求，只发出有效的鉴权码.
     * 内部会在开始连接网络和网络返回后分别设置{@link #isNetRequesting()}状态值.
     */
    public Observable<ValidCode> getValidCode() {
        // Uses the account stored by init or setFrom; before either is called, from is null and
        // that null is passed on.
        return getValidCode( from );
    }

    /**
     * Builds only the network leg, and nothing is sent until subscription, when the flag turns
     * true. Each APIResult is unwrapped to its data field before it is merged into the cache.
     */
    public Observable<ValidCode> getValidCodeByNet( String account ) {
        return request.getValidCode( account )
                      .doOnSubscribe( new Action0() {
                          @Override
                          public void call() {
                              isNetRequesting = true;
                              logger.info( "doOnSubscribe isNetRequesting " + isNetRequesting );
                          }
                      } )
                .compose(new Observable.Transformer<APIResult<ValidCode>, ValidCode>() {
                    @Override
                    public Observable<ValidCode> call(Observable<APIResult<ValidCode>> apiResultObservable) {
                        return apiResultObservable.map(new Func1<APIResult<ValidCode>, ValidCode>() {
                            @Override
                            public ValidCode call(APIResult<ValidCode> validCodeAPIResult) {
                                return validCodeAPIResult.data;
                            }
                        });
                    }
                })
                      .map( new Func1<ValidCode, ValidCode>() {
                          @Override
                          public ValidCode call( ValidCode entity ) {

                              // Locks on the instance, the same monitor used by getValidCode and
                              // destroy, so a concurrent destroy cannot null the cache between the
                              // check and the update.
                              synchronized( SignValueManager.this ) {
                                  if( validCodeEntity != null ) {
                                      validCodeEntity.setValidToken( entity.getValidToken() );
                                      validCodeEntity.setExpireTime( entity.getExpireTime() );
                                  } else {
                                      // Reached after destroy has cleared the cache; the fresh
                                      // object becomes the new shared instance.
                                      validCodeEntity = new ValidCode( entity.getValidToken(), entity.getExpireTime() );
                                  }
                                  // Example: token "t1" and valid token "v9" give the MD5 of
                                  // "t1v9". The sign is recomputed on every network result.
                                  String sign = MD5Util.md5sumStr( token + validCodeEntity.getValidToken() );
                                  validCodeEntity.setSign( sign );
                                  logger.info( "鉴权码 : 网络获取 " + validCodeEntity );
                                  return validCodeEntity;
                              }
                          }
                      } )
                      .doOnNext( new Action1<ValidCode>() {
                          @Override
                          public void call( ValidCode entity ) {
                              isNetRequesting = false;
                              logger.info( "doOnNext isNetRequesting " + isNetRequesting );
                          }
                      } );
    }

    /**
     * 获取鉴权码.
     * 内部先获取内存缓存，再从网络请求，只发出有效的鉴权码.
     * 内部会在开始连接网络和网络返回后分别设置{@link #isNetRequesting()}状态值.
     */
    public synchronized Observable<ValidCode> getValidCode( final String account ) {
        // validCodeEntity is read once, under this method's lock, when the Observable is built. A
        // later destroy or replacement does not change what this leg emits, though in-place
        // updates to the same object are visible. The item is emitted after a 50 ms delay.
        Observable<ValidCode> cached = Observable
                .just( validCodeEntity )
                .doOnNext( new Action1<ValidCode>() {
                    @Override
                    public void call( ValidCode entity ) {
                        logger.info( "鉴权码 : 本地内存 " + entity );
                    }
                } )
                .delay( 50, TimeUnit.MILLISECONDS );
        // concat subscribes to the network leg only after the cached leg completes. It does so
        // even when the cached code passed the filter, unless the subscriber has already
        // unsubscribed, for example through first() or take(1).
        return Observable
                .concat( cached
                        , getValidCodeByNet( account ) )
                .filter( new Func1<ValidCode, Boolean>() {
                    @Override
                    public Boolean call( ValidCode entity ) {
                        // Null means nothing is cached yet or the cache was destroyed; failing
                        // isOk means the code is expired. Both cases are dropped and only logged.
                        if( entity != null ) {
                            if( entity.isOk() ) {
                                logger.info( "鉴权码 : 有效 -" + entity.getValidToken() );
                                return true;
                            } else {
                                logger.info( "鉴权码 : 过期 - " + entity.getValidToken() );
                            }
                        }
                        String log = entity != null ? entity.getValidToken() : "鉴权码未初始化...";
                        logger.info( "鉴权码 : " + log );
                        return false;
                    }
                } )
                .doOnError( new Action1<Throwable>() {
                    @Override
                    public void call( Throwable throwable ) {
                        isNetRequesting = false;
                        logger.info( "doOnError isNetRequesting " + isNetRequesting );
                    }
                } )
                .doOnCompleted( new Action0() {
                    @Override
                    public void call() {
                        isNetRequesting = false;
                        logger.info( "doOnError isNetRequesting " + isNetRequesting );
                    }
                } );
    }


    /**
     * Returns null before the first successful fetch or after destroy, so callers must check.
     */
    public ValidCode getValue() {
        if( validCodeEntity == null ) {
            logger.info( "鉴权码 --- 未初始化...." );
        }
        return validCodeEntity;
    }


    /**
     * Blanks the shared object before dropping it, so code still holding the old instance sees an
     * empty sign and token and an expire time of "0" rather than usable values. When nothing is
     * cached, it does nothing and leaves the flag alone.
     */
    public synchronized void destroy() {
        if( validCodeEntity != null ) {
            isNetRequesting = false;
            validCodeEntity.setSign( "" );
            validCodeEntity.setValidToken( "" );
            validCodeEntity.setExpireTime( "0" );
            validCodeEntity = null;
        }
    }

    /**
     * 使鉴权码失效
     */
    public void invalide() {
        // Same effect as destroy. The next getValidCode emits null from memory, which the filter
        // drops, and then falls through to the network.
        destroy();
    }


}
