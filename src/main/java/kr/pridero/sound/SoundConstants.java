/*
 * Holds the enums the sound code shares; VolumeType values index a volume array with two slots.
 */
package kr.pridero.sound;

/**
 * Constants shared by the players and the sound settings.
 */
public class SoundConstants
{
	/**
	 * Slots of a player's volumes array; ESVT_MAX is the slot count.
	 */
	public enum VolumeType
	{
		ESVT_LEFT(0),
		ESVT_RIGHT(1),
		ESVT_MAX(2);

		private int value;

		VolumeType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	public enum StreamType
	{
		ESST_ALL
	}
}
