/*
 * Builds the ordered list of tour pages from static descriptors. Welcome, play, learn and practice
 * always come first in that order, and the product manager's lifetime check decides whether a
 * fifth subscriptions page is appended.
 */
package com.raldara.model.tour;

import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;

import java.util.ArrayList;

public class TourDescriptorCreator {
	
	private static final String TAG_WELCOME 	= "Welcome to Tab Pro";
	private static final String TAG_PLAY 		= "Play";
	private static final String TAG_LEARN 		= "Learn";
	private static final String TAG_PRACTICE 	= "Practice";

	private static final String TAG_SUBSCRIBTIONS = "Get full access now";
	
	/**
	 * The descriptors are single static instances reused in every list returned. Because their
	 * fields are public and mutable, changing one through any list changes it everywhere.
	 */
	private static final TourItemDescriptor TOUR_ITEM_WELCOME = 
		new TourItemDescriptor(TAG_WELCOME, R.string.tourTitles_welcome, R.drawable.tour_tab_pro_1, R.string.tourDescriptions_welcome);
	
	private static final TourItemDescriptor TOUR_ITEM_PLAY =
		new TourItemDescriptor(TAG_PLAY, R.string.tourTitles_play, R.drawable.tour_tab_pro_2, R.string.tourDescriptions_play);
	
	private static final TourItemDescriptor TOUR_ITEM_LEARN = 
		new TourItemDescriptor(TAG_LEARN, R.string.tourTitles_learn, R.drawable.tour_tab_pro_3, R.string.tourDescriptions_learn);
	
	private static final TourItemDescriptor TOUR_ITEM_PRACTICE = 
		new TourItemDescriptor(TAG_PRACTICE, R.string.tourTitles_practice, R.drawable.tour_tab_pro_4, R.string.tourDescriptions_practice);
	
	/**
	 * Unlike the other pages, this page has zero for its title, image and description ids and
	 * carries only its tag.
	 */
	private static final TourItemDescriptor TOUR_ITEM_SUBSCRIBTIONS = new TourItemDescriptor(TAG_SUBSCRIBTIONS, 0, 0, 0);
	
	/**
	 * Each call returns a new ArrayList: 4 items when hasLifetimeTabPro() is true and 5 otherwise.
	 * A null productManager throws NullPointerException at the check.
	 */
	public static ArrayList<TourItemDescriptor> createNewTourDescriptors(IProductManager productManager) {
		ArrayList<TourItemDescriptor> tourDescriptors = new ArrayList<TourItemDescriptor>();
		
		tourDescriptors.add( TOUR_ITEM_WELCOME );
		tourDescriptors.add( TOUR_ITEM_PLAY );
		tourDescriptors.add( TOUR_ITEM_LEARN );
		tourDescriptors.add( TOUR_ITEM_PRACTICE );
		
		if (!productManager.hasLifetimeTabPro()) {
			tourDescriptors.add( TOUR_ITEM_SUBSCRIBTIONS );
		}
		return tourDescriptors;
	}
}
