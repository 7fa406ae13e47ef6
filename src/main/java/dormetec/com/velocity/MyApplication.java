package dormetec.com.velocity;

import android.app.Application;

/**
 * Keeps the application instance, so ConnectivityReceiver can reach a Context from static code.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once when the process starts. Until then, getInstance returns null.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
