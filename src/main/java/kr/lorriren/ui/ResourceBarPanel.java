/*
 * Shows the coin and star counts in a rounded box. build() creates the background and two rows,
 * coin then star, each a group with its own background, icon and text. It then fills the texts
 * from game data, lays everything out and starts observing the kernel. relayout stacks the rows
 * vertically, each half the background's height, and setPosition and setBgSize store their values
 * and call it again. The star text shows count/max and, while stars are below the maximum, the
 * time left until refill on a second line. EAPP_REFRESH_STAR and EAPP_REFRESH_COIN events refresh
 * the matching text.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.GameConfig;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.TextUtil;
import kr.pridero.core.TimeUtil;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.ImageWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment;

public class ResourceBarPanel extends BasePanel {

    protected WidgetGroup rootPanel = null;
    /**
     * Both values are stored here and applied in relayout; until a setter is called they stay
     * zero.
     */
    protected Point2F position = new Point2F(0.0f);
    protected Point2F bgSize = new Point2F(0.0f);

    final protected String rootTag = "RootMoney";
    final protected String bgTag = "ResourceBg";
    final protected String starTag = "StatusResStar";
    final protected String coinTag = "StatusResCoin";


    public ResourceBarPanel(Context context) {
        super(context);
    }

    public void build()
    {
        rootPanel = new WidgetGroup(context, rootTag);
        rootPanel.registerObserver();

        TextButton2 resourceBg = new TextButton2(context, bgTag);
        resourceBg.registerObserver();
        resourceBg.setBackground(ShapeFactory.createRoundRect(20.0f, AppColors.BOX_BG_COLOR, 0, 0));
        resourceBg.updateLayoutParams();
        rootPanel.addChild(resourceBg);

        addResourceItems();

        refreshCoin();
        refreshStar();

        relayout();

        Kernel.getInstance().addObserver(this);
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

    protected void addResourceItems() {
        String[] icons = {"coin.png", "star.png"};
        // This tag order sets the row order, with coins on top. Each row's children are tagged
        // with the group tag plus "bg", "img" or "text", and relayout and the refresh methods look
        // them up by those tags.
        String[] itemTag = {coinTag, starTag};
        int[] itemTxtSize = {35, 35};

        for(int i=0; i< icons.length; i++)
        {
            WidgetGroup itemGroup = new WidgetGroup(context, itemTag[i]);
            itemGroup.registerObserver();
            {
                TextButton2 itemGroupBg = new TextButton2(context, itemTag[i] + "bg" );
                itemGroupBg.registerObserver();
                itemGroup.addChild(itemGroupBg);

                ImageWidget itemImg = new ImageWidget(context, itemTag[i] + "img" );
                itemImg.registerObserver();
                itemImg.setSecondaryImageAsync(icons[i]);
                itemImg.setAnchor(Alignment.Anchor.EA_LC);
                itemImg.setScaled(true);
                itemImg.setScale(0.3f);
                itemImg.updateLayoutParams();
                itemGroup.addChild(itemImg);

                TextButton2 itemTextBg = new TextButton2(context, itemTag[i] + "text");
                itemTextBg.registerObserver();
                itemTextBg.setAnchor(Alignment.Anchor.EA_LC);
                itemTextBg.setGravity(Alignment.Anchor.EA_RC);
                itemTextBg.setTextSize(itemTxtSize[i]);
                itemTextBg.setFont("Res/Font/digital-7.ttf", Typeface.BOLD);
                itemTextBg.setTextColor(Color.WHITE);
                itemTextBg.setStrokeWidth(2);
                itemTextBg.setStrokeColor(Color.BLACK);
                itemTextBg.updateLayoutParams();
                itemGroup.addChild(itemTextBg);
            }
            itemGroup.updateLayoutParams();
            rootPanel.addChild(itemGroup);
        }
    }

    public void setPosition(Point2F pos) {
        position = pos;
        relayout();
    }

    public void setBgSize(Point2F size) {
        bgSize = size;
        relayout();
    }

    protected void relayout()
    {
        // Before build() this returns at once, but the setters have already stored their values,
        // so the relayout at the end of build() uses them.
        if (null == rootPanel) return;

        BaseView bgWidget = rootPanel.findChild(bgTag, true);
        if(null != bgWidget) {
            bgWidget.setSize(new Point2F(bgSize));
            bgWidget.updateLayoutParams();
        }

        String[] itemTag = {coinTag, starTag};
        // The rows start 10 units in from the background's left edge, with the first row at y 0.
        Point2F initPos = new Point2F(bgWidget.getPosition().x + 10, 0.0f);
        {
            for (int i = 0; i < itemTag.length; i++) {
                BaseView itemBg = rootPanel.findChild(itemTag[i] + "bg", true);
                BaseView itemImg = rootPanel.findChild(itemTag[i] + "img", true);
                BaseView itemText = rootPanel.findChild(itemTag[i] + "text", true);

                itemBg.setPosition(new Point2F(initPos));
                // Each row background spans the full width and half the height. For example, a
                // 400x160 background gives rows of 400x80 at y 0 and y 80.
                itemBg.setSize(new Point2F(bgWidget.getSize().x, bgWidget.getSize().half().y));

                // The icon sits at its row's vertical middle, y 40 for the coin row and 120 for
                // the star row in that example.
                itemImg.setPosition(new Point2F(initPos.x, initPos.y + itemBg.getSize().half().y));
                itemImg.updateLayoutParams();

                itemText.setPosition(new Point2F(itemImg.getPosition().x + itemImg.getSize().x, initPos.y + itemBg.getSize().half().y));
                // The text width is the background width minus the icon width minus 15. The height
                // is half the row height plus i*30, so the star row's text box is 30 units taller
                // than the coin row's; the star text can have a second line.
                itemText.setSize(new Point2F(bgWidget.getSize().x - itemImg.getSize().x - 15, itemBg.getSize().half().y + i * 30.0f));
                itemText.updateLayoutParams();

                BaseView itemGroup = rootPanel.findChild(itemTag[i], true);
                itemGroup.updateLayoutParams();

                // Moving down by a full row height puts the next row directly below this one.
                initPos.y += itemBg.getSize().y;
            }
        }

        // The group's position is applied after its children are laid out, and then the whole
        // group's layout is updated.
        rootPanel.setPosition(new Point2F(position));
        rootPanel.updateLayoutParams();
    }

    public void refreshCoin()
    {
        if(null != rootPanel)
        {
            TextButton2 coinTxtBg = (TextButton2) rootPanel.findChild(coinTag + "text", true);
            if(null != coinTxtBg)
            {
                coinTxtBg.setText(TextUtil.format(AppServices.getGameData().getCoin()));
            }
        }
    }

    public void refreshStar()
    {
        if(null != rootPanel)
        {
            // The maximum star count comes from the game config and is the denominator in the
            // text.
            int maxStarCount = GameConfig.getConfigValue(GameConfig.ConfigKey.star_max);

            TextButton2 starTxtBg = (TextButton2) rootPanel.findChild(starTag + "text", true);
            if(null != starTxtBg)
            {
                String msg = String.format("%d/%d", AppServices.getGameData().getStars(), maxStarCount);

                // The refill time line is added only below the maximum. For example, 3 of 5 stars
                // shows "3/5" plus the time, while 5 of 5 shows just "5/5".
                if(AppServices.getGameData().getStars() < maxStarCount)
                {
                    long now = TimeUtil.now();
                    long refillTime = AppServices.getGameData().getStarRefillTime();

                    long diff = TimeUtil.diff(now, refillTime);
                    // A refill time that has already passed gives a negative difference, which is
                    // clamped so the text shows zero instead.
                    diff = Math.max(0, diff);
                    String time = TextUtil.format(diff);

                    msg += String.format("\n%s", time);
                }

                starTxtBg.setText(msg);
            }
        }
    }



    /// region override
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
    public void update(Observable observable, Object data) {
        // The message is assumed to be an EventMessage, and only the star and coin refresh events
        // are handled.
        EventMessage eventMsg = (EventMessage)data;
        if(AppEvent.EAPP_REFRESH_STAR.getValue() == eventMsg.id)
        {
            refreshStar();
        }
        else if(AppEvent.EAPP_REFRESH_COIN.getValue() == eventMsg.id)
        {
            refreshCoin();
        }
    }
    /// endregion override
}
