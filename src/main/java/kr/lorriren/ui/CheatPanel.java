package kr.lorriren.ui;

import static kr.pridero.ui.common.Alignment.Anchor.EA_RT;

import android.content.Context;

import kr.lorriren.common.AppConfig;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.MenuScreen;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.TextButton;

public class CheatPanel {
	protected Context context = null;
	protected MainStatusPanel topButton = null;
	protected RewardBanner sideButton = null;
	protected BottomBar bottomBar = null;
	protected TextButton cheatButton = null;
	protected MenuScreen panel = null;
	
	protected final String cheatKey = "CheatBtn";
	
	public CheatPanel(Context context) {
		this.context = context;		
	}
	
	public void layoutButtons() {
		Point2F botPos = new Point2F(Kernel.getDevice().getScreenSize().x, Kernel.getDevice().getScreenSize().y - 150 - 20);
		panel = new MenuScreen(context, botPos);
		panel.buildMenu();
				
		Point2F startPos = new Point2F(Kernel.getDevice().getScreenSize().x, 150);		
		topButton = new MainStatusPanel(context, startPos);
		topButton.build();
		
		Point2F startPos2 = new Point2F(Kernel.getDevice().getScreenSize().x-5, 155);
		
		bottomBar = new BottomBar(context);
        bottomBar.createPanel();
        bottomBar.setPosition(startPos2);

        bottomBar.setVisible(true);
        
        sideButton = new RewardBanner(context);
        sideButton.createPanel();
        sideButton.setPosition(new Point2F(5, startPos2.y));
        
        sideButton.setVisible(true);
		
		if (true == AppConfig.isDebug()) {
			startPos2.y += 120;
			
			cheatButton = new TextButton(context, cheatKey);
			cheatButton.registerObserver();
			cheatButton.setAnchor(EA_RT);
			cheatButton.setPosition(new Point2F(Kernel.getDevice().getScreenSize().x-1.5f, startPos2.y));
			cheatButton.setSize(new Point2F(120, 100));
			cheatButton.setText("Cheat");
			cheatButton.show(true);
		}
	}
	
	public void dispose() {
		if (null != panel) {
			panel.release();
			panel = null;
		}
		
		if (null != topButton) {
			topButton.destroy();
			topButton = null;
		}
		
		if (null != sideButton) {
			sideButton.destroy();
			sideButton = null;
		}
		
		if (null != bottomBar) {
			bottomBar.destroy();
			bottomBar = null;
		}
		
		if (null != cheatButton) {
			cheatButton.destroy();
			cheatButton = null;
		}
	}
	
	public void onMessage(int id) {
		if (cheatKey.hashCode() == id) {
			CheatDialog cheatPanel = new CheatDialog(context);
			cheatPanel.create();
			
			AppServices.getPanelManager().show(cheatPanel);
		}
	}
}
