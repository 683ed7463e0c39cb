package com.alverio.school.view.circle.base.delivery;

import rx.Notification;
import rx.Observable;
import rx.functions.Func1;

/**
 * Pairs each result of the source with the next non-null view pushed on viewSource. A result
 * produced while detached therefore waits for the next attach.
 */
public class LatestViewOperator<View, T> implements Observable.Transformer<T, ViewDelivery<View, T>> {
	private final Observable<View> viewSource;

	public LatestViewOperator(Observable<View> viewSource) {
		this.viewSource = viewSource;
	}

	@Override
	public Observable<ViewDelivery<View, T>> call(Observable<T> source) {
		return source
				// Materialize results, so errors are plumbed through to the user's subscription
				// instead of tearing down our viewSubject.
				.materialize()
				.take(1)
						// For each result, wait for a new view and annotate it with that view.
				.switchMap(new Func1<Notification<T>, Observable<? extends ViewDelivery<View, T>>>() {
					@Override
					public Observable<? extends ViewDelivery<View, T>> call(final Notification<T> notification) {
						return viewSource
								// For each non-null view we receive, plumb the given notification in.
								.map(new Func1<View, ViewDelivery<View, T>>() {
									@Override
									public ViewDelivery<View, T> call(View view) {
										// A null view maps to a null delivery rather than being
										// skipped here, so the null filter below must stay.
										return view == null ? null : new ViewDelivery<>(view, notification);
									}
								});
					}
				})
						// Remove any Nulls we got from the empty views.
				.filter(new Func1<ViewDelivery<View, T>, Boolean>() {
					@Override
					public Boolean call(ViewDelivery<View, T> delivery) {
						return delivery != null;
					}
				})
                .take(1);
    }
}
