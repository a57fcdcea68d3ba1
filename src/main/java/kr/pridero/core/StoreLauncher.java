/*
 * Opens the store page that matches a platform code in a JsonStore. The code picks a Google Play
 * market URI built from "package" or a ONE store URI built from "pid". The URI is launched with an
 * ACTION_VIEW intent, and nothing opens when data is absent or the platform is not recognised.
 */
package kr.pridero.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kr.pridero.core.events.Constants;

public class StoreLauncher
{
	protected JsonStore data = null;

	public StoreLauncher()
	{
		
	}
	
	public void setData(JsonStore data)
	{
		this.data = data;
	}
	
	public JsonStore getData()
	{
		return this.data;
	}
	
	/**
	 * data must hold an integer "platform". A missing key returns null, and unboxing it throws.
	 * Without data it is 0, no platform.
	 */
	public int getPlatform()
	{
		return (null != data) ? (Integer)data.get("platform") : 0;
	}
	
	public String getPlatformName()
	{
		int pt = this.getPlatform();
		// Any platform other than the two known codes, including 0 when data is absent, gives
		// "UnKnown".
		if(pt == Constants.PaymentProvider.EPT_GOOGLE.getValue())
		{
			return "Google";
		}
		else if(pt == Constants.PaymentProvider.EPT_SK.getValue())
		{
			return "SK";
		}
		
		return "UnKnown";
	}
	
	// 스토어바로 열기
	public void openStore(Context context)
	{
		// url stays "" unless a known platform is matched, and the empty check below then skips
		// the launch.
		String url = "";
		if(data != null)
		{
			int pt = this.getPlatform();
			if(pt == Constants.PaymentProvider.EPT_GOOGLE.getValue())
			{
				// A missing "package" key makes get return null, and concatenation then inserts
				// the text "null" into the URI.
				url = "market://details?id=" + (String)data.get("package");
			}
			else if(pt == Constants.PaymentProvider.EPT_SK.getValue())
			{
				url = "onestore://common/product/" + (String)data.get("pid") + "?view_type=1";
			}
		}
		
		if(false == url.isEmpty())
		{
			openUrl(context, url);
		}
	}
	
	public void openStorePage(Context context)
	{
		// Builds the same URIs as openStore, including view_type=1 for ONE store.
		String url = "";
		if(data != null)
		{
			int pt = this.getPlatform();
			if(pt == Constants.PaymentProvider.EPT_GOOGLE.getValue())
			{
				url = "market://details?id=" + (String)data.get("package");
			}
			else if(pt == Constants.PaymentProvider.EPT_SK.getValue())
			{
				url = "onestore://common/product/" + (String)data.get("pid") + "?view_type=1";
			}
		}
		
		if(false == url.isEmpty())
		{
			openUrl(context, url);
		}
	}
	
	public void openDeveloperPage(Context context)
	{
		String url = "";
		
		// Unlike the other two openers, this reads the platform before checking data; getPlatform
		// itself returns 0 when data is null.
		int pt = this.getPlatform();
		if(pt == Constants.PaymentProvider.EPT_GOOGLE.getValue())
		{
			url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
		}
		else if(pt == Constants.PaymentProvider.EPT_SK.getValue() && data != null)
		{
			// view_type=2 is used here, where the product pages above use 1.
			url = "onestore://common/product/" + (String)data.get("pid") + "?view_type=2";
		}
		
		if(false == url.isEmpty())
		{
			openUrl(context, url);
		}
	}
	
	public void openUrl(Context context, String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Any failure to start the activity, such as no app handling the URI scheme, is caught
            // and ignored, so the call does nothing visible.
            context.startActivity(intent);
        }
        catch(Exception e)
        {
        	
        }
    }
}
