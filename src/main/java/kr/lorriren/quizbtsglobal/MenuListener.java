/*
 * Runs one quiz game, driven by Kernel events. onEnter registers as an observer, builds the views
 * and starts a game. From then on, update receives button taps, told apart by the hash of a widget
 * tag in arg1, and pause, resume, retry and exit events from other panels. A tap on a choice goes
 * to onAnswer, which scores it in the shared GameState and then either shows the next question or
 * calls endQuiz; a tap on the hint goes to useHint. questions, questionIndex and choices are
 * shared by these methods, so choices must always match the keys on the keyboard.
 */
package kr.lorriren.quizbtsglobal;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.common.GameModes.GameMode;
import kr.lorriren.ui.BasePanel;
import kr.lorriren.ui.KeyboardPanel;
import kr.lorriren.ui.QuestionPanel;
import kr.lorriren.ui.ResultDialog;
import kr.pridero.core.JsonArray;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.datafile.DataFileLoader;
import kr.pridero.core.datafile.Record;
import kr.pridero.core.datafile.Table;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.state.State;
import kr.pridero.sound.SoundManagerHolder;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;

/**
 * Game state, entered from the lobby menu by the name "Game". It plays the mode GameState holds:
 * the chosen chapter's questions, every question over and over until the lives are gone
 * (survival), or every question once (rank). The question shows in a QuestionPanel and its
 * choices, in alphabetical order, on the KeyboardPanel. At the end the mode's record and the coins
 * won are stored and ResultDialog shows the rows; its retry plays again, its end goes back to the
 * Lobby on EAPP_QUIZ_EXIT.
 */
public class MenuListener extends State
{
    protected Context context = null;

    protected WidgetGroup gameView = null;
    protected QuestionPanel questionPanel = null;

    /**
     * The current game's questions, sorted by record name as a number. questionIndex points into
     * this list and wraps to 0 in survival.
     */
    protected ArrayList<Record> questions = new ArrayList<>();
    /**
     * The choice strings in the order shown. Index i matches the keyboard key keyPrefix + i, so
     * the order sent to the keyboard must be this list's order.
     */
    protected ArrayList<String> choices = new ArrayList<>();
    protected Record question = null;
    protected int questionIndex = 0;
    /**
     * askedCount keeps counting across survival's wraps, so it can exceed questions.size(), while
     * questionIndex never reaches it when a question is read.
     */
    protected int askedCount = 0;
    /**
     * The highest chapter number in the quiz table, whatever the mode; endQuiz uses it to cap the
     * chapter it unlocks.
     */
    protected int chapterCount = 0;

    protected final String quizDataName = "Data/Bts.ED";
    protected final String keyboardTag = "Keyboard";
    protected final String resultTag = "DlgResult";
    protected final String statusTag = "GameStatus";
    /**
     * The tags also serve as event keys: update compares the hashCode of hintTag with arg1 of a
     * button event.
     */
    protected final String hintTag = "GameHint";

    // A right answer scores answerPoint plus the combo bonus and wins answerGold coins.
    protected final int answerPoint = 10;
    protected final int answerGold = 10;

    public MenuListener(Context context)
    {
        super("Game");
        this.context = context;
    }

    @Override
    public void onEnter()
    {
        // Paired with deleteObserver in onExit, so the state reacts to events only while it is
        // current.
        Kernel.getInstance().addObserver(this);

        buildView();
        startQuiz();
    }

    @Override
    public void onExit()
    {
        Kernel.getInstance().deleteObserver(this);

        // The keyboard is not a child of gameView, so it is closed by an event of its own.
        Kernel.getInstance().sendEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, keyboardTag);

        // The null checks let onExit run even if the views were never built, and nulling the
        // fields drops the destroyed widgets.
        if(null != questionPanel)
        {
            questionPanel.destroy();
            questionPanel = null;
        }

        if(null != gameView)
        {
            gameView.destroy();
            gameView = null;
        }
    }

    /**
     * The background, the status line and the hint button, then the question box over them. The
     * choices come at the bottom of the screen, where PanelManager puts the keyboard.
     */
    protected void buildView()
    {
        Point2F screenSize = Kernel.getDevice().getScreenSize();

        gameView = new WidgetGroup(context, "GameGroup");
        gameView.registerObserver();

        TextButton2 bg = new TextButton2(context, "GameBg");
        bg.setSize(new Point2F(screenSize));
        bg.setBackground(ShapeFactory.createGradient(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}, new int[]{0xfff7cac9, 0xff92a8d1}, 0, 0));
        gameView.addChild(bg);

        TextButton2 status = new TextButton2(context, statusTag);
        status.registerObserver();
        status.setBackgroundColor(AppColors.TOP_BG_COLOR);
        status.setSize(new Point2F(screenSize.x, 120.0f));
        status.setGravity(Anchor.EA_CC);
        status.setTextColor(Color.WHITE);
        status.setTextSize(40.0f);
        gameView.addChild(status);

        TextButton hint = new TextButton(context, hintTag);
        hint.registerObserver();
        // The hint's anchor is its top centre, so an x of half the screen width centres it
        // horizontally.
        hint.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.TOP_BG_COLOR, 3, 0xdd000000));
        hint.setAnchor(Anchor.EA_CT);
        hint.setPosition(new Point2F(screenSize.half().x, 1000.0f));
        hint.setSize(new Point2F(500.0f, 110.0f));
        hint.setGravity(Anchor.EA_CC);
        hint.setTextColor(Color.WHITE);
        hint.setTextSizeDp(32.0f);
        gameView.addChild(hint);

        gameView.updateLayoutParams();
        gameView.show(true);

        // The question panel is created after gameView. Its box leaves a 30 margin on each side
        // (width screen - 60, at x 30) and starts at y 160, 40 below the 120-tall status bar.
        questionPanel = new QuestionPanel(context);
        questionPanel.build();
        questionPanel.setBgSize(new Point2F(screenSize.x - 60.0f, 800.0f));
        questionPanel.setPosition(new Point2F(30.0f, 160.0f));
        questionPanel.setVisible(true);
    }

    /**
     * A new game of the mode in GameState: its questions in record id order, full lives and hints,
     * no coins won yet.
     */
    protected void startQuiz()
    {
        GameState state = AppServices.getGameState();
        state.reset();
        // Coins won are counted in state's gold from zero, and move into the user's coins only in
        // endQuiz.
        state.setGold(0);

        questions.clear();
        // Reset here because the loop below recomputes it from every record.
        chapterCount = 0;
        // Looked up by name through the resource manager; the loaded resource must be a
        // DataFileLoader whose file has a Quiz table.
        Table quiz = ((DataFileLoader)Kernel.getResourceManager().get(quizDataName)).getDataFile().getTable("Quiz");
        for(int i = 0; i < quiz.getRecordCount(); i++)
        {
            Record record = quiz.getRecord(i);
            int chapter = record.getField("chapter").getIntValue();
            // Every record feeds chapterCount, even in chapter mode where most are skipped, so it
            // always ends as the highest chapter in the file.
            chapterCount = Math.max(chapterCount, chapter);

            // Survival and rank keep every record, while chapter mode keeps only the chosen
            // chapter's records. With chapter 3 chosen, a chapter 2 record is skipped but still
            // raises chapterCount to at least 2.
            if((GameMode.EGT_CHAPTER != state.getGameMode()) || (state.getChapter() == chapter))
                questions.add(record);
        }
        Collections.sort(questions, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b)
            {
                // Names are compared as integers, so "10" sorts after "9"; a name that is not a
                // number throws NumberFormatException.
                return Integer.valueOf(a.getName()).compareTo(Integer.valueOf(b.getName()));
            }
        });

        questionIndex = 0;
        askedCount = 0;

        Kernel.getInstance().postEvent(AppEvent.EAPP_QUIZ_BEGIN.getValue());
        // nextQuestion reads questions at questionIndex, so the filtered list must hold at least
        // one record.
        nextQuestion();
    }

    protected void nextQuestion()
    {
        question = questions.get(questionIndex);
        // Counted when a question is shown, so the first question makes askedCount 1.
        askedCount++;

        choices.clear();
        choices.add(question.getField("answer").getStringValue());
        choices.add(question.getField("wrong1").getStringValue());
        choices.add(question.getField("wrong2").getStringValue());
        choices.add(question.getField("wrong3").getStringValue());
        // After sorting, the answer's index tells nothing, so onAnswer finds the answer again by
        // comparing strings. With answer B and wrong choices D, A and C, the list becomes A, B, C,
        // D and the answer sits at index 1.
        Collections.sort(choices);

        questionPanel.setQuestion(question.getField("question").getStringValue());
        showChoices();
        refreshStatus();
    }

    /**
     * The keyboard is built for one set of choices, so a new set closes the old one first.
     */
    protected void showChoices()
    {
        // update matches a key by keyPrefix + index, so the array must follow the order of
        // choices.
        JsonArray args = new JsonArray("");
        for(String choice : choices)
            args.add(choice);

        Kernel.getInstance().postEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, keyboardTag);
        Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_KEYBOARD.getValue(), Event.EVE_BASE.getValue(), 0, args);
    }

    protected void refreshStatus()
    {
        GameState state = AppServices.getGameState();

        TextButton2 status = (TextButton2)gameView.findChild(statusTag, false);
        if(null != status)
            status.setText(String.format(context.getString(R.string.game_status), askedCount, state.getLife(), state.getScore(), state.getCombo()));

        TextButton hint = (TextButton)gameView.findChild(hintTag, false);
        if(null != hint)
        {
            // While free hints are left the button shows their count. With none left it shows the
            // coin price from GameConfig, which useHint then charges.
            if(0 < state.getHintsLeft())
                hint.setText(String.format(context.getString(R.string.hint), state.getHintsLeft()));
            else
                hint.setText(String.format(context.getString(R.string.hint_coin), GameConfig.getConfigValue(GameConfig.ConfigKey.price_hint)));
        }
    }

    protected void playSound(String path)
    {
        // The user's sound option is read on every call, so a change in settings applies to the
        // next sound.
        if(true == AppServices.getDataStore().isSoundEnabled())
            SoundManagerHolder.getSoundManager().play(path, 1.0f, 0, 1.0f);
    }

    protected void onAnswer(int index)
    {
        GameState state = AppServices.getGameState();
        GameMode mode = state.getGameMode();

        // Right or wrong is decided by the text, not the index, because sorting moved the answer;
        // index must be below choices.size().
        if(true == choices.get(index).equals(question.getField("answer").getStringValue()))
        {
            state.incrementCombo();
            // The combo is raised before the bonus is read, so the bonus already includes this
            // answer; a bonus of b adds 10 + b to the score.
            state.addScore(answerPoint + state.getComboBonus());
            state.addGold(answerGold);
            // The play count grows only on right answers, and survival stores it as the stage
            // reached.
            state.incrementPlayCount();
            playSound("Sound/correct.wav");
        }
        else
        {
            state.resetCombo();
            state.addLife(-1);
            // Wrong answers are counted per mode; Math.max turns a negative stored count into 0
            // before adding 1.
            AppServices.getGameData().setWrongAnswerCount(mode, Math.max(AppServices.getGameData().getWrongAnswerCount(mode), 0) + 1);
            playSound("Sound/wrong.wav");
            if(true == AppServices.getDataStore().isVibrationEnabled())
                ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);

            // Losing the last life ends the game at once as not cleared, without advancing the
            // index.
            if(0 == state.getLife())
            {
                endQuiz(false);
                return;
            }
        }

        questionIndex++;
        // With 20 questions, answering index 19 makes questionIndex 20: the game ends, or in
        // survival the index wraps to 0.
        if(questions.size() == questionIndex)
        {
            // Survival goes round the questions again; a chapter or a rank game is over.
            if(GameMode.EGT_SURVIVAL != mode)
            {
                endQuiz(true);
                return;
            }
            questionIndex = 0;
        }
        nextQuestion();
    }

    /**
     * Takes away wrong choices until one is left beside the answer, paid with a hint or, with none
     * left, with coins.
     */
    protected void useHint()
    {
        GameState state = AppServices.getGameState();
        // With two or fewer choices there is nothing to remove, so no hint and no coin is spent.
        if(2 >= choices.size())
            return;

        // Free hints are used first; coins are charged only when none are left.
        if(0 < state.getHintsLeft())
        {
            state.useHint();
        }
        else
        {
            int price = GameConfig.getConfigValue(GameConfig.ConfigKey.price_hint);
            // Without enough coins, a message box is shown and nothing is spent or removed.
            if(AppServices.getGameData().getCoin() < price)
            {
                MessageData msg = new MessageData();
                msg.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
                msg.message = context.getString(R.string.need_coin);
                Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
                return;
            }

            AppServices.getGameData().addCoin(-price);
            Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_COIN.getValue());
        }
        // Counts every hint, whether free or paid.
        state.incrementHintsUsed();

        String answer = question.getField("answer").getStringValue();
        // Walks from the end, so a removal never shifts an index still to be visited, and stops
        // once two choices remain. With A, B, C, D and answer B, D goes, then C, and A is never
        // reached.
        for(int i = choices.size() - 1; (2 < choices.size()) && (0 <= i); i--)
        {
            if(false == choices.get(i).equals(answer))
                choices.remove(i);
        }

        // The smaller set replaces the keyboard; the remaining choices keep their sorted order, so
        // indices again match keys.
        showChoices();
        refreshStatus();
    }

    /**
     * Stores the mode's record and the coins won, then shows the result. cleared is true when
     * the last question was answered with a life left.
     */
    protected void endQuiz(boolean cleared)
    {
        GameState state = AppServices.getGameState();
        UserProgress progress = AppServices.getGameData();

        // Closing the keyboard first means no further answer can be tapped behind the result.
        Kernel.getInstance().postEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, keyboardTag);

        final ResultDialog dialog = new ResultDialog(context, resultTag);
        dialog.registerObserver();
        dialog.setSize(new Point2F(Kernel.getDevice().getScreenSize().x * 0.9f, 1000.0f));
        dialog.setBackground(ShapeFactory.createRoundRect(20.0f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));

        if(GameMode.EGT_CHAPTER == state.getGameMode())
        {
            // Clearing a chapter opens the next one.
            if(true == cleared)
                progress.updateHighChapter(Math.min(state.getChapter() + 1, chapterCount));
            dialog.addResultRows(context.getString(R.string.MenuChapter), String.valueOf(state.getChapter()));
        }
        else if(GameMode.EGT_SURVIVAL == state.getGameMode())
        {
            // Survival stores the number of right answers as its stage, so 14 right answers store
            // 14.
            progress.updateHighStage(state.getPlayCount());
            // The stage shown is the stored stage + 1, as the lobby's status bar shows it.
            dialog.addResultRows(context.getString(R.string.stage), String.valueOf(state.getPlayCount() + 1));
        }
        else
        {
            // Rank mode records the score and shows the best combo in place of a chapter or stage.
            progress.updateHighScore(state.getScore());
            dialog.addResultRows(context.getString(R.string.best_combo), String.valueOf(state.getMaxCombo()));
        }
        dialog.addResultRows(context.getString(R.string.score), String.valueOf(state.getScore()));
        dialog.addResultRows(context.getString(R.string.coin), "+" + state.getGold());

        // Coins won move to the user's total only here, once per game, whether or not it was
        // cleared.
        progress.addCoin(state.getGold());
        // The game's score counts towards the full ad (AdManager.showFullIfPointsReached).
        progress.setAdPoint(progress.getAdPoint() + state.getScore());
        // Posted only after the records, coins and ad points are updated, so their handlers see
        // the final values.
        Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_POINT.getValue());
        Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_COIN.getValue());
        Kernel.getInstance().postEvent(AppEvent.EAPP_SAVE_DATA.getValue());
        playSound("Sound/cheer.wav");
        // Shows the final lives, score and combo behind the dialog.
        refreshStatus();

        // Wrapping the dialog in a BasePanel lets PanelManager stack and close it; destroy frees
        // the dialog, and the panel ignores events itself.
        BasePanel resultPanel = new BasePanel(context) {
            @Override
            public BaseView getRoot()
            {
                return dialog;
            }

            @Override
            public void destroy()
            {
                dialog.destroy();
            }

            @Override
            public void update(Observable o, Object arg)
            {
            }
        };
        AppServices.getPanelManager().show(resultPanel);
    }

    @Override
    public void update(Observable o, Object arg)
    {
        // Every Kernel event arrives here, and the cast takes each one to be an EventMessage.
        EventMessage message = (EventMessage)arg;
        GameState state = AppServices.getGameState();

        if(UiEvent.EUI_BTN_UP.getValue() == message.id)
        {
            // While a message box is up the quiz is paused, and taps on the choices wait.
            if(true == state.isPaused())
                return;

            // Buttons are identified by the hashCode of their tag in arg1; the hint is checked
            // before the choice keys.
            if(hintTag.hashCode() == message.arg1)
            {
                useHint();
                return;
            }

            // Only indices below the current choices.size() are tried, so once a hint has removed
            // choices, the keys for indices 2 and 3 no longer match.
            for(int i = 0; i < choices.size(); i++)
            {
                if((KeyboardPanel.keyPrefix + i).hashCode() != message.arg1) continue;
                onAnswer(i);
                break;
            }
        }
        else if(AppEvent.EAPP_QUIZ_PAUSE.getValue() == message.id)
        {
            // Pause and resume only set the flag that blocks taps above.
            state.setPaused(true);
        }
        else if(AppEvent.EAPP_QUIZ_RESUME.getValue() == message.id)
        {
            state.setPaused(false);
        }
        else if(AppEvent.EAPP_QUIZ_RETRY.getValue() == message.id)
        {
            // ResultDialog has already spent the star.
            AppServices.getAdManager().showFullIfPointsReached();
            // startQuiz resets the state and rebuilds the question list, reusing the views already
            // built.
            startQuiz();
        }
        else if(AppEvent.EAPP_QUIZ_EXIT.getValue() == message.id)
        {
            // The full ad check runs on both retry and exit, after endQuiz has added this game's
            // score to the ad points.
            AppServices.getAdManager().showFullIfPointsReached();
            // Leaving for the Lobby relies on onExit to remove the observer and the views.
            Kernel.getSceneManager().requestState("Lobby");
        }
    }
}
