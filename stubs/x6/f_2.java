package x6;

/** Stand-in for Huawei's task: finished when made, with an exception when it failed. */
public class f_2<T> {
    private final Exception exception;

    public f_2(Exception exception) {
        this.exception = exception;
    }

    public f_2<T> b(c_2<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean k() {
        return exception == null;
    }

    public Exception g() {
        return exception;
    }
}
