/*
 * Splash scene that shows a launch image, starts the startup loads (data file, app core, sounds,
 * remote config, ranking connection, analytics) and moves to the Lobby state once all expected
 * completion events have arrived. It observes the Kernel event hub. update passes each known
 * completion event to checkLoadComplete, which counts loadCount down. When the count reaches zero,
 * a message goes through the MessageHandler, whose handleMessage calls enterLobby. A remote-config
 * fetch end also runs GameConfig.checkConfigVersion before it is counted.
 */
package kr.lorriren.quizbtsglobal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;

import java.util.Observable;

import com.lorriren.gpgs.RankingService;

import kr.lorriren.common.AppConfig;
import kr.lorriren.common.AppEvent;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.MessageHandler;
import kr.pridero.core.Point2F;
import kr.pridero.core.callback.MessageCallback;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.state.State;
import kr.pridero.firebase.FirebaseEvent;
import kr.pridero.sound.SoundEvent;
import kr.pridero.sound.SoundManagerHolder;
import kr.pridero.ui.ImageWidget;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment;

public class LoadScene extends State implements MessageCallback
{
    /**
     * handleMessage maps msg.what back to a constant by ordinal, so the order of constants must
     * match the codes that are sent.
     */
    protected enum HandlerMessage
    {
        EHM_LOAD_FINSIH
    }

    protected Context context = null;
    protected WidgetGroup root = null;
    /**
     * Number of completion events still awaited before the lobby opens.
     */
    protected int loadCount = 0;

    protected MessageHandler handler = null;

    public LoadScene(Context context)
    {
        super("Load");
        this.context = context;
    }

    @Override
    public void onEnter()
    {
        // The observer is registered on the Kernel hub before any loading starts, so a completion
        // event that arrives early is not missed. onExit removes it.
        Kernel.getInstance().addObserver(this);

        handler = new MessageHandler(this);

        loadCount = 0;

        root = new WidgetGroup(context, "Root");
        root.registerObserver();

        // A splash image centred and sized to the full screen, with launch.png over a dark
        // background.
        Point2F display = new Point2F(Kernel.getDevice().getScreenSize());
        ImageWidget img = new ImageWidget(context, "SplashBg");
        img.registerObserver();
        img.setPosition(new Point2F(display.x * 0.5f, display.y * 0.5f));
        img.setSize(display);
        img.setBackgroundColor(Color.rgb(0x10, 0x10, 0x10));
        img.setSecondaryImage("launch.png", false);
        img.setAnchor(Alignment.Anchor.EA_CC);

        root.addChild(img);
        root.updateLayoutParams();
        root.show(true);

        String[] vecSound =
        {
            "Sound/beep.wav",
            "Sound/button-click.wav",
            "Sound/button-setting.wav",
            "Sound/cheer.wav",
            "Sound/correct.wav",
            "Sound/wrong.wav"
        };
        // Each sound file adds one expected completion. With six files and the four added next,
        // the lobby waits for ten events in total.
        for(int nCount = 0; nCount < vecSound.length; nCount++)
            loadCount++;

        loadCount += 4;

        // Loading starts only after the count is set, so no completion can decrement before the
        // target exists.
        Kernel.getDataLoader().register(context, "Data/Bts.ED");
        Kernel.getDataLoader().loadAll(context);
        AppServices.getAppCore().load(context);
        AppServices.getAppCore().init();
        AppServices.initSplash(context);

        for(int nCount = 0; nCount < vecSound.length; nCount++)
            SoundManagerHolder.getSoundManager().load(context, vecSound[nCount]);

        // Runs after the app core has loaded, because it reads the stored config record through
        // it. It also starts the remote fetch whose end is one of the counted events.
        GameConfig.initConfig(context);

        // The launch count stops growing at 100; LobbyScene reads it for the guide and review
        // prompts.
        int nCount = AppServices.getDataStore().getLaunchCount();
        if(100 > nCount)
            AppServices.getDataStore().setLaunchCount(nCount + 1);

        JsonStore info = new JsonStore("");
        info.put("platform", AppConfig.platform);
        info.put("package", context.getPackageName());
        Kernel.getExternalLinks().setData(info);

        // Casts context to Activity, so this scene must be constructed with an Activity.
        RankingService.getInstance().connect((Activity)context, false, AppConfig.isDebug());

        AppServices.getAnalytics().initialize(context);
    }

    @Override
    public void onExit()
    {
        if(null != root)
        {
            root.destroy();
            root = null;
        }

        Kernel.getInstance().deleteObserver(this);
    }

    protected void checkLoadComplete(String msg)
    {
        Kernel.log(msg);

        // Math.max keeps the count from going below zero, and the handler message is sent when the
        // count is zero.
        loadCount = Math.max(0, loadCount - 1);
        if(0 == loadCount)
            handler.sendEmptyMessage(HandlerMessage.EHM_LOAD_FINSIH.ordinal());
    }

    protected void enterLobby()
    {
        // These services take the Activity and are started before the Lobby state is requested, so
        // they are ready when the lobby enters.
        AppServices.getTimerManager().start();
        AppServices.getAdManager().init((Activity)context);
        AppServices.getPanelManager().setActivity((Activity)context);
        AppServices.getInterstitialAd().init(context);
        AppServices.getGameData().init();
        Kernel.getSceneManager().requestState("Lobby");
    }

    @Override
    public void update(Observable o, Object arg)
    {
        // Assumes each notification carries an EventMessage; ids not listed below are ignored.
        EventMessage message = (EventMessage)arg;

        if(AppEvent.EAPP_PRELOAD_DONE.getValue() == message.id)
            checkLoadComplete("Preload Done");
        else if(AppEvent.EAPP_DBLOAD_DONE.getValue() == message.id)
            checkLoadComplete("DB Load Done");
        else if(Event.EVE_ASYNC_ED_LOAD_DONE.getValue() == message.id)
            checkLoadComplete("AsyncLoad Done");
        else if(SoundEvent.ESND_SOUNDPOOL_LOAD_COMPELETE.getValue() == message.id)
            checkLoadComplete("SoundPool Load Done");
        else if(FirebaseEvent.EEFB_FETCH_END.getValue() == message.id)
        {
            // The local config is rewritten from the fetched values before this event is counted,
            // so the lobby cannot open ahead of the rewrite.
            GameConfig.checkConfigVersion();
            checkLoadComplete("Remote Config End : " + message.arg1);
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        // A what value with no matching ordinal throws ArrayIndexOutOfBoundsException.
        HandlerMessage message = HandlerMessage.values()[msg.what];

        switch(message)
        {
            case EHM_LOAD_FINSIH:
                enterLobby();
                break;
        }
    }
}
