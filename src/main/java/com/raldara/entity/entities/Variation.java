package com.raldara.entity.entities;

import java.util.Arrays;

/**
 * 
 * Сущность, показывающая на каких струнах, с какими ладами и как
 * брать аккорд.
 * 
 */
public class Variation implements Cloneable {

	/**
	 * Строки, на которых зажимается аккорд.
	 * /-----/
	 * /-----|
	 * /-----|
	 * /-----|
	 * /-----|
	 * /-----\
	 * 
	 */
	private final String[] txt;

	/**
	 * Пальцы, зажимающие каждую из strings строку (массив выше).
	 */
	private final String[] app;

	/**
	 * Лады, на которых зажимается аккорд.
	 * 
	 */
	private final String fret;

	/**
	 * The arrays are stored as given, not copied, and the getters return them as they are. Changes
	 * a caller makes to them alter this variation.
	 */
	public Variation(final String[] txt, final String[] app, final String fret) {
		
		//Сохраняем переданные данные
		this.txt = txt;
		this.app = app;
		this.fret = fret;
		
	}
	
	public String[] getTxt() {
		
		return txt;
		
	}
	
	public String[] getApp() {
		
		return app;
		
	}
	
	public String getFret() {
		
		return fret;
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		
		final int prime = 31;
		int result = 1;
		
		result = prime * result + Arrays.hashCode(txt);
		result = prime * result + Arrays.hashCode(app);
		// fret must not be null, because hashCode and equals call methods on it. Arrays.hashCode
		// and Arrays.equals accept null arrays.
		result = prime * result + fret.hashCode();
		
		return result;
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		boolean result = true;
		
		if (this == obj) {
			
			result = true;
			
		} else {
			
			if (obj == null) {
				
				result = false;
				
			} else {
				
				if (getClass() != obj.getClass()) {
					
					result = false;
					
				} else {
					//Разименуем объект
					final Variation other = (Variation) obj;

					//Сравниваем поле за полем
					if (! Arrays.equals(txt, other.txt) ||  ! Arrays.equals(app, other.app)
							|| ! fret.equals(other.fret)) {
						
						result = false;
						
					}
					
				}
				
			}
			
		}
		
		return result;
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Commas are stripped from the array text: {"x", "0"} prints as [x 0] instead of [x, 0].
		// Commas inside elements are stripped too.
		return getClass().getSimpleName() + " [txt=" + Arrays.toString(txt).replaceAll(",", "") 
				+ ", app=" + Arrays.toString(app).replaceAll(",", "") + ", fret=" + fret + "]";
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Variation clone() {
		
		//Массивы копируем, строка неизменяема
		return new Variation(txt.clone(), app.clone(), fret);
		
	}
	
}
