/*
 * Requests runtime permissions that are not yet granted and handles the result. requestPermissions
 * stores the activity and request code in fields that onRequestPermissionsResult reads later, so
 * it must run first. A result that matches the stored code either opens a dialog that leads to the
 * app's settings page, when any permission was refused, or posts an EVE_PERMISSION_ALLOW event
 * that carries the code.
 */
package kr.pridero.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import kr.pridero.core.events.Event;

public class PermissionHelper
{
	protected Activity activity = null;
	/**
	 * Default code is the char '2', which becomes its numeric value when passed as an int request
	 * code and compared with the int in the result.
	 */
	protected char requestCode = '2';
	
	@SuppressLint("NewApi")
	protected String[] findDeniedPermissions(Context context, String... permissions)
	{
		ArrayList<String> deniedPermissions = new ArrayList<String>();

		if(context == null)
			return deniedPermissions.toArray(new String[1]);
		
		// Each permission is checked one by one, and only those not granted are returned, in input
		// order.
		for(String p : permissions)
    	{
    		if(true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.M))
    		{
    			if(PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(p))
    				deniedPermissions.add(p);
    		}
    		else
    		{
    			if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, p))
    				deniedPermissions.add(p);
    		}
    	}
		
		return deniedPermissions.toArray(new String[deniedPermissions.size()]);
	}
	
	@SuppressLint("NewApi")
	public boolean requestPermissions(Activity activity, char requestCode, String... permissions)
	{
		this.activity = activity;
		this.requestCode = requestCode;
		
		boolean canShow = true;
		// The check runs against the activity passed in, which is stored first.
		String[] deniedPermissions = findDeniedPermissions(this.activity, permissions);
    	boolean isRequesting = false;
    	
    	// isDestroyed exists only from JELLY_BEAN_MR1, so older devices skip the destroyed check.
    	if(true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1))
		{
    		canShow = deniedPermissions.length > 0 && !this.activity.isDestroyed();
		}
    	else
    	{
    		canShow = deniedPermissions.length > 0;
    	}
    	
    	if(true == canShow)
    	{
			if(true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.M))
    		{
				this.activity.requestPermissions(deniedPermissions, this.requestCode);
    		}
    		else
    		{
    			ActivityCompat.requestPermissions(this.activity, deniedPermissions, this.requestCode);
    		}
			
			isRequesting = true;
    	}
		
		// True means no request was sent, because everything was already granted or the activity
		// was destroyed; false means the answer arrives later in onRequestPermissionsResult.
		return !isRequesting; // 권한 허용이면 true, 거부면 false
	}
	
	@SuppressLint("NewApi")
	public boolean requestPermissions(Activity activity, String... permissions)
	{
		// Reuses the code from the previous call, or '2' if there was none.
		return this.requestPermissions(activity, requestCode, permissions);
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	if(requestCode == this.requestCode)
    	{
    		ArrayList<String> checkResults = new ArrayList<String>();
    		for(int i=0; i<grantResults.length; i++)
    		{
    			// grantResults and permissions are read by the same index, so they are expected to
    			// be the same length.
    			if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
    				checkResults.add(permissions[i]);
    		}

    		if(checkResults.size() > 0)
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        		builder.setMessage(activity.getString(R.string.retry_permission));
        		builder.setCancelable(true);
        		builder.setPositiveButton(activity.getString(R.string.permission_setting), new DialogInterface.OnClickListener()
        		{
        			@Override
        			public void onClick(DialogInterface dialog, int which)
        			{
        				dialog.dismiss();
        				
        				try
        				{
        					// Opens this app's details page in system settings, so the user can
        					// grant the refused permissions by hand.
        					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        		.setData(Uri.parse("package:" + activity.getPackageName()));
                        	activity.startActivity(intent);
        				}
        				catch(ActivityNotFoundException e)
        				{
        					e.printStackTrace();
            				// The general application settings list is the fallback when the
            				// details screen cannot be opened.
            				Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            				activity.startActivity(intent);
        				}
        			}
        		});
        		builder.setNegativeButton(activity.getString(R.string.permission_close), new DialogInterface.OnClickListener()
        			{
        				@Override
        				public void onClick(DialogInterface dialog, int which)
        				{
        					dialog.dismiss();
        				}
        			}
        		);
        		builder.create().show();	
    		}
    		else
    		{
    			// The event is posted only when every returned permission was granted; a refusal
    			// posts nothing here.
    			Kernel.getInstance().postEvent(Event.EVE_PERMISSION_ALLOW.getValue(), requestCode);
    		}
    	}
    }
}
