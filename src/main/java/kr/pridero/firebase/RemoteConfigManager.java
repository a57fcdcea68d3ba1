package kr.pridero.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

import kr.pridero.core.Kernel;

/**
 * Wraps the Firebase Remote Config singleton. Call applyConfig first to set developer mode and the
 * default values. fetchConfig then downloads values asynchronously, activates them if the fetch
 * succeeded, and in both cases sends EEFB_FETCH_END through Kernel. getLongValue reads the active
 * value and falls back to the defaults until a fetch has been activated.
 */
public class RemoteConfigManager {
    protected FirebaseRemoteConfig remoteConfig = null;

    public RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public void applyConfig(HashMap<String, Object> defaults, boolean devMode) {
        FirebaseRemoteConfigSettings configSetting = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(devMode)
                .build();

        remoteConfig.setConfigSettings(configSetting);
        remoteConfig.setDefaults(defaults);
    }

    public void fetchConfig() {
        long cacheExpiration = 3600;    // in 1 hour.

        // Developer mode drops the cache time to zero, so every fetch goes to the server instead
        // of reusing values cached for up to 3600 seconds.
        if (true == remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            boolean success = false;

                            if (task.isSuccessful()) {
                                Kernel.log("Fetch Succeeded");
                                // Fetched values stay unused until they are activated; this makes
                                // them visible to getLongValue.
                                remoteConfig.activateFetched();

                                success = true;
                            }
                            else {
                                Kernel.logError("Fetch Failed");
                            }

                            // The event is sent on both paths with 1 for success or 0 for failure,
                            // so a listener waiting on the fetch is always told when it ends.
                            Kernel.getInstance().sendEvent(FirebaseEvent.EEFB_FETCH_END.getValue(), success ? 1 : 0);
                        }
                    });
    }

    public Long getLongValue(String name) {
        return remoteConfig.getLong(name);
    }
}
