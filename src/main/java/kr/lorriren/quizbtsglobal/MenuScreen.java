/*
 * Builds the main menu as a widget group holding a gradient background and, for each menu entry,
 * an image button with a text label laid over it. Taps and app events from the hub are routed to
 * the matching action. buildMenu() must run before layout or visibility calls have anything to act
 * on, and release() undoes both the hub registration and the widgets. Starting a quiz spends a
 * star through the game data and requests the Game scene.
 */
package kr.lorriren.quizbtsglobal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorriren.gpgs.RankingService;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import kr.lorriren.common.AppEvent;
import kr.lorriren.common.GameModes;
import kr.lorriren.ui.SettingsScreen;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.ImageWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.listener.PressTouchListener;

/**
 * Main menu with one gold image button and one text label per menu entry. It reacts to the UI and
 * app events of the Kernel hub.
 */
public class MenuScreen implements Observer {
    protected Context context = null;

    protected Vector<ImageWidget> menuButtons = new Vector<>();
    protected SettingsScreen settingPopup = null;
    protected WidgetGroup menuGroup = null;
    /**
     * Initialised from the device screen but overwritten by the constructor; layoutButtons spaces
     * the buttons inside this size.
     */
    protected Point2F screenSize = new Point2F(Kernel.getDevice().getScreenSize());

    /**
     * Button names double as event keys: update() matches a release by comparing the hash of
     * buttonPrefix plus the index with the event's first argument.
     */
    protected final String buttonPrefix = "MenuBtn";
    protected final String buttonTextPrefix = "MenuBtnText";

    /**
     * Set once a quiz start has spent a star and requested the Game scene, and cleared on
     * EAPP_QUIZ_BEGIN, so a second tap in between cannot spend another star.
     */
    protected boolean quizStarting = false;

    public MenuScreen(Context context, Point2F screenSize)
    {
        this.context = context;
        this.screenSize = screenSize;
    }

    // ---- build ----
    public void buildMenu()
    {
        // Registered on the Kernel hub. release() must remove it again, or events keep arriving
        // after the menu is gone.
        Kernel.getInstance().addObserver(this);
        menuGroup = new WidgetGroup(context, "Group");
        menuGroup.registerObserver();

        TextButton2 bg = new TextButton2(context, "EmptyBg");
        bg.setSize(new Point2F(Kernel.getDevice().getScreenSize()));
        bg.setBackground(ShapeFactory.createGradient(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}, new int[]{0xfff7cac9, 0xff92a8d1}, 0, 0));
        menuGroup.addChild(bg);

        // The loop below indexes items and icons up to EMT_MAX, so both arrays need at least that
        // many entries; the last two entries have no icon.
        String[] items = new String[]{context.getResources().getString(R.string.MenuChapter), context.getResources().getString(R.string.MenuStage), context.getResources().getString(R.string.MenuRank), context.getResources().getString(R.string.MenuRankList), context.getResources().getString(R.string.MenuSetting)};
        String[] icons = new String[]{"chapter.png", "survival.png", "ranking.png", "", ""};

        for (int i = 0; i < GameModes.MenuType.EMT_MAX.getValue(); ++i) {
            ImageWidget btn = new ImageWidget(context, buttonPrefix + i);
            btn.registerObserver();
            btn.setLayoutListener(new PressTouchListener(btn));
            btn.setImage("goldbutton.png");
            menuGroup.addChild(btn);
            menuButtons.add(btn);

            TextButton2 btnText = new TextButton2(context, buttonTextPrefix + i);
            btnText.registerObserver();
            btnText.setCompoundImages(new String[]{icons[i], "", "", ""}, new Point2F(0.6f));
            btnText.setAnchor(Alignment.Anchor.EA_CT);
            btnText.setGravity(Alignment.Anchor.EA_LC);
            btnText.setTextSize(38f);
            btnText.setText(items[i]);
            styleButtonText(i, btnText);
            menuGroup.addChild(btnText);


        }

        setMenuVisible(true);
        layoutButtons();
    }

    // ---- release ----
    public void release()
    {
        Kernel.getInstance().deleteObserver(this);

        if (menuGroup != null) {
            menuGroup.destroy();
            menuGroup = null;
        }
        // buildMenu appends to menuButtons, so clearing it here keeps a rebuilt menu from doubling
        // the count that layoutButtons divides by.
        menuButtons.clear();

        if (settingPopup != null) {
            settingPopup.destroy();
            settingPopup = null;
        }
    }

    // ---- visibility ----
    public void setMenuVisible(boolean show)
    {
        // An attached group is closed first and shown again only when show is true, while
        // setViewVisible applies the flag in both cases.
        if (menuGroup != null) {
            if (true == menuGroup.isAttached())
                menuGroup.close();
            if (true == show) {
                menuGroup.show(false);
            }
            menuGroup.setViewVisible(show);
        }
    }

    // ---- styling helpers ----
    protected void styleButtonText(int index, TextButton2 btn)
    {
        int color;
        // The rank entry gets a blue outline of width 2. Every other entry is black, and the
        // stroke colour always equals the text colour.
        if (index == GameModes.MenuType.EMT_RANK.getValue()) {
            color = 0xff1e90ff;

            btn.setStrokeWidth(2);
        } else {
            color = 0xff000000;
        }

        btn.setTextColor(color);
        btn.setStrokeColor(color);
    }

    // ---- layout ----
    protected void layoutButtons()
    {
        Point2F buttonSize = new Point2F(700f, 150f);

        // The gap between buttons is the leftover height split into count+1 equal parts: with a
        // height of 1920 and five 150-high buttons, (1920 - 750) / 6 = 195.
        int y = (int)((screenSize.y - buttonSize.y * menuButtons.size()) / (menuButtons.size() + 1));

        // Centres the 700-wide button horizontally, e.g. (1080 - 700) * 0.5 = 190.
        int x = (int)((screenSize.x - buttonSize.x) * 0.5f);
        // The starting y adds the difference between the device height and screenSize, so a menu
        // area shorter than the device is placed against the bottom edge, with the first button
        // one gap below its top.
        Point2F pos = new Point2F(x, Kernel.getDevice().getScreenSize().y - screenSize.y + y);

        for (int i = 0; i < GameModes.MenuType.EMT_MAX.getValue(); ++i) {
            menuButtons.get(i).setPosition(new Point2F(pos));
            menuButtons.get(i).setSize(buttonSize);
            menuButtons.get(i).updateLayoutParams();

            TextButton2 text = (TextButton2)menuGroup.findChild(buttonTextPrefix + i, false);
            if (text != null) {
                // Labels sit at the horizontal centre of screenSize on the button's row, sized to
                // their measured text width and the button height.
                text.setPosition(new Point2F(screenSize.half().x, pos.y));
                text.setSize(new Point2F(text.measureWidth(), buttonSize.y));
                text.updateLayoutParams();
            }

            // Each next row starts one button height plus one gap lower: 195, 540, 885 and so on
            // for the example above.
            pos.y += buttonSize.y+ y;
        }

        menuGroup.updateLayoutParams();
    }

    // ---- helpers ----
    protected void tryStartQuiz(GameModes.GameMode modeItem)
    {
        if (true == quizStarting) return;

        // Only when useStar() returns true are the mode stored, the star display refreshed and the
        // Game scene requested.
        if (true == AppServices.getGameData().useStar()) {
            AppServices.getGameState().setGameMode(modeItem);

            Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_STAR.getValue());
            quizStarting = true;
            Kernel.getSceneManager().requestState("Game");
        }
        else {
            // Without a star, a message box offers Close or a charging button that posts
            // EAPP_UI_SHOW_SHOP.
            MessageData msg = new MessageData();
            msg.buttonTexts[UiEnums.DialogButton.EMT_CANCEL.getValue()] = context.getString(R.string.Close);
            msg.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.charging);
            msg.buttonEvents[UiEnums.DialogButton.EMT_OK.getValue()] = AppEvent.EAPP_UI_SHOW_SHOP.getValue();
            long nextTime = GameConfig.getStarRefillSeconds();
            // The refill time is shown in whole minutes by integer division: 330 seconds gives 5.
            nextTime = nextTime / 60;
            msg.message = String.format(context.getString(R.string.need_star), nextTime, GameConfig.getConfigValue(GameConfig.ConfigKey.star_max));
            Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
        }
    }

    protected void openChapterSelect()
    {
        Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_CHAPTER.getValue());
    }

    protected void openSettings()
    {
        boolean visible = false;
        // The popup is created once and reused; a fresh one counts as hidden, so the branch below
        // shows it.
        if (settingPopup == null) {
            settingPopup = new SettingsScreen(context);
            settingPopup.show();
            visible = false;
        } else visible = settingPopup.isVisible();

        if (!visible) {
            // setVisible is posted to the main looper so that the view change runs on the UI
            // thread, whichever thread called openSettings.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    settingPopup.setVisible(true);
                }
            });
            // The popup is pushed to the panel manager each time it goes from hidden to shown, and
            // never while it is already visible.
            AppServices.getPanelManager().push(settingPopup);
        }
    }

    protected void onMenuItemSelected(int menuItem)
    {
        if (menuItem == GameModes.MenuType.EMT_CHAPTER.getValue()) {
            openChapterSelect();
        } else if (menuItem == GameModes.MenuType.EMT_STAGE.getValue()) {
            tryStartQuiz(GameModes.GameMode.EGT_SURVIVAL);
        } else if (menuItem == GameModes.MenuType.EMT_RANK.getValue()) {
            tryStartQuiz(GameModes.GameMode.EGT_RANK);
        } else if (menuItem == GameModes.MenuType.EMT_RANKLIST.getValue()) {
            if (true == RankingService.getInstance().isSignedIn()) {
                // Casting context to Activity requires the menu to be built with an Activity
                // context.
                RankingService.getInstance().showLeaderboard((Activity) context);
            } else {
                RankingService.getInstance().signIn();
            }
        } else if (menuItem == GameModes.MenuType.EMT_SETTING.getValue()) {
            openSettings();
        }
    }

    // ---- observer ----
    @Override
    public void update(Observable o, Object arg)
    {
        // The Kernel hub must deliver EventMessage here. Any other argument type throws
        // ClassCastException.
        EventMessage msg = (EventMessage) arg;

        // A release is mapped back to a menu index by name hash. Only the image button names are
        // compared, so a release on a label widget finds no entry here.
        if (UiEvent.EUI_BTN_UP.getValue() == msg.id) {
            for (int i = 0; i < GameModes.MenuType.EMT_MAX.getValue(); ++i) {
                if ((buttonPrefix + i).hashCode() != msg.arg1) continue;
                onMenuItemSelected(i);
                break;
            }
        }
        else if (AppEvent.EAPP_UI_SHOW_SETTING.getValue() == msg.id) {
            openSettings();
        } else if (AppEvent.EAPP_QUIZ_START.getValue() == msg.id) {
            // For a quiz start event, arg1 carries the game mode value and arg2 the chapter, which
            // is stored before the start attempt.
            AppServices.getGameState().setChapter(msg.arg2);
            tryStartQuiz(GameModes.fromValue(msg.arg1));
        }
        else if(AppEvent.EAPP_QUIZ_BEGIN.getValue() == msg.id) {
            quizStarting = false;
        }
    }
}
