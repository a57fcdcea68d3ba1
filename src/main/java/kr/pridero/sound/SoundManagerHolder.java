/*
 * Lazily builds one holder with a SoundManager and SoundSettings on first use and hands out its
 * SoundManager. getInstance is synchronized, so concurrent first calls create only one holder.
 */
package kr.pridero.sound;

// SoundManager를 돌리기 위한 Holder
public class SoundManagerHolder
{
	private SoundManager soundManager = null;
    private SoundSettings	settings = null;
	private static SoundManagerHolder		instance;

	private SoundManagerHolder()
	{
		soundManager = new SoundManager();
        settings = new SoundSettings();
	}

	private synchronized static SoundManagerHolder getInstance()
	{
		if(null==instance)
			instance	= new SoundManagerHolder();
		return instance;
	}
	
	public static SoundManager getSoundManager()
	{
		return getInstance().soundManager;
	}
}
