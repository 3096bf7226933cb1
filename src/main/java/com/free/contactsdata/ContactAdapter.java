/*
 * Builds grid cells for contacts, each with a name, a number, a QuickContactBadge photo and a
 * divider. Each cell is a third of the screen width minus 10 pixels. New-contact entries hide the
 * divider and skip photo loading. Contact and frequent entries load an oval-cropped photo from the
 * lookup URI, other types decode the photo URI as it is, and a missing photo falls back to a
 * default circle. The adapter holds the caller's list by reference, so resetContactsInfo empties
 * that same list.
 */
package com.free.contactsdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.appcontactsearch.MainActivity;
import com.free.appcontactsearch.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter 
{

	private LayoutInflater mInflater;
	private ArrayList<Contact> mAdapterContactsData;
	private Context mContext;


	public ContactAdapter ( Context context , ArrayList<Contact> result ) 
	{
		mInflater = LayoutInflater.from(context);
		mAdapterContactsData = result;
		mContext = context;
	}

	@Override
	public int getCount() 
	{
		return mAdapterContactsData == null ? 0 : mAdapterContactsData.size();
	}

	@Override
	public Object getItem( int position ) 
	{
		return mAdapterContactsData.get( position ) ;
	}

	@Override
	public long getItemId( int position ) 
	{
		return position;
	}

	@Override
	public View getView( int position , View convertView , ViewGroup viewGrp ) 
	{
		ViewHolder holder ;
		if ( convertView == null )
		{
			convertView = mInflater.inflate( R.layout.contacts_grid_entry , null ) ;
			
			View relative = convertView.findViewById( R.id.list_entry_base );
			int screenWidth=mContext.getResources().getDisplayMetrics().widthPixels;
	        // For example, a screen 1080 pixels wide gives cells 1080/3-10 = 350 pixels wide,
	        // keeping the inflated height; the new params are RelativeLayout ones.
	        relative.setLayoutParams(new RelativeLayout.LayoutParams( screenWidth/3-10, relative.getLayoutParams().height));
            
	        holder = new ViewHolder() ;
			holder.nameEntry = (TextView) convertView.findViewById( R.id.name_entry ) ;
			holder.nameEntry.setSelected(true);
			holder.contactBadge   = (QuickContactBadge) convertView.findViewById(R.id.contactbadge);
			holder.contactDivider = (ImageView) convertView.findViewById(R.id.contact_divider);
			holder.numberEntry = (TextView) convertView.findViewById( R.id.number_entry ) ; 
			holder.numberEntry.setSelected(true);
			convertView.setTag( holder ) ;
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}	

		Contact adapterItem = mAdapterContactsData.get(position);
        holder.contactInfo =adapterItem;
        
        
      		// A null name or number becomes "", so a recycled view never shows the previous
      		// contact's text.
      		String name = adapterItem.getContactName();
      		if(name!=null)
      			holder.nameEntry.setText(name);
      		else
      			holder.nameEntry.setText("");

	  		String number = adapterItem.getContactNumber();
            if(number!=null)
            	holder.numberEntry.setText(number);
            else
            	holder.numberEntry.setText("");
            
            if(adapterItem.getType()== MainActivity.TYPE_NEW_CONTACT)
            {
            	holder.contactDivider.setVisibility(View.GONE);
            }
            else
            {
            	holder.contactDivider.setVisibility(View.VISIBLE);
            	
            	Uri uri =  adapterItem.getContactPhotoUri();
            	// types 1 and 3 load a round-cropped photo through the lookup uri
            	if(adapterItem.getType() == MainActivity.TYPE_CONTACTS || adapterItem.getType() == MainActivity.TYPE_FREQUENTLY_CONTACTS )
            	{   
                    if(uri != null)
                    {
                        // The photo URI is only checked for null; the image itself comes from the
                        // lookup URI and is null when that URI gives no photo stream.
                        Bitmap lookupBitmap = getContactLookupBitmap(adapterItem.getContactLookupUri());
                        holder.contactBadge.setImageBitmap(lookupBitmap);
                    }
                    else
                    {
                        holder.contactBadge.setImageResource(R.drawable.contact_circle_default);
                    }
            	}
            	else
            	{
            		if(uri!=null)
                    {
                        // The stream is closed right after decoding; if decoding fails, the badge
                        // gets a null bitmap.
                        InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
                        if(photoStream!=null)
                        {
                            Bitmap photoBitmap = BitmapFactory.decodeStream(photoStream);
                            closeStream(photoStream);
                            holder.contactBadge.setImageBitmap(photoBitmap);
                        }
                        else
                        {
                            holder.contactBadge.setImageResource(R.drawable.contact_circle_default);
                        }
                    }
                    else
                    {
                        holder.contactBadge.setImageResource(R.drawable.contact_circle_default);
                    }
            	}
            }	
        // Links the badge to the shown number, which is "" when the contact has none.
        holder.contactBadge.assignContactFromPhone(holder.numberEntry.getText().toString(), false);
        holder.contactBadge.setMode(ContactsContract.QuickContact.MODE_LARGE);
        
		return convertView;
	}

	
	/**
	 * Draws an oval filling the photo's bounds, then draws the photo with SRC_IN so only pixels
	 * inside the oval remain; a square photo becomes a circle and a wide one an ellipse.
	 * Antialiasing is off, so the edge is hard. The false argument asks for the thumbnail rather
	 * than the high-resolution photo, and the result is null when no stream opens.
	 */
	private Bitmap getContactLookupBitmap(Uri lookupUri)
	{
		Bitmap roundBitmap =null;
	    InputStream imageStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), lookupUri,false);
	    if(imageStream!=null)
	    {
	    	
	    	Bitmap photo = BitmapFactory.decodeStream(imageStream);
	    	closeStream(imageStream);
	    	int width = photo.getWidth();
	    	int height = photo.getHeight();
	    	roundBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(roundBitmap);
	    	Paint paint = new Paint();
	    	paint.setAntiAlias(false);
	    	paint.setColor(0xffff0000);
	    	Rect rect = new Rect(0,0,width,height);
	    	canvas.drawOval(new RectF(rect),paint);
	    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    	canvas.drawBitmap(photo, rect, rect, paint);
	    	// The decoded source is no longer needed once it is copied into roundBitmap.
	    	photo.recycle();
	    	
	    }
	    return roundBitmap;
	}

	/**
	 * A close failure is ignored, since the bitmap has already been decoded by then.
	 */
	private void closeStream(InputStream stream)
	{
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
	
	public class ViewHolder 
	{
		public TextView nameEntry ;
		public TextView numberEntry ;
		public QuickContactBadge  contactBadge;
		/**
		 * Private, unlike its siblings, but the enclosing adapter can still reach it.
		 */
		private ImageView  contactDivider;
		public Contact contactInfo;
	}

     /**
      * Swaps the list reference without calling notifyDataSetChanged.
      */
     public void setUpdatedContactItems(ArrayList<Contact> tempContactsList) 
	 {
		mAdapterContactsData = tempContactsList;
	 }

	/**
	 * Clears the list object in place; that is the same list the constructor or
	 * setUpdatedContactItems received, so the caller's list empties too.
	 */
	public void resetContactsInfo() 
	 {
		mAdapterContactsData.clear();
	 }
}
