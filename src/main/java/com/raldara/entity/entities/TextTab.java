package com.raldara.entity.entities;

import java.util.List;

/**
 * Представляет собой текстовый тэб.
 */
public class TextTab extends AbstractTab {

	private List<Chord> mChords;

	/**
	 * Создает экземпляр с аккордами из аппликатуры дескриптора.
	 * 
	 * @param aTabDescriptor дескриптор, описывающий отображаемый тэб
	 */
	public TextTab(final TabDescriptor aTabDescriptor) {
		
		// The chords are parsed from the descriptor's applicature before the other constructor
		// runs, so aTabDescriptor must not be null.
		this(aTabDescriptor, Chord.createFromStringJsonArray(aTabDescriptor.applicature));
		
	}

	/**
	 * Создает экземпляр.
	 * 
	 * @param aTabDescriptor дескриптор, описывающий отображаемый тэб
	 * @param aChordList список аккордов
	 */
	public TextTab(final TabDescriptor aTabDescriptor, final List<Chord> aChordList) {

		mTabDescriptor = aTabDescriptor;
		mChords = aChordList;
		
	}

	public List<Chord> getChords() {
		return mChords;
	}
	
}
