package x6;

/** Stand-in for Huawei's listener of a finished task. */
public interface c_2<T> {
    void onComplete(f_2<T> task);
}
