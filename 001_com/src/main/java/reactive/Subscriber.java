/*
 * Receiving side of a stream, called with its Subscription, each item, and a final error or
 * completion.
 */
package reactive;

public interface Subscriber<T> {
    void onSubscribe(Subscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
