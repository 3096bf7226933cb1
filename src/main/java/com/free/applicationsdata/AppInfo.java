/*
 * Orders installed-app records by label: an AppInfo compares its stored name to another record's
 * label, and FirstLetterComparator ranks two records by the first char of each label only.
 */
package com.free.applicationsdata;

import java.util.Comparator;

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

	public static class FirstLetterComparator implements Comparator <InstalledApplicationsInfo>
	{
	    @Override
	    public int compare(InstalledApplicationsInfo val1, InstalledApplicationsInfo val2) 
	    {
	    	String label1=val1.getAppLabel();
	    	String label2=val2.getAppLabel();
	    	int retVal = 0;
	        // Both labels must be non-empty, since charAt(0) throws on "". "Mail" and "Maps"
	        // compare equal, and "Z" sorts before "a" by char value.
	        if (label1.charAt(0) == label2.charAt(0))
	            retVal = 0;
	        else if (label1.charAt(0) > label2.charAt(0)) retVal = 1;
	        else retVal = -1;
	        return retVal;
	    }
	}
}
