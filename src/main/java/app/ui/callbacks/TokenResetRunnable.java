package app.ui.callbacks;

import com.valdevel.component_base_feature.BaseAppFragment;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

/**
 * Click-free task chosen by caseId: 0 asks Firebase Messaging to delete the current registration
 * token, and any other value does nothing.
 */
public final class TokenResetRunnable implements Runnable {

    public final int caseId;

    public TokenResetRunnable(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                final BaseAppFragment.Companion companion = BaseAppFragment.companion;
                try {
                    // deleteToken() declares no IOException; this keeps the handler below compilable
                    if (false) {
                        throw (IOException) null;
                    }
                    // The token is dropped from the shared FirebaseMessaging instance, so every
                    // caller in the process sees the deletion.
                    final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                    firebaseMessaging.deleteToken();
                    return;
                } catch (final IOException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // AlarmManagerSchedulerBroadcastReceiver's empty callback: nothing to do.
                return;

        }

    }

}
