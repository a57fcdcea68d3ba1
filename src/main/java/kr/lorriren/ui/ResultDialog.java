/*
 * Builds the end-of-quiz result dialog: a title, a leaderboard image button, close and retry
 * buttons, and any number of two-column result rows added through addResultRows. Every child is
 * stored under a string key so updateLayoutParams can find it again and size it; row keys carry
 * the row index. Rows should be added before the layout pass, which reads rowCount to divide the
 * free height. Button presses arrive in update as EUI_BTN_UP events whose arg1 is the hash of the
 * pressed key. Retry spends a star or offers the shop, close exits the quiz, and the leaderboard
 * button opens the board for the current game mode or asks for sign-in.
 */
package kr.lorriren.ui;

import static kr.pridero.ui.common.Alignment.Anchor.EA_CC;
import static kr.pridero.ui.common.Alignment.Anchor.EA_CT;
import static kr.pridero.ui.common.Alignment.Anchor.EA_LB;
import static kr.pridero.ui.common.Alignment.Anchor.EA_LT;
import static kr.pridero.ui.common.Alignment.Anchor.EA_RB;
import static kr.pridero.ui.common.Alignment.Anchor.EA_RT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import com.lorriren.gpgs.RankingService;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.common.Defines;
import kr.lorriren.common.GameModes;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.GameConfig;
import kr.lorriren.quizbtsglobal.R;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums.ButtonState;
import kr.pridero.ui.common.UiEnums.DialogButton;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.DialogWidget;
import kr.pridero.ui.ImageButtonWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.TextButton2;

public class ResultDialog extends DialogWidget {
	protected int rowCount = 0;
	protected boolean alternate = false;
	
	protected final String titleKey = "DlgResultTitle";
	protected final String contentsTitleKey = "DlgResultContentsTitle";
	protected final String contentsMsgKey = "DlgResultContentsMsg";
	protected final String leaderboardKey = "DlgResultLaderBoard";
	protected final String retryKey = "DlgResultRetry";
	protected final String closeKey = "DlgResultClose";

	public ResultDialog(Context context, String key) {
		super(context, key);
	}

	@Override
	public void registerObserver() {
		super.registerObserver();

		//결과창 제목 
		TextButton2 resultTitle = new TextButton2(context, titleKey);
		resultTitle.registerObserver();
		resultTitle.setAnchor(EA_CT);
		resultTitle.setGravity(EA_CC);
		resultTitle.setBackground(Defines.titleStyle);
		resultTitle.setText(context.getString(R.string.GameResultTitle));
		resultTitle.setStrokeColor(Color.WHITE);
		resultTitle.setTextColor(Color.WHITE);
		resultTitle.setStrokeWidth(3);
		resultTitle.setTextSize(40);		
		this.addChild(resultTitle);
		
		ImageButtonWidget leaderboardButton = new ImageButtonWidget(context, leaderboardKey);
		leaderboardButton.registerObserver();
		leaderboardButton.setStateImage(ButtonState.EBTNS_IDLE, "leaderboard.png");
		leaderboardButton.setStateImage(ButtonState.EBTNS_PRESS, "leaderboard.png");
		leaderboardButton.setScaleMatrixEnabled(true);
		leaderboardButton.setScale(.5f);
		leaderboardButton.setAnchor(EA_CT);
		this.addChild(leaderboardButton);

		// Index 0 is close and index 1 is retry; the anchors set below, together with the -10/+10
		// offsets in updateLayoutParams, put close just left of the centre line and retry just
		// right of it.
		String[] key = new String[]{ closeKey, retryKey };
		String[] btnText = new String[] {
				context.getString(R.string.end), 
				context.getString(R.string.retry)
		};
		
		for(int i=0; i<key.length; ++i) {
			TextButton btn = new TextButton(context, key[i]);
			btn.registerObserver();
			btn.postBackground(ShapeFactory.createRoundRect(8, AppColors.BOX_BG_COLOR, 3, 0xDD000000));
			btn.setAnchor( i==0?EA_RB:EA_LB );
			btn.setGravity(EA_CC);
			btn.setTextColor(Color.WHITE);
			btn.setText(btnText[i]);
			btn.setTextSizeDp(32);
			this.addChild(btn);
		}
	}
	
	public void addResultRows(String left, String right){
		String[] keys = new String[]{ contentsTitleKey, contentsMsgKey };

		for(int i=0; i < keys.length; ++i) {
			// The row index is appended to the key, so the second row's labels become
			// DlgResultContentsTitle1 and DlgResultContentsMsg1; updateLayoutParams looks them up
			// with the same scheme.
			TextButton2 text = new TextButton2(context, keys[i] + rowCount);
			text.registerObserver();
			text.setAnchor(i==0?EA_RT:EA_LT);
			text.setGravity(EA_CC);
			text.setText(i==0? left:right);
			text.setTextColor(Color.WHITE);
			text.setStrokeColor(Color.WHITE);
			text.setStrokeWidth(2);
			// alternate flips after each row, so rows take the even and odd styles in turn,
			// starting with even.
			text.setBackground(true == alternate? Defines.oddRowStyle : Defines.evenRowStyle);
			this.addChild(text);
		}
		alternate = !alternate;
		rowCount ++;
	}

	
	@Override
	public void updateLayoutParams() {				
		String[] keys = new String[]{ closeKey, retryKey };
		
		// 기본 영역
		Point2F baseSize = this.getSize();	
		Point2F reverseBaseSize = new Point2F(baseSize);
		// The usable area is 87% of the dialog width and 95% of its height, so 1000x800 gives
		// 870x760.
		reverseBaseSize.multiply(new Point2F(0.87f, 0.95f));
				
		// 인덱스 및 총 전체 영역
		Point2F startSize = new Point2F(reverseBaseSize);

		// 버튼 크기 영역 
		float buttonWidth = reverseBaseSize.half().x;
		// Each button is half the usable width and 110 pixels tall before scale(0.87); with 870
		// usable width it starts at 435x110.
		Point2F buttonSize = new Point2F(buttonWidth, 110);
		buttonSize.scale(0.87f);

		for(int i=0; i<keys.length; ++i) 
		{
			BaseView view = this.getRootPanel().findChild(keys[i], true);
			if(null != view) {
				view.setSize(new Point2F(buttonSize));				
				// The buttons sit at the bottom of the usable height, 10 pixels on either side of
				// the dialog's horizontal centre.
				view.setPosition(new Point2F(this.getSize().x*0.5f + (i==0? -10 : 10), reverseBaseSize.y));				
			}
		}

		// The button height plus a 25-pixel gap is taken out of the height left for the title and
		// rows.
		startSize.y -= buttonSize.y + 25;
		
		//결과창 제목
		float titleWidth = this.getSize().half().x;
		Point2F titleStartPos = new Point2F(titleWidth, 35);
		BaseView titleView = this.getRootPanel().findChild(titleKey, true);		
		if(null != titleView) {
			titleView.setPosition(new Point2F(titleStartPos));
			titleView.setSize(new Point2F(reverseBaseSize.x , 100));
			
			// The title height, a 50-pixel gap and the 35-pixel top offset are removed from the
			// free height, and titleStartPos.y moves to where the first row begins.
			startSize.y -= titleView.getSize().y + 50 + titleStartPos.y;
			titleStartPos.y += titleView.getSize().y + 50;
		}
		
		String[] keys2 = new String[] { contentsTitleKey, contentsMsgKey };
		// Dividing by rowCount + 1 leaves one cell's height below the last row, where the
		// leaderboard button goes; 400 pixels with 3 rows gives 100-pixel cells. With no rows the
		// loop below does nothing.
		float cellHeight = startSize.y / (rowCount + 1);
		
		for(int j=0; j < rowCount; ++j) 
		{	
			for(int i=0; i<keys2.length; ++i) 
			{
				TextButton2 sndTitleView = (TextButton2) this.getRootPanel().findChild(keys2[i]+ j, true);
				
				if(null != sndTitleView) {
					// Both labels of a row get the same point, 40% of the width plus 10. Their
					// widths of 40% and 60% of the usable width give the row's two columns.
					sndTitleView.setPosition(new Point2F(this.getSize().x * 0.4f + 10, titleStartPos.y));
					sndTitleView.setSize(new Point2F(i==0? reverseBaseSize.x * 0.4f : reverseBaseSize.x * 0.6f, cellHeight));
					// Text size is capped at 32 and follows the cell height when cells are shorter
					// than that.
					sndTitleView.setTextSize( Math.min(32, cellHeight ));
				}
			}
			titleStartPos.y += cellHeight;
		}
		
		// Leaves 50 * 0.25 = 12.5 pixels between the last row and the leaderboard button.
		titleStartPos.y += 50*0.25f;
		
		BaseView view = this.getRootPanel().findChild(leaderboardKey, true);		
		if(null != view) {
			view.setPosition(new Point2F(this.getSize().half().x, titleStartPos.y));
		}
		
		// The parent layout runs only after every child has been sized and placed.
		super.updateLayoutParams();
	}
	
	@Override
	public void update(Observable sender, Object data) 
	{
		EventMessage msgData = (EventMessage) data;

		// Only button-release events are acted on here; every event still reaches super.update at
		// the end.
		if (UiEvent.EUI_BTN_UP.getValue() == msgData.id) {
			if (retryKey.hashCode() == msgData.arg1) {
				// When useStar returns true, three events are posted in order: close this dialog,
				// retry the quiz, and refresh the star display.
				if (true == AppServices.getGameData().useStar()) {
					Kernel.getInstance().postEvent(UiEvent.EUI_DLG_MSG_CLOSE.getValue(), 0, 0, this.getTitle());
					Kernel.getInstance().postEvent(AppEvent.EAPP_QUIZ_RETRY.getValue(), 0, 0, null);
					Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_STAR.getValue());
				}
				else {
					MessageData msg = new MessageData();
					msg.buttonTexts[DialogButton.EMT_CANCEL.getValue()] = context.getString(R.string.Close);
					msg.buttonTexts[DialogButton.EMT_OK.getValue()] = context.getString(R.string.charging);
					msg.buttonEvents[DialogButton.EMT_OK.getValue()] = AppEvent.EAPP_UI_SHOW_SHOP.getValue();
					
					// Refill seconds become whole minutes by integer division, so 330 seconds
					// gives 5.
					long time =  GameConfig.getStarRefillSeconds() / 60;
					// The need_star text is filled with those minutes and the star_max config
					// value; the OK button carries the shop event.
					msg.message = String.format(context.getString(R.string.need_star), time, GameConfig.getConfigValue(GameConfig.ConfigKey.star_max));
					
					Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
				}
			}
			else if (closeKey.hashCode() == msgData.arg1) {
				Kernel.getInstance().postEvent(UiEvent.EUI_DLG_MSG_CLOSE.getValue(), 0, 0, this.getTitle());
				Kernel.getInstance().postEvent(AppEvent.EAPP_QUIZ_EXIT.getValue(), 0, 0, null);	
			}
			else if(leaderboardKey.hashCode() == msgData.arg1 )
			{
				// Without sign-in, this press only calls signIn and shows no board.
				if( true == RankingService.getInstance().isSignedIn() ) // 기능사용 가능시 
				{
					// Each of the three modes uses its own leaderboard id string; any other mode
					// shows nothing.
					if( AppServices.getGameState().getGameMode() == GameModes.GameMode.EGT_RANK ) // 랭크모드일때 
					{
						// The cast needs the dialog's context to be an Activity.
						RankingService.getInstance().showLeaderboard((Activity)context, context.getString(R.string.gpa_leaderboard_id_rank) );
					}
					else if( AppServices.getGameState().getGameMode() == GameModes.GameMode.EGT_SURVIVAL ) // 생존모드일때 
					{
						RankingService.getInstance().showLeaderboard((Activity)context, context.getString(R.string.gpa_leaderboard_id_stage) );
					}
					else if( AppServices.getGameState().getGameMode() == GameModes.GameMode.EGT_CHAPTER ) // 챕터모드일때 
					{
						RankingService.getInstance().showLeaderboard((Activity)context, context.getString(R.string.gpa_leaderboard_id_chapter) );
					}
				}
				else
				{
					RankingService.getInstance().signIn();
				}
			}
		}

		super.update(sender, data);
	}
}
