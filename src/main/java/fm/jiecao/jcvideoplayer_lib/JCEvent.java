/*
 * Holds one mutable value of type T; setData replaces it in place and returns the same event for
 * chaining.
 */
package fm.jiecao.jcvideoplayer_lib;

public class JCEvent<T> {

    private T data;

    public JCEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public JCEvent<T> setData(T data) {
        this.data = data;
        return this;
    }

    public static <T> JCEvent create(T data) {
        return new JCEvent<T>(data);
    }

}
