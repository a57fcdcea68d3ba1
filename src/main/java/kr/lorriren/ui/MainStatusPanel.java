/*
 * Builds the top status strip: a full-width background, a white 10-unit bar along its bottom edge,
 * a rounded record box that takes about 80% of the width, and a ResourceBarPanel that fills the
 * width to its right. Inside the record box, three icon and number pairs run left to right and
 * show the highest chapter, the highest stage and the high score. build() lays out the widgets,
 * fills in the numbers from game data and only then starts observing the kernel, which later fires
 * refreshPoints on EAPP_REFRESH_POINT. refreshPoints and destroy depend on rootPanel, so build()
 * must run first.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.ImageWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment;

public class MainStatusPanel extends BasePanel {

    protected WidgetGroup rootPanel = null;
    protected ResourceBarPanel resourcePanel = null;
    /**
     * This default is the screen size, but the constructor always replaces it with the size the
     * caller passes in.
     */
    protected Point2F size = new Point2F(Kernel.getDevice().getScreenSize());

    protected final String rootTag = "RootMainStatus";
    protected final String pointTextTag = "StatusPointText";
    protected final String starGroupTag = "StatusStarGroup";


    public MainStatusPanel(Context context, Point2F size) {
        super(context);

        this.size = size;
    }

    public void build() {
        rootPanel = new WidgetGroup(context, rootTag);
        rootPanel.registerObserver();

        layoutBackground();
        // The points are filled in after layoutBackground, because only then do the tagged text
        // widgets exist for findChild to find.
        refreshPoints();

        rootPanel.show(true);

        // The observer is added last, so a refresh event cannot arrive before rootPanel and its
        // texts exist.
        Kernel.getInstance().addObserver(this);
    }

    @Override
    public void destroy()
    {
        Kernel.getInstance().deleteObserver(this);

        // Both fields are nulled after they are destroyed, so a second destroy() skips them.
        if(null != resourcePanel)
        {
            resourcePanel.destroy();
            resourcePanel = null;
        }

        if(null != rootPanel)
        {
            rootPanel.destroy();
            rootPanel = null;
        }
    }

    protected void layoutBackground() {
        TextButton2 topPan = new TextButton2(context, "TopBg");
        topPan.registerObserver();
        topPan.setBackgroundColor(AppColors.TOP_BG_COLOR);
        topPan.setSize(new Point2F(size));
        topPan.updateLayoutParams();
        rootPanel.addChild(topPan);

        TextButton2 topPanBar = new TextButton2(context, "TopBgBar");
        topPanBar.setBackgroundColor(Color.WHITE);
        topPanBar.setSize(new Point2F(size.x, 10.0f));
        // The bar sits at y = size.y - 10, so its 10-unit height ends exactly at the bottom edge
        // of the background.
        topPanBar.setPosition(new Point2F(0.0f, size.y - 10));
        topPanBar.updateLayoutParams();
        rootPanel.addChild(topPanBar);


        Point2F padPos = new Point2F(10.0f, 10.0f);

        // For example, with size (1000, 200) the record box is 1000*0.8-10 = 790 wide and
        // 200-10-20 = 170 tall, and it starts at (10, 10).
        Point2F recordSize = new Point2F(size.x * 0.8f - padPos.x, size.y - padPos.y - 20);

        TextButton2 record = new TextButton2(context, "RecordBg");
        record.registerObserver();
        record.setBackground(ShapeFactory.createRoundRect(20.0f, AppColors.BOX_BG_COLOR, 0, 0));
        record.setPosition(new Point2F(padPos.x, padPos.y));
        record.setSize(new Point2F(recordSize));
        record.updateLayoutParams();
        rootPanel.addChild(record);

        // resource panel
        {
            // The resource panel starts 10 units to the right of the record box, at x = 10+790+10
            // = 810 in that example. Its width uses the full screen width rather than size.x:
            // screen width - 810 - 10.
            Point2F startPos = new Point2F(record.getPosition().x + record.getSize().x + padPos.x, padPos.y);
            Point2F bgSize = new Point2F(Kernel.getDevice().getScreenSize().x - startPos.x - padPos.x, size.y - padPos.y - 20);

            resourcePanel = new ResourceBarPanel(this.context);
            resourcePanel.build();
            resourcePanel.setPosition(startPos);
            resourcePanel.setBgSize(bgSize);
            rootPanel.addChild(resourcePanel.getRoot());
        }

        // The icons and maxSize lists line up by index, and that index also becomes the text tag
        // suffix refreshPoints looks for: 0 is the chapter, 1 the stage and 2 the score.
        String[] icons = {"chapter.png", "survival.png", "ranking.png"};
        final float[] maxSize = {95, 95, 135};

        BaseView recordWidget = rootPanel.findChild("RecordBg", true);
        // The first pair starts 10 units in from the record box's left edge, at the box's vertical
        // middle (y + half the height).
        Point2F initPos = new Point2F(recordWidget.getPosition().x + 10, recordWidget.getPosition().y + recordWidget.getSize().half().y);

        for(int i=0; i< icons.length; i++)
        {
            ImageWidget statusImg = new ImageWidget(context, "StatusImg" + i);
            statusImg.registerObserver();
            statusImg.setSecondaryImageAsync(icons[i]);
            statusImg.setAnchor(Alignment.Anchor.EA_LC);
            statusImg.setPosition(new Point2F(initPos));
            statusImg.setScaled(true);
            statusImg.setScale(0.6f);
            statusImg.updateLayoutParams();
            rootPanel.addChild(statusImg);

            TextButton2 recordText = new TextButton2(context, pointTextTag + i);
            recordText.registerObserver();
            recordText.setAnchor(Alignment.Anchor.EA_LC);
            recordText.setGravity(Alignment.Anchor.EA_LC);
            // The text starts 10 units past the icon's right edge. The icon's size is read after
            // updateLayoutParams has applied the 0.6 scale.
            recordText.setPosition(new Point2F(statusImg.getPosition().x + statusImg.getSize().x + 10, initPos.y));
            recordText.setSize(new Point2F(maxSize[i], recordWidget.getSize().y));
            recordText.setTextSize(50.0f);
            recordText.setTextColor(Color.WHITE);
            recordText.setStrokeWidth(4);
            recordText.setStrokeColor(Color.BLACK);
            recordText.updateLayoutParams();
            rootPanel.addChild(recordText);

            // The next pair starts 10 units past this text box, so each pair takes icon width + 10
            // + maxSize[i] + 10.
            initPos.x = recordText.getPosition().x + recordText.getSize().x + 10;
        }
    }

    public void refreshPoints()
    {
        TextButton2 pointText = (TextButton2)rootPanel.findChild(pointTextTag + 0, false);
        // Math.max keeps the chapter at least 1, so a stored chapter of 0 or less still shows as
        // 1.
        if(null != pointText) pointText.setText("" + Math.max(AppServices.getGameData().getHighChapter(), 1));

        pointText = (TextButton2)rootPanel.findChild(pointTextTag + 1, false);
        // The stored stage is shown plus one, so a stored 0 appears as 1.
        if(null != pointText) pointText.setText(String.valueOf(AppServices.getGameData().getHighStage()+1));

        pointText = (TextButton2)rootPanel.findChild(pointTextTag + 2, false);
        if(null != pointText) pointText.setText(String.valueOf(AppServices.getGameData().getHighScore()));
    }


    @Override
    public BaseView getRoot() {
        return rootPanel;
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The message is assumed to be an EventMessage, and every event other than
        // EAPP_REFRESH_POINT is ignored.
        EventMessage eventMsg = (EventMessage)o;
        if(AppEvent.EAPP_REFRESH_POINT.getValue() == eventMsg.id)
        {
            refreshPoints();
        }
    }


}
