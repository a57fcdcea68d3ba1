/*
 * Builds the main screen's widgets: a menu screen sized to the area under a status panel, the
 * status panel itself, a bottom bar, a reward banner and, in debug builds only, a "Cheat" text
 * button. layoutButtons creates and places them all. dispose releases whichever ones exist, so it
 * is harmless before layoutButtons or when called twice. onMessage receives ids from outside and
 * opens a cheat dialog through the panel manager when the id equals the hash of the cheat button's
 * key.
 */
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
	protected MainStatusPanel statusPanel = null;
	protected RewardBanner sideButton = null;
	protected BottomBar bottomBar = null;
	protected TextButton cheatButton = null;
	protected MenuScreen panel = null;
	
	protected final String cheatKey = "CheatBtn";
	
	public CheatPanel(Context context) {
		this.context = context;		
	}
	
	public void layoutButtons() {
		// The menu gets the full width and the height left after the 150-pixel status strip and a
		// 20-pixel margin, so a 1920-pixel-tall screen gives 1750.
		Point2F menuSize = new Point2F(Kernel.getDevice().getScreenSize().x, Kernel.getDevice().getScreenSize().y - 150 - 20);
		panel = new MenuScreen(context, menuSize);
		panel.buildMenu();
				
		Point2F statusSize = new Point2F(Kernel.getDevice().getScreenSize().x, 150);		
		statusPanel = new MainStatusPanel(context, statusSize);
		statusPanel.build();
		
		// x sits 5 pixels inside the right edge and y is 155, just below the 150-pixel status
		// strip; the same y places the reward banner 5 pixels from the left edge.
		Point2F buttonPos = new Point2F(Kernel.getDevice().getScreenSize().x-5, 155);
		
		bottomBar = new BottomBar(context);
        bottomBar.createPanel();
        bottomBar.setPosition(buttonPos);

        bottomBar.setVisible(true);
        
        sideButton = new RewardBanner(context);
        sideButton.createPanel();
        sideButton.setPosition(new Point2F(5, buttonPos.y));
        
        sideButton.setVisible(true);
		
		if (true == AppConfig.isDebug()) {
			// The cheat button goes 120 pixels below the bar row, so y becomes 155 + 120 = 275.
			buttonPos.y += 120;
			
			cheatButton = new TextButton(context, cheatKey);
			cheatButton.registerObserver();
			cheatButton.setAnchor(EA_RT);
			cheatButton.setPosition(new Point2F(Kernel.getDevice().getScreenSize().x-1.5f, buttonPos.y));
			cheatButton.setSize(new Point2F(120, 100));
			cheatButton.setText("Cheat");
			cheatButton.show(true);
		}
	}
	
	public void dispose() {
		// Each widget is released and its field set to null, so a second dispose call skips
		// everything.
		if (null != panel) {
			panel.release();
			panel = null;
		}
		
		if (null != statusPanel) {
			statusPanel.destroy();
			statusPanel = null;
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
		// Only an id equal to the cheat key's hash opens the dialog; any other id is ignored.
		if (cheatKey.hashCode() == id) {
			CheatDialog cheatDialog = new CheatDialog(context);
			cheatDialog.create();
			
			AppServices.getPanelManager().show(cheatDialog);
		}
	}
}
