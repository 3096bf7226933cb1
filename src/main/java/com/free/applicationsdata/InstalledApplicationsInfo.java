/*
 * Holds one installed application's label, package name, a separate name, a system-app flag and
 * two timestamps as plain mutable fields; InstalledAppsAdapter reads the label, package and flag
 * to draw and filter rows.
 */
package com.free.applicationsdata;

import android.content.Context;

public class InstalledApplicationsInfo {
	
	/**
	 * Starts null until setApplicationName runs, unlike appLabel and pkgName, which start as "".
	 */
	private String mName ;
	private String appLabel = "";
	private String pkgName = "";
	private boolean mIsSystemApp;
	private long mInstalledTime;
	private long mUpdatedTime;
	
	public void setContext(Context context){
	}
		
    public void setApplicationName(String str){
	   mName = str;
    }
	
    public void setAppLabel(String label){
       appLabel = label;
    }
    
   public String getApplicationName(){
	   return mName;
   }
   
   public String getAppLabel(){
	   return appLabel;
   }
	
   
 
   public void setPkgName(String appPkgname){
	   pkgName = appPkgname;
   }
   
   public String getPkgName(){
       return pkgName;
   }
   
   public void setIsSystemApp(boolean isSystemApp)
   {
	   mIsSystemApp = isSystemApp;
   }
   
   public boolean isSystemApp()
   {
	   return mIsSystemApp;
   }
   
   public void setFirstInstalledTime(long time)
   {
	   mInstalledTime = time;
   }
   
   public long getFirstInstalledTime()
   {
	   return mInstalledTime;
   }
   
   public void setLastUpdatedTime(long time)
   {
	   mUpdatedTime = time;
   }

   public long getLastUpdatedTime()
   {
	   return mUpdatedTime;
   }
}
