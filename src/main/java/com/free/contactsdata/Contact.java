/*
 * Carries one contact entry's name, number, email, photo and lookup URIs, two ids and two type
 * codes as plain mutable fields, which ContactAdapter reads to fill grid cells.
 */
package com.free.contactsdata;

import android.net.Uri;

public class Contact {


	private String contactName;
	private String contactEmail;
	private String contactPhNum;
	private Uri contactPhotoUri;
	/**
	 * ContactAdapter compares this with MainActivity's TYPE_ constants to decide whether to hide
	 * the divider and how to load the photo.
	 */
	private int type;
	private String id;
	private int callType;
	private int mContactId;
	/**
	 * Source of the round-cropped photo for contact and frequent types, although those types still
	 * need a non-null contactPhotoUri before it is read.
	 */
	private Uri mContactLookupUri;
	private boolean mIsContactExist;

	public void setIsContactExist(boolean isExist) 
	{
		mIsContactExist = isExist;
	}
	
	public boolean isContactExist()
	{
		return mIsContactExist;
	}
	
	public void setContactPhotoUri(Uri photoUri)
	{
		contactPhotoUri =photoUri; 
	}
	
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
	public Uri getContactPhotoUri()
	{
		return contactPhotoUri;
	}
	
	public String getContactEmail() 
	{
		return contactEmail;
	}

	public String getContactNumber() 
	{
		return contactPhNum;
	}

	public String getContactName(  ) 
	{
		return contactName;
	}

	public void setContactEmail(String email) 
	{
		contactEmail=email;
	}

	public void setContactNumber(String number) 
	{
		contactPhNum=number;
	}

	public void setContactName(String name) 
	{
		contactName=name;
	}

	public void setType(int type) 
	{
		this.type = type;
	}
	
	public int getType() 
	{
		return type ;
	}
	
	public void setCallType(int callType) 
	{
		this.callType = callType;
	}
	
	public int getCallType( ) 
	{
		return callType;
	}
	
	public void setContactId(int contactId) 
	{
		mContactId = contactId;
	}
	
	public int getContactId( ) 
	{
		return mContactId;
	}
	
	
	public void setContactLookupUri(Uri lookupUri) 
	{
		mContactLookupUri = lookupUri;
	}
	
	public Uri getContactLookupUri( ) 
	{
		return mContactLookupUri;
	}
	
	

}
