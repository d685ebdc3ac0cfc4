/*
 * Source of items of type T that subscribers attach to through subscribe.
 */
package reactive;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> s);
}
