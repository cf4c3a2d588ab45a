package f.x.api;

/**
 * Reports a request: onCreate when it starts, then onFinish with the reply or onError with the
 * reason. Called on the request's thread.
 */
public interface NetCallbackListener<T> {

    void onCreate(T url);

    void onFinish(T reply);

    void onError(T reason);
}
