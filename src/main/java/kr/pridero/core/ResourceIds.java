package kr.pridero.core;

/**
 * The resources the engine itself reads, by the ids that aapt generates for this package.
 */
public final class ResourceIds
{
	public static final class StringResources
	{
		public static final int retry_permission = R.string.retry_permission;
		public static final int permission_setting = R.string.permission_setting;
		public static final int permission_close = R.string.permission_close;
	}

	public static final class IconIds
	{
		public static final int ic_top = R.mipmap.ic_top;
	}
}
