package com.alverio.school.view.circle.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.alverio.school.view.circle.base.delivery.LatestViewOperator;
import com.alverio.school.view.circle.base.delivery.ReplayViewOperator;
import com.alverio.school.view.circle.base.delivery.ViewDelivery;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Action2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 *@Description 异步请求，身命周期感知封装，具体请求参考requestLatest方法注释
 */
public class RxTask<View> extends BaseTask<View> {
	/**
	 * Bundle key under which onSave stores the requested keys and onCreate restores them.
	 */
	private final static String REQUESTED_KEY = RxTask.class.getName()
			+ "#requested";

	/**
	 * Every view change passes through this subject. onAttach pushes the view and onDetach pushes
	 * null, and both delivery operators read it to decide when results reach a view.
	 */
	private final BehaviorSubject<View> viewSubject = BehaviorSubject.create();
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * Key to the factory that builds that request's subscription. Re-registering a key replaces
	 * its factory.
	 */
	private final HashMap<Integer, Func0<Subscription>> factories = new HashMap<Integer, Func0<Subscription>>();
	/**
	 * Key to the last subscription built for that key. cancel unsubscribes it but leaves the entry
	 * in place.
	 */
	private final HashMap<Integer, Subscription> activeSubscriptions = new HashMap<Integer, Subscription>();
	/**
	 * Keys requested and not cancelled since. register uses them to start requests whose factory
	 * arrives later.
	 */
	private final ArrayList<Integer> requestedKeys = new ArrayList<Integer>();

	/**
	 * Registers the given factory under the given key, so it can be requested
	 * and restarted. In most cases, you should use one of the <pre>request*()</pre>
	 * methods instead of this method directly.
	 *
	 * <p>If a matching {@link #request(int)} call has happened, the factory will be called immediately.
	 *
	 * @see #requestLatest(int, Func0, Action2, Action2)
	 * @see #requestReplay(int, Func0, Action2, Action2)
	 */
	public void register(int key, Func0<Subscription> subscriptionFactory) {
		factories.put(key, subscriptionFactory);
		// A key requested before its factory existed, for example one restored from savedState,
		// starts as soon as the factory is registered.
		if (requestedKeys.contains(key)) {
			request(key);
		}
	}

	/**
	 * 作用 启动或者重新启动异步请求
	 *	该方法会先调用对应key的取消请求方法
	 *
	 * 启动异步请求
	 * @param key 请求号
	 */
	public void request(int key) {
		// Close any active subscription for this key
		cancel(key);

		// Remember this call for views that may get attached later
		requestedKeys.add(key);

		// Build the subscription and remember it under this key
		Subscription subscription = factories.get(key).call();
		// The key must have been registered before request is called; otherwise there is no
		// factory to call.
		activeSubscriptions.put(key, subscription);
	}

	/**
	 * 取消网络请求
	 * @param key 请求号
	 */
	public void cancel(int key) {
		// Integer.valueOf selects remove(Object). remove(int) would treat the key as an index, so
		// key 1000 would be out of range.
		requestedKeys.remove(Integer.valueOf(key));
		Subscription subscription = activeSubscriptions.get(key);
		if (subscription != null)
			subscription.unsubscribe();
	}

	/**
	 *  注册网络请求
	 *  大致流程为 requestLatest（）该方法内部注册Observables
	 *   当重新绑定task到活动时，操作符会自动处理状态同步到活动出去
	 * @param key 作为标识
	 * @param source 请求或者其他操作
	 * @param onNext 回调
	 * @param onError
	 * @param <T>
	 */
	@SuppressWarnings("unchecked")
	public <T> void requestLatest(final int key, final Func0<Observable<T>> source,
										 final Action2<View, T> onNext,
										 @Nullable final Action2<View, Throwable> onError) {
		// This only registers the request. The caller starts it with request(key), unless the key
		// was already requested, in which case register starts it at once.
		RxTask.this.register(key, new Func0<Subscription>() {
			@Override
			public Subscription call() {
				// As each call comes in, publish the newest getRequest() to the stream.
				return source.call()
						// Turn the T from getRequest() into a Delivery by combining it with a new view
						.compose(RxTask.this.<T> latestDeliveryOperator())
						// Subscribe to deliver the result to the updated view.
						.subscribe(deliverTo(onNext, onError));
			}
		});
	}


	public <T> void requestLatestNoErrorHandler(final int key, final Func0<Observable<T>> source,
							 final Action2<View, T> onNext) {
		// With a null onError, error notifications are dropped in ViewDelivery.deliver.
		requestLatest(key,source,onNext,null) ;
	}


	/**
	 * Same as requestLatest, but uses replayDeliveryOperator, so every result is replayed to each
	 * view that attaches.
	 */
	@SuppressWarnings("unchecked")
	public <T> void requestReplay(final int key, final Func0<Observable<T>> source,
										 final Action2<View, T> onNext,
										 @Nullable final Action2<View, Throwable> onError) {
		RxTask.this.register(key, new Func0<Subscription>() {
			@Override
			public Subscription call() {
				// As each call comes in, publish the newest getRequest() to the stream.
				return source.call()
						// Turn the T from getRequest() into a Delivery by combining it with a new view
						.compose(RxTask.this.<T> replayDeliveryOperator())
						// Subscribe to deliver the result to the updated view.
						.subscribe(deliverTo(onNext, onError));
			}
		});
	}

	/**
	 * Returns a new operator which combines each T from a single getRequest()
	 * emission with the most recently available view. Since the view can change
	 * arbitrarily often, this means multiple Delivery objects may be created for
	 * each T, with each unique view.
	 *
	 * <p>If a result arrives before any view has been attached,
	 * or while a view is detached, that result will be <em>withheld</em>,
	 * and delivered <em>only</em> once a view is available; in that case
	 * only the latest such result will be delivered.
	 */
	public <T> LatestViewOperator<View, T> latestDeliveryOperator() {
		// Each call returns a new operator, but all of them watch the same viewSubject.
		return new LatestViewOperator<>(viewSubject);
	}

	/**
	 * Returns a new operator which combines each T or onError signal from a
	 * single getRequest() with each attached view. Since the view can change
	 * arbitrarily often, this may create an arbitrary number of Delivery
	 * objects for each T or onError.
	 *
	 * <p>If any results arrive before any view is attached, or while a view is
	 * detached, those results will be <em>replayed</em> when the next view
	 * becomes available. All views will receive the full history of results,
	 * so this can potentially lead to quite a lot of replaying. onError signals
	 * from the original observables will not cause the subject to get torn down
	 * or stop functioning.
	 */
	public <T> ReplayViewOperator<View, T> replayDeliveryOperator() {
		return new ReplayViewOperator<>(viewSubject);
	}

	/**
	 * <p>Returns a handler for a given Delivery which will call one of the given handler
	 * functions depending on the event type. This can be used directly in a
	 * {@link Observable#subscribe(Action1)} method call:
	 *
	 * <pre>
	 * observable.compose(RxTask.this.latestDeliveryOperator())
	 * .subscribe(RxTask.this.<LoginView, User>deliverTo(
	 *         this::onUserLogin, this::onUserLoginError));
	 * </pre>
	 *
	 * @param onNext
	 *            The handler for a Delivery with an OnNext event.
	 * @param onError
	 *            The handler for a Delivery with an OnError event.
	 */
	public <T> Action1<ViewDelivery<View, T>> deliverTo(
			final Action2<View, T> onNext,
			@Nullable final Action2<View, Throwable> onError) {
		return new Action1<ViewDelivery<View, T>>() {
			@Override
			public void call(ViewDelivery<View, T> delivery) {
				delivery.deliver(onNext, onError);
			}
		};
	}




	@Override
	@SuppressWarnings("unchecked")
	@CallSuper
	protected void onCreate(Bundle savedState) {
		// Restores the requested keys so that register restarts those requests once their
		// factories are registered again.
		if (savedState != null && requestedKeys != null) {
			ArrayList<Integer> restored = savedState
					.getIntegerArrayList(REQUESTED_KEY);
			if (restored != null) {
				requestedKeys.addAll(restored);
			}
		}
	}

	@Override
	protected void onSave(Bundle state) {
		state.putIntegerArrayList(REQUESTED_KEY, new ArrayList<Integer>(requestedKeys));
	}

	@Override
	@CallSuper
	public void onDestroy(){
		// Ends the view stream both operators depend on, then releases the task-wide and the
		// per-key subscriptions.
		viewSubject.onCompleted();
		subscriptions.unsubscribe();
		for (Map.Entry<Integer, Subscription> entry : activeSubscriptions
				.entrySet()) {
			// Unsubscribes every entry, including entries cancel has already unsubscribed.
			entry.getValue().unsubscribe();
		}
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		// Pushing the view lets results held back while detached flow to it.
		viewSubject.onNext(view);
	}

	@Override
	protected void onDetach() {
		// Null marks the detached state. Both operators skip null views, so nothing reaches a
		// detached view.
		viewSubject.onNext(null);
	}

	/**
	 * Returns null while detached. Results should reach the view through the handlers instead.
	 */
	@Nullable
	@Override
	@Deprecated
	public View getView() {
		return super.getView();
	}
}
