/*
 * Front end for sound playback: short sounds are loaded and played through a SoundPoolManager set
 * up with 5 in initialize, and named MediaSource tasks sit in a map. As an observer of the Kernel
 * instance it receives event messages. For async-load-done events carrying a task, it looks up the
 * source by the task's name.
 */
package kr.pridero.sound;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;

public class SoundManager implements Observer
{
	protected SoundPoolManager soundPool = null;
	protected HashMap<String, MediaSource> sources = new HashMap<String, MediaSource>();
	protected HashMap<String, Integer> sourceIds = new HashMap<String, Integer>();
	
	protected Vector<String> loadedKeys = new Vector<String>();
	
	protected boolean	initialized = false;
	
	public @SuppressLint("NewApi") SoundManager()
	{
	}

	public void initialize()
	{
		Kernel.getInstance().addObserver(this);

		soundPool = new SoundPoolManager();
		soundPool.initialize(5);
	}


	public void load(Context ctx, String filePath)
	{
		// Before initialize, soundPool is null, so load and play do nothing.
		if(soundPool!=null)
			soundPool.load(ctx, filePath);

	}

	public void play(String srcName, float vol, int loop, float speed)
	{
		if(soundPool!=null)
			soundPool.play(srcName, vol, loop, speed);
	}
	
	protected MediaSource findSource(String name)
	{
		MediaSource ret = null;
		if(false==sources.containsKey(name))	return	ret;
		ret	= sources.get(name);
		
		return	ret;
	}

	@Override
	public void update(Observable observable, Object data)
	{
		EventMessage msg = (EventMessage)data;
		if(Event.EVE_ASYNC_LOAD_DONE.getValue()==msg.id)
		{
			if(null!=msg.data)
			{
				BaseTask task = (BaseTask)msg.data;

				findSource(task.getName());
			}
		}
	}
}
