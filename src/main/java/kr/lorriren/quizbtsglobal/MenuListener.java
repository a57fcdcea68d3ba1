package kr.lorriren.quizbtsglobal;

import android.content.Context;

import java.util.Observable;

import kr.lorriren.common.AppEvent;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.state.State;

/**
 * Game state, entered from the lobby menu by the name "Game". It listens to the app events while
 * it is current and goes back to the Lobby scene on EAPP_QUIZ_EXIT. So far only the way in and out
 * is here; the quiz play (the question panel, the result dialog, retry, pause and resume) is yet
 * to be written into onEnter, onExit and update.
 */
public class MenuListener extends State
{
    protected Context context = null;

    public MenuListener(Context context)
    {
        super("Game");
        this.context = context;
    }

    @Override
    public void onEnter()
    {
        Kernel.getInstance().addObserver(this);
    }

    @Override
    public void onExit()
    {
        Kernel.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg)
    {
        EventMessage message = (EventMessage)arg;

        if(AppEvent.EAPP_QUIZ_EXIT.getValue() == message.id)
        {
            Kernel.getSceneManager().requestState("Lobby");
        }
    }
}
