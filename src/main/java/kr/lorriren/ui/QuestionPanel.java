/*
 * Shows a question inside a rounded background. build() creates the background and the text widget
 * as children of one group. layoutQuestion recomputes the text widget's position and size from the
 * background's size, and it runs again whenever the position or the background size changes. The
 * kernel observer is added only while the panel is visible. build() must run before any setter,
 * because layoutQuestion uses rootPanel without checking it.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment;

/**
 * A background box with the question text in its upper half. It stays hidden after build() until
 * setVisible(true).
 */
public class QuestionPanel extends BasePanel {

    protected WidgetGroup rootPanel = null;

    protected final String rootTag = "Root";
    protected final String rootBgTag = "RootBg";
    protected final String questionTag = "Question";

    public QuestionPanel(Context context) {
        super(context);
    }

    public void build()
    {
        rootPanel = new WidgetGroup(context, rootTag);
        rootPanel.registerObserver();
        {
            TextButton2 rootPanBg = new TextButton2(context, rootBgTag);
            rootPanBg.registerObserver();
            rootPanBg.setBackground(ShapeFactory.createRoundRect(20.0f, Color.WHITE, 3, 0xdd000000));
            rootPanel.addChild(rootPanBg);

            TextButton2 questionWidget = new TextButton2(context, questionTag);
            questionWidget.registerObserver();
            questionWidget.setTextSize(40.0f);
            questionWidget.setTextColor(Color.BLACK);
            questionWidget.setStrokeColor(Color.BLACK);
            questionWidget.setStrokeWidth(2);
            questionWidget.setAnchor(Alignment.Anchor.EA_CT);
            questionWidget.setGravity(Alignment.Anchor.EA_CC);
            rootPanel.addChild(questionWidget);

        }
        rootPanel.show(false);

        // At this point the background has whatever size a new widget starts with; setBgSize
        // reruns the layout once a real size is given.
        layoutQuestion();
    }

    @Override
    public void destroy()
    {
        Kernel.getInstance().deleteObserver(this);

        if(null != rootPanel)
        {
            rootPanel.destroy();
            rootPanel = null;
        }
    }

    public void setPosition(Point2F pos)
    {
        if(null != rootPanel) rootPanel.setPosition(pos);
        // The layout is rerun even when rootPanel is null, so build() must have run first.
        layoutQuestion();
    }

    /**
     * The given size becomes the background size, and the question layout is derived from it.
     */
    public void setBgSize(Point2F size)
    {
        if(null != rootPanel)
        {
            TextButton2 rootPanBg = (TextButton2)rootPanel.findChild(rootBgTag, false);
            if(null != rootPanBg) rootPanBg.setSize(size);
        }
        layoutQuestion();
    }

    public void setQuestion(String question)
    {
        if(null != rootPanel)
        {
            TextButton2 questionWidget = (TextButton2)rootPanel.findChild(questionTag, false);
            // The text is trimmed before it is shown, so the question must not be null.
            if(null != questionWidget) questionWidget.setText(question.trim());
        }
    }

    @Override
    public void setVisible(boolean isShow)
    {
        if(null != rootPanel) rootPanel.setViewVisible(isShow);
        // Kernel observation follows visibility: showing the panel adds the observer and hiding it
        // removes it.
        if(true == isShow) Kernel.getInstance().addObserver(this);
        else Kernel.getInstance().deleteObserver(this);
    }

    @Override
    public BaseView getRoot()
    {
        return rootPanel;
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    protected Point2F getBgSize()
    {
        // When the background is missing, its size counts as zero, so every layout number below
        // comes out zero.
        Point2F bgSize = new Point2F(0.0f);
        if(null != rootPanel)
        {
            TextButton2 rootPanBg = (TextButton2)rootPanel.findChild(rootBgTag, false);
            if(null != rootPanBg) bgSize = new Point2F(rootPanBg.getSize());
        }
        return bgSize;
    }

    protected void layoutQuestion()
    {
        TextButton2 questionWidget = (TextButton2)rootPanel.findChild(questionTag, false);
        if(null != questionWidget)
        {
            float offset = 30;
            // For example, a 600x400 background has a half size of (300, 200). That gives qHeight
            // = 160, qPos = (300, 40) and qSize = (600, 130), with the 30-unit offset taken off
            // the height.
            float qHeight = getBgSize().half().y * 0.8f;
            Point2F qPos = new Point2F(getBgSize().half().x, getBgSize().half().y - qHeight);
            Point2F qSize = new Point2F(getBgSize().x, qHeight-offset);
            questionWidget.setPosition(qPos);
            questionWidget.setSize(qSize);
        }
        // The whole group is laid out again even when the question widget is not found.
        rootPanel.updateLayoutParams();
    }
}
