/*
 * Lobby state that builds the main panel, runs the start-of-session prompts and dispatches lobby
 * events. On entry it either asks for an update, when the remote version is newer than the
 * installed one, or runs the review prompt and the first-run guide and then starts a repeating
 * inventory-check event. update routes button presses to the panel, and back presses to the panel
 * manager or an exit box. It also handles the review, update and inventory-check events. onExit
 * removes the observer and disposes the panel.
 */
package kr.lorriren.quizbtsglobal;

import android.content.Context;

import java.util.Observable;

import com.lorriren.gpgs.GpgsEvent;

import kr.lorriren.common.AnalyticsName;
import kr.lorriren.common.AppEvent;
import kr.lorriren.ui.CheatPanel;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.state.State;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;

public class LobbyScene extends State
{
    protected Context context = null;
    /**
     * Receives button-up ids. It is null outside the enter/exit window, which update checks before
     * forwarding.
     */
    protected CheatPanel lobbyView = null;

    public LobbyScene(Context context)
    {
        super("Lobby");
        this.context = context;
    }

    @Override
    public void onEnter()
    {
        Kernel.getInstance().addObserver(this);

        lobbyView = new CheatPanel(context);
        lobbyView.layoutButtons();

        // When the installed build is out of date, only the update box is shown. The review
        // prompt, the first-run guide and the billing loop are all skipped.
        if(false == GameConfig.isLatestVersion(context))
        {
            MessageData msg = new MessageData();
            msg.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
            msg.buttonEvents[UiEnums.DialogButton.EMT_OK.getValue()] = AppEvent.EAPP_REQ_UPDATE.getValue();
            msg.message = context.getString(R.string.need_update);
            Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
        }
        else
        {
            // This is the launch count that LoadScene already incremented for this run.
            checkReviewPrompt(AppServices.getDataStore().getLaunchCount());
            if(false == AppServices.getDataStore().isTutorialDone())
            {
                int nCount = AppServices.getDataStore().getLaunchCount();
                // The welcome guide shows only while the tutorial is not done, and only when the
                // launch count is exactly 1.
                if(1 == nCount)
                    AppServices.getGuideScreen().showGuide(context);

                // Marked done on the first lobby entry whatever the launch count, so a first lobby
                // visit at count 2 skips the guide for good.
                AppServices.getDataStore().setTutorialDone(true);
            }

            // Starts the self-repeating inventory-check cycle handled in update.
            Kernel.getInstance().postEvent(AppEvent.EAPP_BILLING_INVEN_CHECK.getValue());
        }
    }

    @Override
    public void onExit()
    {
        Kernel.getInstance().deleteObserver(this);

        if(null != lobbyView)
        {
            lobbyView.dispose();
            lobbyView = null;
        }
    }

    protected void checkReviewPrompt(long launchCount)
    {
        // Prompts only for counts up to 10 that are multiples of 3, while the user has not chosen
        // to review: counts 3, 6 and 9 show it, 4 and 12 do not.
        if(10 < launchCount)
            return;

        if((0 == launchCount % 3) && (false == AppServices.getDataStore().isReviewed()))
        {
            MessageData msg = new MessageData();
            msg.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
            msg.buttonTexts[UiEnums.DialogButton.EMT_CANCEL.getValue()] = context.getString(R.string.cancel);
            msg.buttonEvents[UiEnums.DialogButton.EMT_OK.getValue()] = AppEvent.EAPP_REQ_REVIEW.getValue();
            msg.message = context.getString(R.string.ReqReview);
            Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
        }
    }

    protected void showExitDialog()
    {
        MessageData msg = new MessageData();
        msg.buttonTexts[UiEnums.DialogButton.EMT_CANCEL.getValue()] = context.getString(R.string.cancel);
        msg.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
        // Only OK carries an event, EAPP_EXIT_APP; Cancel just closes the box.
        msg.buttonEvents[UiEnums.DialogButton.EMT_OK.getValue()] = AppEvent.EAPP_EXIT_APP.getValue();
        msg.message = context.getString(R.string.exit_app);
        Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
    }

    @Override
    public void update(Observable o, Object arg)
    {
        EventMessage message = (EventMessage)arg;

        if(UiEvent.EUI_BTN_UP.getValue() == message.id)
        {
            if(null != lobbyView)
                lobbyView.onMessage(message.arg1);
        }
        else if(Event.EVE_SYS_BACK.getValue() == message.id)
        {
            // Back closes the top panel. With arg1 0 and no panel open, it shows the exit box.
            if((0 == message.arg1) && (false == AppServices.getPanelManager().back()))
                showExitDialog();
        }
        else if(AppEvent.EAPP_REQ_REVIEW.getValue() == message.id)
        {
            AppServices.getAnalytics().logEventWithLabel(AnalyticsName.CATEGORY, AnalyticsName.ACTION, "");
            Kernel.getExternalLinks().openStorePage(context);
            // Set after the store page opens, which stops checkReviewPrompt from asking again.
            AppServices.getDataStore().setReviewed(true);
        }
        else if(AppEvent.EAPP_REQ_UPDATE.getValue() == message.id)
        {
            Kernel.getExternalLinks().openStore(context);
            // The app posts its exit right after sending the user to the store.
            Kernel.getInstance().postEvent(AppEvent.EAPP_EXIT_APP.getValue());
        }
        else if(GpgsEvent.EGPGS_CLOSE.getValue() == message.id)
        {

        }
        else if(AppEvent.EAPP_BILLING_INVEN_CHECK.getValue() == message.id)
        {
            // Each arrival refreshes the interstitial and schedules the same event 1000 ms later,
            // so this repeats about once a second while the scene observes. After onExit removes
            // the observer, nothing here posts it again.
            AppServices.getInterstitialAd().refresh();
            Kernel.getInstance().postDelayed(1000, AppEvent.EAPP_BILLING_INVEN_CHECK.getValue());
        }
    }
}
