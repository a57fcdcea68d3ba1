/*
 * Drives the app from launch through the load scene to the lobby on a fixed 360 by 640 dp xxhdpi
 * screen, then checks what the lobby shows and how the back key behaves. Both tests start through
 * startToLobby, which keeps the activity controller in app so tearDown can pause, stop and destroy
 * it after each test. Launcher does the launching and runs simulated time forward.
 */
package kr.lorriren.quizbtsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {
    /**
     * Set only by startToLobby, so it stays null if a test fails before launch; tearDown checks
     * for that.
     */
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        if (null != app) app.pause().stop().destroy();
    }

    private MainActivity startToLobby() {
        app = Launcher.launch();
        // Fails if the lobby scene is not reached within Launcher.START_LIMIT_MS. The further 500
        // ms gives the lobby time after the switch before its texts are read.
        assertTrue("the lobby comes", Launcher.runUntilScene("Lobby", Launcher.START_LIMIT_MS));
        Launcher.run(500);
        return app.get();
    }

    @Test
    public void startGoesThroughLoadToTheLobbyAndCountsTheLaunch() {
        MainActivity activity = startToLobby();

        assertNotNull(((LobbyScene) Launcher.sceneNamed("Lobby")).lobbyView);
        List<String> shown = Launcher.texts(activity);
        // Each menu label and the coin reward text must be among the shown texts; on failure the
        // message lists everything that was shown.
        for (int id : new int[] {R.string.MenuChapter, R.string.MenuStage, R.string.MenuRank, R.string.MenuRankList,
                R.string.MenuSetting, R.string.reward_coin})
            assertTrue(activity.getString(id) + " in " + shown, shown.contains(activity.getString(id)));
        // Exactly 1, counting only the launch made by startToLobby.
        assertEquals(1, AppServices.getDataStore().getLaunchCount());
    }

    @Test
    public void backClosesTheOpenPanelElseAsksToExit() {
        MainActivity activity = startToLobby();
        String guide = activity.getString(R.string.guide_welcome1);
        String exit = activity.getString(R.string.exit_app);
        // the first start opens the guide over the lobby
        assertTrue(Launcher.texts(activity).contains(guide));

        // The first back press closes the guide without raising the exit prompt. The second, with
        // no panel left open, brings the exit text up.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        Launcher.run(500);
        assertFalse(Launcher.texts(activity).contains(guide));
        assertFalse(Launcher.texts(activity).contains(exit));

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        Launcher.run(500);
        assertTrue(Launcher.texts(activity).contains(exit));
    }
}
