/*
 * Handle a subscriber uses to ask for n more items or to stop the stream.
 */
package reactive;

public interface Subscription {
    void request(long n);

    void cancel();
}
