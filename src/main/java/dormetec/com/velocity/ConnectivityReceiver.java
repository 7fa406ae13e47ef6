/*
 * Answers, at the moment of the call, whether the system reports an active network that is
 * connected.
 */
package dormetec.com.velocity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, from the system's connectivity service.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        // The application object supplies the service, so the check works without an activity or a
        // view.
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
