package com.alverio.school.view.circle.base.delivery;

import android.support.annotation.Nullable;

import rx.Notification;
import rx.functions.Action2;

/**
 * A pair of a view and a {@link Notification} of some value that should be sent to
 * that view.
 */
public final class ViewDelivery<View, T> {
    /**
     * Either field may be null. equals and hashCode treat two nulls as equal.
     */
    private final View view;
    private final Notification<T> notification;

    /** Creates a Delivery for the given view and value. */
    public ViewDelivery(View view, Notification<T> notification) {
        this.view = view;
        this.notification = notification;
    }

    /**
     * Delivers a value to the appropriate handler function.
     *
     * @param onNext The function to call if the value is {@link Notification.Kind#OnNext}.
     * @param onError The function to call if the value is
     * {@link Notification.Kind#OnError}. This function is optional,
     * as an alternative is not always required.
     */
    public void deliver(Action2<View, T> onNext, @Nullable Action2<View, Throwable> onError) {
        // Only OnNext and OnError are handled, and any other notification kind is ignored. onNext
        // must be non-null whenever an OnNext delivery can arrive.
        if (notification.getKind() == Notification.Kind.OnNext) {
            onNext.call(view, notification.getValue());
        } else if (onError != null && notification.getKind() == Notification.Kind.OnError) {
            // This runs only when onError was given; with a null handler, errors are dropped
            // silently.
            onError.call(view, notification.getThrowable());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        @SuppressWarnings("unchecked")
        ViewDelivery that = (ViewDelivery) o;

        if (view != null ? !view.equals(that.view) : that.view != null) return false;
        // Two deliveries are equal when both the views and the notifications are equal, or are
        // both null.
        return !(notification != null ? !notification.equals(that.notification)
                : that.notification != null);
    }

    @Override
    public int hashCode() {
        int result = view != null ? view.hashCode() : 0;
        // For example, a view hash of 2 and a notification hash of 5 give 31 * 2 + 5 = 67.
        result = 31 * result + (notification != null ? notification.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Delivery{" +
                "view=" + view +
                ", notification=" + notification +
                '}';
    }
}
