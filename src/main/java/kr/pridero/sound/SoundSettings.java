/*
 * Groups sound settings with their defaults: disabled, full volume, stream type ESST_ALL, zero
 * counts and limits, a pending-sound list and a lock object. The class declares no methods.
 */
package kr.pridero.sound;

import android.content.Context;

import java.util.Vector;

import kr.pridero.core.ResourceManager;

public class SoundSettings
{
	protected ResourceManager			resourceManager = null;

	protected Vector<Object> 			pendingSounds = new Vector<Object>();
	protected SoundConstants.StreamType	streamType	= SoundConstants.StreamType.ESST_ALL;
	protected int						activeCount = 0;
	protected Context					context = null;
	protected int						minDelay = 0;
	protected int						maxVoices = 0;
	protected int						priority = 0;
	
	protected boolean					enabled = false;
	protected float						volume = 1.0f;
	
	protected Object					lock = new Object();
}
