/*
 * Shared player state: play-pending, prepared, completed and muted flags, a millisecond position,
 * and one volume per volume type.
 */
package kr.pridero.sound;

public abstract class BasePlayer
{
	protected boolean playPending = false;
	protected boolean prepared = false;
	protected boolean completed = false;
	protected boolean muted = false;
	protected int	position = 0;
	protected float[] volumes = new float[SoundConstants.VolumeType.ESVT_MAX.getValue()];
	
	public abstract void setSource(String filePath);
	public abstract void release();
}
