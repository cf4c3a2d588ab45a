package f.x.api;

/**
 * Reports a file copy: onCreate with the whole (100), update with the percent done, then onFinish
 * or onError. Called on the copying thread.
 */
public interface CopyFileListener<T> {

    void onCreate(int all, T paremt);

    void update(long percent, T paremt);

    void onFinish(T paremt);

    void onError(T paremt);
}
