/*
 * Describes one tour page: a tag, integer ids for title, image, description and button background,
 * a title visibility value and an optional nested action. The shorter constructors all delegate to
 * the full one and fill the omitted values with null or 0. Instances travel as Parcelables, with
 * the nested action written and read in the same position. equals and hashCode cover all seven
 * fields and delegate to TourActionDescriptor for the nested action.
 */
package com.raldara.model.tour;

import android.os.Parcel;
import android.os.Parcelable;

public class TourItemDescriptor implements Parcelable {
	
	public String tag;
	public int titleId;
	public int imageResourceId;
	public int descriptionId;
	/**
	 * Set only through the full constructor or the parcel; every shorter constructor leaves it at
	 * 0.
	 */
	public int titleVisibility;
	public TourActionDescriptor tourActionDescriptor;
	public int buttonBackgroundId;
	
	/**
	 * Gives null tag and action and zero for every int, as the other defaults do.
	 */
	public TourItemDescriptor() {
		this(null, 0, 0, 0, null, 0, 0);
	}

	public TourItemDescriptor(String tag, int titleId, int imageResourceId, int descriptionId) {
		this(tag, titleId, imageResourceId, descriptionId, null, 0, 0);
	}
	
	public TourItemDescriptor(String tag, int titleId, int imageResourceId, int descriptionId,
			TourActionDescriptor tourActionDescriptor) {
		this(tag, titleId, imageResourceId, descriptionId, tourActionDescriptor, 0, 0);
	}
	
	/**
	 * Takes buttonBackgroundId before titleVisibility, the reverse of their declaration order
	 * above, so callers passing two ints must follow this parameter order.
	 */
	public TourItemDescriptor(String tag, int titleId, int imageResourceId,
			int descriptionId, TourActionDescriptor tourActionDescriptor,
			int buttonBackgroundId, int titleVisibility) {
		super();
		this.tag = tag;
		this.titleId = titleId;
		this.imageResourceId = imageResourceId;
		this.descriptionId = descriptionId;
		this.tourActionDescriptor = tourActionDescriptor;
		this.buttonBackgroundId = buttonBackgroundId;
		this.titleVisibility = titleVisibility;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order is tag, titleId, imageResourceId, descriptionId, the nested action,
	 * buttonBackgroundId, titleVisibility. createFromParcel reads in the same sequence, so both
	 * must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tag);
		dest.writeInt(titleId);
		dest.writeInt(imageResourceId);
		dest.writeInt(descriptionId);
		// The nested action may be null; writeParcelable records null so the reader gets null
		// back.
		dest.writeParcelable(tourActionDescriptor, flags);
		dest.writeInt(buttonBackgroundId);
		dest.writeInt(titleVisibility);
	}

	public static final Parcelable.Creator<TourItemDescriptor> CREATOR = new TourItemDescriptorParcelableCreator();
	
	private static class TourItemDescriptorParcelableCreator implements Parcelable.Creator<TourItemDescriptor> {
		
	    public TourItemDescriptor createFromParcel(Parcel source) {
    		String tag 	= source.readString();
    		int titleId = source.readInt();
    		int imageResourceId = source.readInt();
    		int descriptionId = source.readInt();
    		// The TourActionDescriptor class loader is passed so the parcel can find that class's
    		// CREATOR when rebuilding the nested action.
    		TourActionDescriptor tourActionDescriptor = source.readParcelable(TourActionDescriptor.class.getClassLoader());
    		int buttonBackgroundId = source.readInt();
    		int titleVisibility = source.readInt();
	    	
	    	// Passes buttonBackgroundId before titleVisibility to match the full constructor's
	    	// parameter order.
	    	TourItemDescriptor tourDescriptor = new TourItemDescriptor(tag, titleId, imageResourceId, descriptionId, tourActionDescriptor,
	    			buttonBackgroundId, titleVisibility);
	    	return tourDescriptor; 
	    }

	    public TourItemDescriptor[] newArray(int size) {
	        return new TourItemDescriptor[size];
	    }
	}

	/**
	 * Same 31-multiplier scheme over all seven fields. A null nested action adds 0; otherwise its
	 * own hashCode is used, keeping this consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime 	= 31;
		int result 			= 1;
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		result = prime * result + titleId;
		result = prime * result + imageResourceId;
		result = prime * result + descriptionId;
		result = prime
				* result
				+ ((tourActionDescriptor == null) ? 0 : tourActionDescriptor
						.hashCode());
		result = prime * result + buttonBackgroundId;
		result = prime * result + titleVisibility;
		return result;
	}

	/**
	 * Requires the exact same class, then compares every field. The nested action is compared with
	 * TourActionDescriptor.equals, so two items with separately built but equal actions are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} 
		if (obj == null) {
			return false;
		} 
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		TourItemDescriptor other = (TourItemDescriptor) obj;
		
		if (tag == null) {
			if (other.tag != null) {
				return false;
			}
		} else if (!tag.equals(other.tag)) {
			return false;
		}
		
		if (titleId != other.titleId) {
			return false;
		}
		if (imageResourceId != other.imageResourceId) {
			return false;
		}
		if (descriptionId != other.descriptionId) {
			return false;
		}
		
		if (tourActionDescriptor == null) {
			if (other.tourActionDescriptor != null) {
				return false;
			}
		} else if (!tourActionDescriptor.equals(other.tourActionDescriptor)) {
			return false;
		}
		if (buttonBackgroundId != other.buttonBackgroundId) {
			return false;
		}
		if (titleVisibility != other.titleVisibility) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "TourItemDescriptor [tag=" + tag + ", titleId=" + titleId
				+ ", imageResourceId=" + imageResourceId + ", descriptionId="
				+ descriptionId + ", tourActionDescriptor="
				+ tourActionDescriptor + ", buttonBackgroundId="
				+ buttonBackgroundId + ", titleVisibility=" + titleVisibility
				+ "]";
	}
}
