/*
 * Keeps six user options (sound, vibration, notification, launch count, review flag, tutorial
 * flag) as keys of one JSON record stored under the option data type of the app core. Each option
 * has a setter that writes its key and a getter that returns a fixed default when the record or
 * the key is missing.
 */
package kr.lorriren.quizbtsglobal;

import kr.lorriren.common.GameModes;
import kr.pridero.core.JsonStore;

/**
 * Every setter reads the whole option record, changes one key and writes it all back (stored on the
 * next AppCore.save()), so the other keys are kept. Getters re-read the record on every call.
 */
public class OptionStore {

    // Sound
    public void setSoundEnabled(boolean enabled) {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        // When no record is stored yet, a new store is started so that the first write still
        // succeeds.
        if (store == null) store = new JsonStore("");
        store.put("sound", enabled);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_OPTION.getValue(), store.toJsonString());
    }

    public boolean isSoundEnabled() {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        // Sound defaults to on both when no record exists and when the key is null.
        if (store == null) return true;
        if (store.isNull("sound")) return true;
        // The stored value must come back as a Boolean; any other type makes this cast throw
        // ClassCastException.
        return (Boolean) store.get("sound");
    }

    // Vibration
    public void setVibrationEnabled(boolean enabled) {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        if (store == null) store = new JsonStore("");
        store.put("vibrator", enabled);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_OPTION.getValue(), store.toJsonString());
    }

    public boolean isVibrationEnabled() {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        // Vibration, like sound, defaults to on.
        if (store == null) return true;
        if (store.isNull("vibrator")) return true;
        return (Boolean) store.get("vibrator");
    }

    // Notification
    public void setNotificationEnabled(boolean enabled) {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        if (store == null) store = new JsonStore("");
        store.put("notification", enabled);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_OPTION.getValue(), store.toJsonString());
    }

    public boolean isNotificationEnabled() {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        // Notifications also default to on.
        if (store == null) return true;
        if (store.isNull("notification")) return true;
        return (Boolean) store.get("notification");
    }

    // Launch count
    public void setLaunchCount(int count) {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        if (store == null) store = new JsonStore("");
        store.put("launch_cnt", count);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_OPTION.getValue(), store.toJsonString());
    }

    public int getLaunchCount() {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        // The launch count starts from 0 when nothing is stored.
        if (store == null) return 0;
        if (store.isNull("launch_cnt")) return 0;
        // The cast requires an Integer; a value read back as another number type throws
        // ClassCastException.
        return (Integer) store.get("launch_cnt");
    }

    // Review completed
    public void setReviewed(boolean reviewed) {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        if (store == null) store = new JsonStore("");
        store.put("review", reviewed);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_OPTION.getValue(), store.toJsonString());
    }

    public boolean isReviewed() {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        // Unlike the first three options, the review flag defaults to off.
        if (store == null) return false;
        if (store.isNull("review")) return false;
        return (Boolean) store.get("review");
    }

    // Tutorial done
    public void setTutorialDone(boolean done) {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        if (store == null) store = new JsonStore("");
        store.put("tutorial", done);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_OPTION.getValue(), store.toJsonString());
    }

    public boolean isTutorialDone() {
        JsonStore store = AppServices.getAppCore().getJson(GameModes.DataType.EDT_OPTION.getValue());
        // Defaults to false until setTutorialDone(true) has been stored.
        if (store == null) return false;
        if (store.isNull("tutorial")) return false;
        return (Boolean) store.get("tutorial");
    }
}
