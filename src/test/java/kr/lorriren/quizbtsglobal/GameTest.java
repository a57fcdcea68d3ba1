/*
 * Plays the quiz through the real MainActivity hosted by Launcher. Each test starts in the lobby
 * with the guide closed, picks a mode with a menu button and answers through the keyboard panel's
 * keys. answer() reads the current question and choices straight from the Game scene, so a test
 * can choose right or wrong without knowing the quiz data. Outcomes are read from UserProgress,
 * GameState, the panel manager and the texts on screen. Each test starts from Launcher.launch,
 * which clears the app's statics, so stars, coins and records begin at first-run values.
 */
package kr.lorriren.quizbtsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import kr.lorriren.common.GameModes.GameMode;
import kr.lorriren.common.GameModes.MenuType;
import kr.lorriren.common.UiTags;
import kr.lorriren.ui.KeyboardPanel;
import kr.pridero.core.Kernel;
import kr.pridero.ui.common.UiEnums.DialogButton;
import kr.pridero.ui.common.UiEvent;

/**
 * The quiz from the lobby menu: a whole game of each mode to its record, and the rules around it.
 * Buttons are pressed as a tap does, with EUI_BTN_UP carrying the hash of the button's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameTest {
    /**
     * tearDown skips it when launch never returned.
     */
    private ActivityController<MainActivity> app;
    private MenuListener game;
    private UserProgress progress;

    @Before
    public void startInTheLobby() {
        app = Launcher.launch();
        assertTrue("the lobby comes", Launcher.runUntilScene("Lobby", Launcher.START_LIMIT_MS));
        Launcher.run(500);
        // the first start opens the guide over the lobby
        AppServices.getPanelManager().back();
        Launcher.run(300);
        // The scene is fetched by name while the lobby is current; answer() reads its question and
        // choices fields once a game runs.
        game = (MenuListener) Launcher.sceneNamed("Game");
        progress = AppServices.getGameData();
    }

    @After
    public void tearDown() {
        if (null != app) app.pause().stop().destroy();
    }

    private static void press(String name) {
        // The id is the name's hashCode and the name itself is the last argument; the 300 ms run
        // lets the looper handle the press and whatever it opens.
        Kernel.getInstance().postEvent(UiEvent.EUI_BTN_UP.getValue(), name.hashCode(), 0, name);
        Launcher.run(300);
    }

    private void menu(MenuType item) {
        press("MenuBtn" + item.getValue());
    }

    private void answer(boolean right) {
        // indexOf finds the right answer among the shown choices; a wrong press takes the next
        // one, wrapping, so with four choices and the answer at 3 it presses key 0. This needs at
        // least two distinct choices.
        int i = game.choices.indexOf(game.question.getField("answer").getStringValue());
        press(KeyboardPanel.keyPrefix + (right ? i : (i + 1) % game.choices.size()));
    }

    private static boolean resultShown() {
        // The result dialog is looked up by its panel name; null means it is not open.
        return null != AppServices.getPanelManager().findByName("DlgResult");
    }

    private List<String> screen() {
        return Launcher.texts(app.get());
    }

    private void assertShown(String... shown) {
        // The failure message lists every text found on screen.
        List<String> all = screen();
        for (String text : shown)
            assertTrue(text + " in " + all, all.contains(text));
    }

    private GameState state() {
        return AppServices.getGameState();
    }

    @Test
    public void chapterGameClearsTheChapterAndOpensTheNext() {
        menu(MenuType.EMT_CHAPTER);
        // only the first chapter is open
        press("ChapterBtn2");
        assertEquals("Lobby", Launcher.scene());
        press("ChapterBtn1");
        assertEquals("Game", Launcher.scene());
        // Entering the chapter has already cost one star, leaving 9.
        assertEquals(9, progress.getStars());

        answer(true);
        answer(false);
        answer(true);
        // Three answers in, the four-question chapter is not over; the fourth ends it.
        assertFalse(resultShown());
        answer(true);

        // 11 and 12 with the combo, the bonus starting over after the wrong answer; 10 coins a
        // right answer
        assertTrue(resultShown());
        assertShown("Chapter", "1", "Score", "34", "Coins", "+30");
        assertEquals(2, progress.getHighChapter());
        assertEquals(1, progress.getWrongAnswerCount(GameMode.EGT_CHAPTER));
        // 530 is the 30 coins of three right answers on top of 500, the same base the rank test
        // gives (620 minus 120).
        assertEquals(530, progress.getCoin());

        press("DlgResultClose");
        menu(MenuType.EMT_CHAPTER);
        press("ChapterBtn2");
        assertEquals("Game", Launcher.scene());
        // Chapter 2 opens on its own first question, so clearing chapter 1 unlocked it.
        assertEquals("What was the first all-English single of BTS?", game.question.getField("question").getStringValue());
    }

    @Test
    public void survivalGoesRoundTheQuestionsUntilTheLivesAreGoneAndRecordsTheStage() {
        menu(MenuType.EMT_STAGE);
        assertEquals("Game", Launcher.scene());
        // Thirteen right answers leave both lives.
        for (int i = 0; i < 13; i++) answer(true);
        // the twelve questions and the first one again
        assertEquals("How many members are in BTS?", game.question.getField("question").getStringValue());
        // Two wrong answers use up the two lives and end the game.
        answer(false);
        answer(false);

        assertTrue(resultShown());
        // The dialog shows 14 while the stored high stage is 13, one less.
        assertShown("Stage", "14");
        assertEquals(13, progress.getHighStage());
        assertEquals(2, progress.getWrongAnswerCount(GameMode.EGT_SURVIVAL));

        // the leaderboard icon signs in, then opens the survival board
        press("DlgResultLaderBoard");
        press("DlgResultLaderBoard");
        // The board is started for a result, and its id extra must equal the stage board's string
        // resource.
        assertEquals(app.get().getString(R.string.gpa_leaderboard_id_stage), shadowOf(app.get()).getNextStartedActivityForResult()
                .intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        // the lobby's status bar shows the same stage
        press("DlgResultClose");
        assertShown("14");
    }

    @Test
    public void rankPlaysEveryQuestionOnceAndRecordsTheScore() {
        menu(MenuType.EMT_RANK);
        for (int i = 0; i < 12; i++) answer(true);

        // 10 a question, plus a combo bonus of 1 to 10
        assertTrue(resultShown());
        // 12 × 10 = 120, plus bonuses 1, 2, … 10 and then 10, 10, which add up to 75, gives 195.
        // The coins are the 120, and the ad points grow by the score.
        assertShown("Best combo", "12", "Score", "195", "+120");
        assertEquals(195, progress.getHighScore());
        assertEquals(620, progress.getCoin());
        assertEquals(195, progress.getAdPoint());

        // past 100 ad points leaving the result opens the full ad, which sets them back to 0
        press("DlgResultClose");
        assertEquals(0, progress.getAdPoint());
    }

    @Test
    public void noStarNoGameButTheBoxOffersTheShop() {
        // With no star, the stage menu must not start a game; the message box offers the shop
        // instead.
        progress.setStars(0);
        menu(MenuType.EMT_STAGE);

        assertEquals("Lobby", Launcher.scene());
        press("DlgMsgBtn" + DialogButton.EMT_OK.getValue());
        assertNotNull(AppServices.getPanelManager().findByName(UiTags.SHOP));
    }

    @Test
    public void aWrongAnswerAtTheLastLifeEndsTheGameUnrecorded() {
        menu(MenuType.EMT_CHAPTER);
        press("ChapterBtn1");
        answer(false);
        // A game starts with two lives; one wrong answer leaves one.
        assertEquals(1, state().getLife());
        assertFalse(resultShown());
        answer(false);

        assertTrue(resultShown());
        // Ending the game also removes the keyboard panel, so no further answer can be pressed.
        assertNull(AppServices.getPanelManager().findByName("Keyboard"));
        // A failed chapter leaves the chapter record at 0.
        assertEquals(0, progress.getHighChapter());
    }

    @Test
    public void retrySpendsOneStarAndPlaysAgain() {
        menu(MenuType.EMT_RANK);
        answer(true);
        answer(false);
        answer(false);
        // The rank game ended on its second wrong answer; its start cost one star.
        assertEquals(9, progress.getStars());

        press("DlgResultRetry");
        assertFalse(resultShown());
        // Retry takes a second star, resets lives to 2 and score to 0, and the keyboard shows the
        // year choices asserted below.
        assertEquals(8, progress.getStars());
        assertEquals("Game", Launcher.scene());
        assertEquals(2, state().getLife());
        assertEquals(0, state().getScore());
        assertShown("2011", "2013", "2015", "2017");
    }

    @Test
    public void exitReturnsToTheLobbyWithTheMenuUsableAgain() {
        menu(MenuType.EMT_STAGE);
        answer(false);
        answer(false);

        press("DlgResultClose");
        assertEquals("Lobby", Launcher.scene());
        // No panel stays open, which the next menu press relies on.
        assertEquals(0, AppServices.getPanelManager().size());
        menu(MenuType.EMT_STAGE);
        assertEquals("Game", Launcher.scene());
        // Two games played, two stars spent from the first start's count.
        assertEquals(8, progress.getStars());
    }
}
