/*
 * Loads each Typeface once per key string and reuses it from a static map; the synchronized lookup
 * lets concurrent callers share one instance.
 */
package com.brisaro.HOGame;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
	
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();
	
	public static synchronized Typeface getTypeface(Context c, String assetPath)
	{
		if(!cache.containsKey(assetPath))
		{
			Typeface t;
			
			// A leading slash means a file path, and DefaultFont gives the plain default face.
			if(assetPath.startsWith("/")) //absolute file path
			{
				t = Typeface.createFromFile(assetPath);
			}
			else if(assetPath.equals("DefaultFont"))
			{
				t = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			}
			else
			{
				t = Typeface.createFromAsset(c.getAssets(), assetPath);
			}
			
			cache.put(assetPath,t);
		}
		return cache.get(assetPath);
	}

}
