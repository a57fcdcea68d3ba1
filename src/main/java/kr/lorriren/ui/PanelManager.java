/*
 * Keeps the open panels on a stack and opens new ones when kernel events ask for them. show()
 * pushes a panel and makes it visible. back() and the close events take a panel off the stack,
 * call its onHide, and destroy it when the panel asks for that. Panels are found by their root's
 * title. Several show events do nothing when a panel with the same tag is already open, and most
 * of them post arg1 as a follow-up event unless it equals EVE_BASE. setActivity must be called
 * before any show event arrives, because every new panel is built with the activity.
 */
package kr.lorriren.ui;

import android.app.Activity;

import kr.lorriren.quizbtsglobal.R;

import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import kr.lorriren.common.AppEvent;
import kr.lorriren.common.UiTags;
import kr.pridero.core.JsonArray;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEvent;

public class PanelManager implements Observer {

    protected Stack<BasePanel> panels = null;
    protected Activity activity = null;

    public PanelManager()
    {
        panels = new Stack<BasePanel>();

        Kernel.getInstance().addObserver(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void push(BasePanel panel)
    {
        // push() only adds the panel to the stack and leaves its visibility as it is; show() does
        // both.
        panels.push(panel);
    }

    public void show(BasePanel panel)
    {
        push(panel);
        panel.setVisible(true);
    }

    /**
     * Calls onBack on the top panel and pops it only if it is blocking. Returns true whenever the
     * stack was non-empty, even if nothing was closed.
     */
    public boolean back()
    {
        boolean wasPop = false;

        BasePanel topPanel = peek();
        if(null != topPanel)
        {
            wasPop = true;

            topPanel.onBack();
            // A top panel that is not blocking stays on the stack after its onBack runs.
            // closeByName(null) pops whatever is on top.
            if(true == topPanel.isBlocking()) closeByName(null);
        }

        return wasPop;
    }

    /**
     * A null or empty name closes the top panel; any other name closes the matching panel wherever
     * it is in the stack. The result is false when the stack is empty or no panel matches.
     */
    protected boolean closeByName(String name) {
        boolean wasClosed = false;

        BasePanel panel = take(name);
        if(null != panel)
        {
            wasClosed = true;

            panel.onHide();
            // onHide always runs before the optional destroy.
            if(true == panel.shouldDisposeOnClose()) panel.destroy();
        }

        return wasClosed;
    }

    public BasePanel take(String name)
    {
        BasePanel panel = null;

        // For example, take("") pops the top panel just as take(null) does, while a name that
        // matches nothing returns null and leaves the stack as it was.
        if(null == name || name.isEmpty()) {
            if (!panels.empty()) panel = panels.pop();
        }
        else if(null != (panel = findByName(name)))
        {
            panels.remove(panel);
        }

        return panel;
    }

    public BasePanel peek()
    {
        // An empty stack returns null here, because Stack.peek would throw EmptyStackException.
        return (0 != size() ? panels.peek() : null);
    }

    public BasePanel findByName(String name)
    {
        BasePanel panel = null;

        // The scan starts at index 0, the bottom of the stack, so if two panels match, the one
        // opened earlier wins. Panels whose root is still null are skipped. The name must not be
        // null, because its hashCode is taken.
        for(int i=0; i<size(); i++)
        {
            BasePanel checkPanel = panels.get(i);
            if(null != checkPanel.getRoot())
            {
                // Titles are matched by comparing their hashCode values with the name's hashCode.
                if(checkPanel.getRoot().getTitle().hashCode() == name.hashCode() )
                {
                    panel = checkPanel;
                    break;
                }
            }
        }

        return panel;
    }

    public int size() { return panels.size(); }


    // region observer
    @Override
    public void update(Observable observable, Object data) {
        // Every notification is assumed to carry an EventMessage.
        EventMessage eventMsg = (EventMessage) data;

        if(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue() == eventMsg.id)
        {
            // 최상위 탭의 UI를 닫는다.
            closeByName((String)eventMsg.data);
        }
        else if(UiEvent.EUI_DLG_MSG_CLOSE.getValue() == eventMsg.id)
        {
            // 메세지박스를 닫으면서 퀴즈를 Resume시키는 예외처리
            Kernel.getInstance().postEvent(AppEvent.EAPP_QUIZ_RESUME.getValue());
            // The event data is the name of the panel to close; a null name closes the top panel.
            closeByName((String)eventMsg.data);
        }
        else if(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue() == eventMsg.id)
        {
            // The quiz is paused before the message box opens. The resume is posted when
            // EUI_DLG_MSG_CLOSE arrives.
            Kernel.getInstance().postEvent(AppEvent.EAPP_QUIZ_PAUSE.getValue());

            MessageBoxPanel msgBox = new MessageBoxPanel(activity, "MsgBox");
            msgBox.initialize();
            // The box takes 90% of the screen width and 50% of its height; on a 1080x1920 screen
            // that is 972x960.
            msgBox.setSize(new Point2F(Kernel.getDevice().getScreenSize().x*.9f, Kernel.getDevice().getScreenSize().y*.5f) );
            msgBox.setMessageData((MessageData)eventMsg.data);

            msgBox.setModal(true);

            show(msgBox);
        }
        else if (AppEvent.EAPP_UI_SHOW_WAIT.getValue() == eventMsg.id)
        {
            // Only one wait panel can be open. A repeated request returns here before its arg1
            // follow-up event is posted.
            if(null != findByName(UiTags.WAIT))
            {
                return;
            }

            WaitPanel waitPanel = new WaitPanel(activity);
            // An arg2 of zero makes the wait panel non-modal; any other value makes it modal.
            waitPanel.setModal( 0 == eventMsg.arg2 ? false : true);
            waitPanel.setMessage(activity.getString(R.string.please_wait));

            show(waitPanel);

            // arg1 holds an event id to post after the panel is shown, and EVE_BASE means there is
            // none.
            if(Event.EVE_BASE.getValue() != eventMsg.arg1) Kernel.getInstance().postEvent(eventMsg.arg1);
        }
        else if (AppEvent.EAPP_UI_SHOW_GUIDE.getValue() == eventMsg.id)
        {
            GuidePanel guidePanel = new GuidePanel(activity);

            // The data is an optional JsonArray of strings, and each string becomes a guide in
            // array order.
            JsonArray argList = (JsonArray)eventMsg.data;
            if(null != argList)
            {
                for (int i = 0; i < argList.length(); i++)
                    guidePanel.addGuide((String) argList.get(i));
            }

            guidePanel.build();
            show(guidePanel);

            if(Event.EVE_BASE.getValue() != eventMsg.arg1) Kernel.getInstance().postEvent(eventMsg.arg1);
        }
        else if (AppEvent.EAPP_UI_SHOW_KEYBOARD.getValue() == eventMsg.id)
        {
            KeyboardPanel keyboardPanel = new KeyboardPanel(activity);

            JsonArray argList = (JsonArray)eventMsg.data;
            if(null != argList) keyboardPanel.setArgs(argList);

            keyboardPanel.build();
            // The keyboard sits 5 units from the left edge and 250 units above the bottom of the
            // screen.
            keyboardPanel.setPosition(new Point2F(5.0f, Kernel.getDevice().getScreenSize().y- 250));

            show(keyboardPanel);

            if(Event.EVE_BASE.getValue() != eventMsg.arg1) Kernel.getInstance().postEvent(eventMsg.arg1);
        }
        else if (AppEvent.EAPP_UI_SHOW_CHAPTER.getValue() == eventMsg.id)
        {
            // The chapter, shop and free-shop requests use the same duplicate check as the wait
            // panel, so a second request posts no follow-up event either.
            if(null != findByName(UiTags.CHAPTER)) {
                return;
            }

            ChapterPanel chapterPanel = new ChapterPanel(activity);
            chapterPanel.initialize();

            show(chapterPanel);

            // 특정 이벤트가 발생한 이후에 다시 해당 이벤트를 요청할 수도 있다.
            if(Event.EVE_BASE.getValue() != eventMsg.arg1) Kernel.getInstance().postEvent(eventMsg.arg1);
        }
        else if (AppEvent.EAPP_UI_SHOW_SHOP.getValue() == eventMsg.id)
        {
            if(null != findByName(UiTags.SHOP)) {
                return;
            }

            ShopScreen shopScreen = new ShopScreen(activity);
            shopScreen.show();

            show(shopScreen);

            // 특정 이벤트가 발생한 이후에 다시 해당 이벤트를 요청할 수도 있다.
            if(Event.EVE_BASE.getValue() != eventMsg.arg1) Kernel.getInstance().postEvent(eventMsg.arg1);
        }
        else if (AppEvent.EAPP_UI_SHOW_FREE_SHOP.getValue() == eventMsg.id)
        {
            if(null != findByName(UiTags.FREE_SHOP)) {
                return;
            }

            FreeShopPanel freeShopPanel = new FreeShopPanel(activity);
            freeShopPanel.initialize();

            show(freeShopPanel);

            // 특정 이벤트가 발생한 이후에 다시 해당 이벤트를 요청할 수도 있다.
            if(Event.EVE_BASE.getValue() != eventMsg.arg1) Kernel.getInstance().postEvent(eventMsg.arg1);
        }
    }
    // endregion

}
