/*
 * Carries one tour action as two strings plus two integer ids for its enabled and disabled states.
 * Equality and hashing cover all four fields, so two descriptors built from the same values
 * compare equal. It is sent between components as a Parcelable, and the write order in
 * writeToParcel must match the read order in createFromParcel.
 */
package com.raldara.model.tour;

import android.os.Parcel;
import android.os.Parcelable;

public class TourActionDescriptor implements Parcelable {
	
	public String action;
	public String actionValue;
	public int  	enabledStringId;
	public int 	    disabledStringId;
	
	public TourActionDescriptor(String action, String actionValue, int enabledStringId, int disabledStringId) {
		super();
		this.action = action;
		this.actionValue = actionValue;
		this.enabledStringId 	= enabledStringId;
		this.disabledStringId 	= disabledStringId;
	}

	/**
	 * Folds the four fields with multiplier 31, and a null string adds 0. With all fields null or
	 * zero the result is 31^4 = 923521. It stays consistent with equals because both use the same
	 * fields.
	 */
	@Override
	public int hashCode() {
		final int prime 	= 31;
		int result 			= 1;
		result = prime * result + ((action == null) 		? 0 : action.hashCode());
		result = prime * result + ((actionValue == null) 	? 0 : actionValue.hashCode());
		result = prime * result + enabledStringId;
		result = prime * result + disabledStringId;
		return result;
	}

	/**
	 * The getClass comparison means an instance of a subclass never equals an instance of this
	 * class. Null strings match only other nulls.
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
		
		TourActionDescriptor other = (TourActionDescriptor) obj;
		
		if (action == null) {
			if (other.action != null) {
				return false;
			}
			
		} else if (!action.equals(other.action)) {
			return false;
		}
		if (actionValue == null) {
			if (other.actionValue != null) {
				return false;
			}
		} else if (!actionValue.equals(other.actionValue)) {
			return false;
		}
		if (enabledStringId != other.enabledStringId) {
			return false;
		}
		if (disabledStringId != other.disabledStringId) {
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		return "TourActionDescriptor [action=" + action + ", actionValue="
				+ actionValue + ", enabledStringId=" + enabledStringId
				+ ", disabledStringId=" + disabledStringId + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes two strings and then two ints. createFromParcel reads them back positionally, so
	 * reordering or adding a field here needs the same change there or the values shift.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
		dest.writeString(actionValue);
		dest.writeInt(enabledStringId);
		dest.writeInt(disabledStringId);
	}
	
	/**
	 * Android unparcels through a public static field named CREATOR, which is why this stays
	 * public.
	 */
	public static final Parcelable.Creator<TourActionDescriptor> CREATOR = new TourActionDescriptorParcelableCreator();
	
	private static class TourActionDescriptorParcelableCreator implements Parcelable.Creator<TourActionDescriptor> {
		
	    /**
	     * Reads in exactly the order writeToParcel wrote: action, actionValue, enabledStringId,
	     * disabledStringId.
	     */
	    public TourActionDescriptor createFromParcel(Parcel source) {
    		String action = source.readString();
    		String actionValue = source.readString();
    		int enabledStringId = source.readInt();
    		int disabledStringId = source.readInt();
	    	
	    	return new TourActionDescriptor(action, actionValue, enabledStringId, disabledStringId); 
	    }

	    public TourActionDescriptor[] newArray(int size) {
	        return new TourActionDescriptor[size];
	    }
	}
}
