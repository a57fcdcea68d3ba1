/*
 * Keeps the player's progress and wallet in the EDT_USERINFO JSON record of the app core: high
 * score, stage and chapter, coins, stars, ad points, reinit count, wrong-answer counts and
 * reward-ad time. Every setter reads the whole record, starting an empty one if none exists, puts
 * one key and writes the full string back. Getters return a default when the record or key is
 * missing. Stars refill over time: init first grants the periods missed while away, then observes
 * the Kernel so that each EEV_UPDATE tick runs updateStarRefill. The star methods share three
 * keys: star, star_refill_time (when the next star is due) and star_refill_remain_time.
 */
package kr.lorriren.quizbtsglobal;

import java.util.Observable;
import java.util.Observer;

import kr.lorriren.common.AppEvent;
import kr.lorriren.common.GameModes;
import kr.lorriren.common.GameModes.GameMode;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.TimeUtil;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;

public class UserProgress implements Observer
{
    public void init()
    {
        // Catch-up runs before the observer is added, so the first tick already sees the caught-up
        // star count.
        catchUpStarRefill();
        Kernel.getInstance().addObserver(this);
    }

    public void updateHighScore(int value)
    {
        int highScore = getHighScore();
        // An equal value is written again; a lower value is dropped.
        if(highScore <= value)
        {
            JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
            if(null == param)
                param = new JsonStore("");

            param.put("highscore", value);
            AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), param.toJsonString());
        }
    }

    public int getHighScore()
    {
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != param) && (false == param.isNull("highscore")))
            return (int)param.get("highscore");

        return 0;
    }

    public void incrementReinitCount()
    {
        // A missing count reads as 0, so the first call stores 1.
        int curVal = getReinitCount();

        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == param)
            param = new JsonStore("");

        curVal++;
        param.put("num_reinit", curVal);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), param.toJsonString());
    }

    public int getReinitCount()
    {
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != param) && (false == param.isNull("num_reinit")))
            return (int)param.get("num_reinit");

        return 0;
    }

    public void updateHighStage(int value)
    {
        int highStage = getHighStage();
        if(highStage <= value)
        {
            JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
            if(null == param)
                param = new JsonStore("");

            param.put("highstage", value);
            AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), param.toJsonString());
        }
    }

    public int getHighStage()
    {
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != param) && (false == param.isNull("highstage")) )
            return (int)param.get("highstage");

        return 0;
    }

    public void updateHighChapter(int chapterId)
    {
        setHighChapter(chapterId, true);
    }

    public void setHighChapter(int chapterId, boolean checkOldValue)
    {
        // With checkOldValue false, the chapter is written even when it is lower;
        // updateHighChapter passes true.
        if( (true == checkOldValue) && (getHighChapter() > chapterId) )
            return;

        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == param)
            param = new JsonStore("");

        param.put("highchapter", chapterId);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), param.toJsonString());
    }

    public int getHighChapter()
    {
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != param) && (false == param.isNull("highchapter")) )
            return (int)param.get("highchapter");

        return 0;
    }

    public void setWrongAnswerCount(GameMode gameMode, int cnt)
    {
        String key = "wrong_answer_key_" + gameMode.name();
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == param)
            param = new JsonStore("");

        param.put(key, cnt);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), param.toJsonString());
    }

    public int getWrongAnswerCount(GameMode gameMode)
    {
        String key = "wrong_answer_key_" + gameMode.name();
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != param) && (false == param.isNull(key)) )
            return (int)param.get(key);

        // Returns -1 for a mode with no stored count, unlike the 0 default of the other getters.
        return -1;
    }

    public void setAdPoint(int point)
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == user)
            user = new JsonStore("");

        user.put("adpoint", point);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), user.toJsonString());
    }

    public int getAdPoint()
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != user) && (false == user.isNull("adpoint")) )
            return (int)user.get("adpoint");

        return 0;
    }

    public void addCoin(int incr)
    {
        // Clamped at zero: 50 coins with incr -80 stores 0.
        setCoin(Math.max(0, getCoin() + incr));
    }

    public void setCoin(int amount)
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == user)
            user = new JsonStore("");

        user.put("coin", amount);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), user.toJsonString());
    }

    public int getCoin()
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != user) && (false == user.isNull("coin")) )
            return (int)user.get("coin");

        // With no stored coin, the remote coin_default is returned but not written.
        return GameConfig.getConfigValue(GameConfig.ConfigKey.coin_default);
    }

    // Grants the stars whose refill periods have already elapsed since the stored refill time.
    protected void catchUpStarRefill()
    {
        int starMax = GameConfig.getConfigValue(GameConfig.ConfigKey.star_max);
        if(starMax <= getStars())
            return;

        long currentTime = TimeUtil.now();
        long diff = TimeUtil.diff(currentTime, getStarRefillTime());

        // A negative diff is read as the due time having passed by |diff| ms. Otherwise nothing is
        // granted here, and updateStarRefill handles the due time on later ticks.
        if(0 > diff)
        {
            diff = Math.abs(diff);

            // The overdue star is granted first; the loop then adds one star for each further full
            // period.
            setStars(Math.min(starMax, getStars() + 1));
            long refillTime = GameConfig.getStarRefillSeconds() * 1000L;

            // Example with a 600 s period (600000 ms), 5 of 8 stars and 700000 ms overdue: the
            // first grant gives 6, the loop gives 7 and leaves diff 100000, and the next star is
            // set due in 500000 ms.
            while( (refillTime <= diff) && (starMax > getStars()) )
            {
               setStars(Math.min(starMax, getStars() + 1));
               diff -= refillTime;
            }

            // When stars reach the cap, the due time is left unchanged; useStar reschedules it
            // when a star is next spent.
            if(starMax > getStars())
                setStarRefillTime(currentTime + Math.min(refillTime, refillTime - diff));
        }
    }

    public void addStars(int incr)
    {
        // There is no upper clamp here, so incr can push stars past star_max.
        int nStars = getStars() + incr;
        setStars(nStars);

        int starMax = GameConfig.getConfigValue(GameConfig.ConfigKey.star_max);
        if(starMax <= nStars)
        {
            long currentTime = TimeUtil.now();
            long diff = TimeUtil.diff(currentTime, getStarRefillTime());

            // A positive diff is kept as the unfinished part of the current period, and the due
            // time is reset to now. useStar adds the saved remainder back when the next star is
            // spent, so a full wallet pauses the countdown instead of dropping it.
            if(0 < diff)
            {
                setStarRefillRemainTime(diff);
                setStarRefillTime(currentTime);
            }
        }
    }

    /**
     * Called once the due time has passed: grants one star, clears any saved remainder and
     * schedules the next star one full period after currentTime.
     */
    protected void startStarRefill(long currentTime)
    {
        int starMax = GameConfig.getConfigValue(GameConfig.ConfigKey.star_max);
        if(starMax > getStars())
        {
            setStars(Math.min(starMax, getStars() + 1));
            setStarRefillRemainTime(0);
            setStarRefillTime(currentTime + (GameConfig.getStarRefillSeconds() * 1000L));
        }
    }

    public boolean useStar()
    {
        int stars = getStars();
        if(0 >= stars)
            return false;

        int starMax = GameConfig.getConfigValue(GameConfig.ConfigKey.star_max);
        // Spending from a full wallet starts the countdown. It uses a full period when no
        // remainder is saved, otherwise the remainder, so a saved 120000 ms makes the next star
        // due in two minutes.
        if(starMax == stars)
        {
            long remainRefillTime = getStarRefillRemainTime();
            setStarRefillTime((0 == remainRefillTime) ? TimeUtil.now() + (GameConfig.getStarRefillSeconds() * 1000L) : remainRefillTime + TimeUtil.now());
        }

        stars--;
        setStars(stars);
        return true;
    }

    public void setStars(int amount)
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == user)
            user = new JsonStore("");

        user.put("star", amount);
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), user.toJsonString());
    }

    public int getStars()
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != user) && (false == user.isNull("star")) )
            return (int)user.get("star");

        // Missing stars read as the remote star_default, which is not written back.
        return GameConfig.getConfigValue(GameConfig.ConfigKey.star_default);
    }

    public void setStarRefillTime(long refillTime)
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == user)
            user = new JsonStore("");

        // Stored as a decimal string and read back with Long.parseLong, so this key must hold a
        // numeric string.
        user.put("star_refill_time", String.valueOf(refillTime));
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), user.toJsonString());
    }

    public long getStarRefillTime()
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != user) && (false == user.isNull("star_refill_time")) )
            return Long.parseLong((String)user.get("star_refill_time"));

        return 0;
    }

    public void setStarRefillRemainTime(long refillTime)
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == user)
            user = new JsonStore("");

        user.put("star_refill_remain_time", String.valueOf(refillTime));
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), user.toJsonString());
    }

    public long getStarRefillRemainTime()
    {
        JsonStore user = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != user) && (false == user.isNull("star_refill_remain_time")) )
            return Long.parseLong((String)user.get("star_refill_remain_time"));

        return 0;
    }

    public void setRewardAdTime(long value)
    {
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());
        if(null == param)
            param = new JsonStore("");

        param.put("reward_ad_time", String.valueOf(value));
        AppServices.getAppCore().setJson(GameModes.DataType.EDT_USERINFO.getValue(), param.toJsonString());
    }

    public long getRewardAdTime()
    {
        JsonStore param = AppServices.getAppCore().getJson(GameModes.DataType.EDT_USERINFO.getValue());

        if( (null != param) && (false == param.isNull("reward_ad_time")) )
            return Long.parseLong((String)param.get("reward_ad_time"));

        return 0;
    }

    protected void updateStarRefill(long currentTime)
    {
        // Runs on every update tick. A non-positive diff means the due time has passed, and
        // startStarRefill grants one star. At most one star is added per tick; longer gaps are
        // covered only by catchUpStarRefill at init.
        int starMax = GameConfig.getConfigValue(GameConfig.ConfigKey.star_max);
        if(starMax <= getStars())
            return;

        long diff = TimeUtil.diff(currentTime, getStarRefillTime());
        if(0 >= diff)
            startStarRefill(currentTime);

        // The refresh event is posted on every tick while below the cap, whether or not a star was
        // granted.
        Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_STAR.getValue());
    }

    @Override
    public void update(Observable o, Object arg)
    {
        EventMessage message = (EventMessage)arg;

        // A null arg passes the cast without error and is skipped here.
        if(null != message)
        {
            if(Event.EEV_UPDATE.getValue() == message.id)
                updateStarRefill(TimeUtil.now());
        }
    }
}
