/*
 * Builds an Android Matrix that scales by the stored x and y factors; the default of (1,1) gives
 * an identity scale.
 */
package kr.pridero.core;

import android.content.Context;
import android.graphics.Matrix;

public class ScaleHelper
{
	protected Point2F scale = new Point2F(1,1);
	
	public ScaleHelper()
	{
		
	}
	
	public void setScale(Point2F scale)
	{
		// The Point2F is stored by reference, so later changes to it affect matrices built
		// afterwards.
		this.scale = scale;
	}
	
	public Matrix createScaleMatrix(Context context)
	{
		Matrix matrix = new Matrix();
        matrix.postScale(scale.x, scale.y);

        return matrix;
	}
}
