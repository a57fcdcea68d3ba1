/*
 * Sound event codes, computed from Event.EVE_SND when the enum is first used; if EVE_SND were 100,
 * ESND_MEDIA_PLAY would be 102.
 */
package kr.pridero.sound;

import kr.pridero.core.events.Event;

public enum SoundEvent
{
	/**
	 * Codes are offsets from EVE_SND. ESND_SOUNDPOOL_LOAD_COMPELETE is sent once for every sound
	 * file the pool finishes loading.
	 */
	ESND_SOUNDPOOL_LOAD_COMPELETE(offset(1)),
	ESND_MEDIA_PLAY(offset(2));

	private int value;

	SoundEvent(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * A static method, so the enum constants can call it in their initializers.
	 */
	protected static int offset(int val)
	{
		return Event.EVE_SND.getValue() + val;
	}
}
