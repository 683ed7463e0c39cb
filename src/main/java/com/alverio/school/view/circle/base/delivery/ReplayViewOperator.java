package com.alverio.school.view.circle.base.delivery;

import rx.Notification;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

/**
 * Records the value notifications from the source and sends the whole record to each non-null view
 * pushed on viewSource. A reattached view therefore receives every earlier result again.
 */
public class ReplayViewOperator<View, T> implements Observable.Transformer<T, ViewDelivery<View, T>> {
    private final Observable<View> viewSource;

    public ReplayViewOperator(Observable<View> viewSource) {
        this.viewSource = viewSource;
    }

    @Override
    public Observable<ViewDelivery<View, T>> call(Observable<T> source) {
        // Create a new subject to manage our lifetime.
        final ReplaySubject<Notification<T>> subject = ReplaySubject.create();

        // Materialize the Notifications from the given getRequest() so they don't affect the subject.

        final Subscription subscription = source.materialize().filter(new Func1<Notification<T>, Boolean>() {
            @Override
            public Boolean call(Notification<T> notification) {
                // Don't replay terminal events - next time the view is attached we want to restart fresh.
                return !notification.isOnCompleted();
            }
        })

        // Hook up the subject to the getRequest() so results are shared and updates flow through to subject.
        .subscribe((Observer<Notification<T>>) subject);

        return viewSource
                // One view -> many notifications.
                .switchMap(new Func1<View, Observable<? extends ViewDelivery<View, T>>>() {
                    @Override
                    public Observable<ViewDelivery<View, T>> call(final View view) {
                        // A null view means detached, so no deliveries are made until the next
                        // non-null view arrives.
                        if (view == null) {
                            // If the view is null, we discard all notifications and emit an empty stream.
                            return Observable.never();
                        }

                        // Otherwise, put that view on each notification and ship them.
                        return subject
                                .map(new Func1<Notification<T>, ViewDelivery<View, T>>() {
                                    @Override
                                    public ViewDelivery<View, T> call(Notification<T> notification) {
                                        // Each view is paired with every recorded notification.
                                        // For example, three results and two attaches give six
                                        // deliveries in total.
                                        return new ViewDelivery<>(view, notification);
                                    }
                                });
                    }
                })
                        // Release the source subscription
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        subscription.unsubscribe();
                    }
                });
    }
}
