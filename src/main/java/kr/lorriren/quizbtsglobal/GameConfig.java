/*
 * Sets up the game's tuning values (star limits, prices, rewards and a config version) as
 * remote-config defaults, merges in values stored locally, and reads the live values back from the
 * remote-config service. Local copies live in the EDT_CONFIG JSON record of the app core, reached
 * through getConfig and setConfig. initConfig must run at startup before any value is read. After
 * a fetch ends, checkConfigVersion copies every remote value into the local record when no version
 * is stored yet or the remote config_version is higher. getConfigValue and getStarRefillSeconds
 * read the remote service, not the local record.
 */
package kr.lorriren.quizbtsglobal;

import android.content.Context;

import java.util.HashMap;

import kr.lorriren.common.AppConfig;
import kr.lorriren.common.GameModes;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;

public class GameConfig
{
    /**
     * Each constant's name() is the key in both the local JSON record and the remote service, so
     * renaming a constant changes the key and loses the value saved under the old name.
     */
    public enum ConfigKey
    {
        star_max,
        star_default,
        coin_default,
        star_refill_sec,
        charge_star4,
        charge_star3,
        charge_star2,
        charge_star1,
        buy_star4,
        buy_star2,
        buy_star3,
        buy_star1,
        reward_ad_amount,
        reward_ad_sec,
        num_hint,
        price_hint,
        price_continue_game,
        reward_reinit_coin,
        config_version,
    }

    /**
     * Returns null when the record is missing or the key is absent or null, so callers must
     * null-check before casting.
     */
    protected static Object getConfig(String key)
    {
        JsonStore config = AppServices.getAppCore().getJson(GameModes.DataType.EDT_CONFIG.getValue());

        if( (null != config) && (false == config.isNull(key)) )
            return config.get(key);

        return null;
    }

    /**
     * Read-modify-write of the whole record: a missing record starts empty, one key is put, and
     * the full JSON string is written back. It does not save to disk; checkConfigVersion calls
     * save once after its batch.
     */
    protected static void setConfig(String key, Object value)
    {
        JsonStore config = AppServices.getAppCore().getJson(GameModes.DataType.EDT_CONFIG.getValue());
        if(null == config)
            config = new JsonStore("");

        config.put(key, value);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_CONFIG.getValue(), config.toJsonString());
    }

    public static void initConfig(Context context)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The per-package version key holds the installed version code; isLatestVersion later
        // compares against this same key.
        map.put(getVersionKey(context), Kernel.getVersionCode(context));
        map.put(ConfigKey.config_version.name(), 3);

        map.put(ConfigKey.star_max.name(), 8);
        map.put(ConfigKey.star_default.name(), 10);
        map.put(ConfigKey.coin_default.name(), 500);
        map.put(ConfigKey.star_refill_sec.name(), AppConfig.starRefillSec);
        map.put(ConfigKey.charge_star4.name(), 70);
        map.put(ConfigKey.charge_star3.name(), 40);
        map.put(ConfigKey.charge_star2.name(), 10);
        map.put(ConfigKey.charge_star1.name(), 5);
        map.put(ConfigKey.buy_star4.name(), 5000);
        map.put(ConfigKey.buy_star3.name(), 3000);
        map.put(ConfigKey.buy_star2.name(), 1000);
        map.put(ConfigKey.buy_star1.name(), 500);
        map.put(ConfigKey.reward_ad_amount.name(), 200);
        map.put(ConfigKey.reward_ad_sec.name(), AppConfig.rewardAdSec);
        map.put(ConfigKey.num_hint.name(), 2);
        map.put(ConfigKey.price_hint.name(), 100);
        map.put(ConfigKey.price_continue_game.name(), 300);
        map.put(ConfigKey.reward_reinit_coin.name(), 3000);

        // Locally stored values override the built-in defaults.
        Object configVersion = getConfig(ConfigKey.config_version.name());
        // Local values are merged only once a config_version has been stored, which
        // checkConfigVersion writes. Each stored value must be an Integer, or the cast fails.
        if(null != configVersion)
        {
            ConfigKey[] vecKey = ConfigKey.values();
            for(int nCount = 0; nCount < vecKey.length; nCount++)
            {
                Object obj = getConfig(vecKey[nCount].name());
                if(null != obj)
                    map.put(vecKey[nCount].name(), (int)obj);
            }
        }

        // The merged map is applied before the fetch starts; LoadScene observes the end of the
        // fetch as EEFB_FETCH_END.
        AppServices.getFirebase().applyConfig(map, AppConfig.isDebug());
        AppServices.getFirebase().fetchConfig();
    }

    public static void checkConfigVersion()
    {
        Object configVersion = getConfig(ConfigKey.config_version.name());
        // Example: stored 2 and remote 3 gives true, while stored 3 and remote 3 gives false. The
        // short-circuit stops the cast from running on a null.
        boolean updateConfig = (null == configVersion) || (getConfigValue(ConfigKey.config_version) > (int)getConfig(ConfigKey.config_version.name()));

        if(true == updateConfig)
        {
            ConfigKey[] vecKey = ConfigKey.values();
            for(int nCount = 0; nCount < vecKey.length; nCount++)
                setConfig(vecKey[nCount].name(), getConfigValue(vecKey[nCount]));

            // Persists the batch once, after every key has been written.
            AppServices.getAppCore().save();
        }
    }

    /**
     * Takes the text after the last dot of the package name, so com.example.app gives app_version.
     * A name with no dot yields the whole name plus the suffix.
     */
    protected static String getVersionKey(Context context)
    {
        String packageName = context.getPackageName();
        return (packageName.substring(packageName.lastIndexOf(".") + 1) + "_version");
    }

    /**
     * True when the installed version code is at least the remote value: installed 12 against
     * remote 12 gives true, against remote 13 gives false.
     */
    public static boolean isLatestVersion(Context context)
    {
        long version = AppServices.getFirebase().getLongValue(getVersionKey(context));
        return (Kernel.getVersionCode(context) >= version);
    }

    /**
     * The long is narrowed to int, so values above Integer.MAX_VALUE wrap around.
     */
    public static int getConfigValue(ConfigKey key)
    {
        return AppServices.getFirebase().getLongValue(key.name()).intValue();
    }

    public static long getStarRefillSeconds()
    {
        // Debug builds use the local constant and ignore both remote and stored values.
        if(true == AppConfig.isDebug())
            return AppConfig.starRefillSec;

        return AppServices.getFirebase().getLongValue(ConfigKey.star_refill_sec.name());
    }
}
