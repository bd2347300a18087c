package com.veldaro.sports.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
	/**
	 * Values are soft references, so the collector may clear a bitmap while its key stays in the
	 * map.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	
	public Bitmap get(String id){
		Utils.printLog("MemoryCache", ">>>>id<<<<<<<"+id);
		Utils.printLog("MemoryCache", cache.containsKey(id)+"");
		// A present key can still yield null here once its soft reference has been cleared.
		if(!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		return ref.get();
	}
	
	public void put(String id, Bitmap bitmap){
		Utils.printLog("MemoryCache", ">>>>id<<<<<<<"+id);
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	
	public void clear(){
		cache.clear();
	}
}
