package com.free.applicationsdata;

import java.util.Comparator;

/**
 * Orders by this item's applicationName against the other item's label, using case-sensitive
 * String order.
 */
public class AppInfo 
      implements Comparable <InstalledApplicationsInfo>
{

    private String applicationName;

    public AppInfo(String applicationName) {
        this.applicationName = applicationName;
    }
    
	@Override
	public int compareTo(InstalledApplicationsInfo comparesInfo) {
		return this.applicationName.compareTo(comparesInfo.getAppLabel());
	}

	/**
	 * Ranks labels by their first character only, so "Mail" and "Maps" compare equal (0); an empty
	 * label throws at charAt(0).
	 */
	public static class AgeComparator implements Comparator <InstalledApplicationsInfo>
	{
	    @Override
	    public int compare(InstalledApplicationsInfo val1, InstalledApplicationsInfo val2) 
	    {
	    	String ap1=val1.getAppLabel();
	    	String ap2=val2.getAppLabel();
	    	int retVal = 0;
	        if (ap1.charAt(0) == ap2.charAt(0))
	            retVal = 0;
	        else if (ap1.charAt(0) > ap2.charAt(0)) retVal = 1;
	        else retVal = -1;
	        return retVal;
	    }
	}
}
