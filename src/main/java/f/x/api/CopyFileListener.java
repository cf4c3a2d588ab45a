package f.x.api;

/**
 * Reports a file copy: onCreate with the whole (100), update with the percent done, then onFinish
 * or onError. Called on the copying thread.
 */
public interface CopyFileListener<T> {

    void onCreate(int all, T target);

    void update(long percent, T target);

    void onFinish(T target);

    void onError(T reason);
}
