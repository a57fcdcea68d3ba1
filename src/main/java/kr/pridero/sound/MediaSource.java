/*
 * A task that, on start, creates a player for an existing file: a SonicPlayer from API 16, a
 * PlatformPlayer below that. stop releases the player.
 */
package kr.pridero.sound;

import android.content.Context;
import android.os.Build;

import java.io.File;

import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;

public class MediaSource extends BaseTask
{
	protected BasePlayer	player = null;
	
	@Override
	public boolean start(Context context, String filePath)
	{		
		if(null==player)
		{
			if(new File(filePath).exists())
			{
				if(true==Kernel.getDevice().isAtLeast(Build.VERSION_CODES.JELLY_BEAN))
				{
					player = new SonicPlayer();
				}
				else
				{
					player = new PlatformPlayer();
				}
				
				player.setSource(filePath);
			}

			// Later start calls keep the first player and return the stored enabled value.
			enabled = (null==player) ? false : true;
		}

		return enabled;
	}
	
	@Override
	public void stop()
	{
		if(null!=player)
		{
			player.release();
			player	= null;
		}
	}
}
