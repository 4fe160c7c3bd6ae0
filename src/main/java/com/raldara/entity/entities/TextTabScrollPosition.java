package com.raldara.entity.entities;

/**
 * Класс, который хранит текущее положение пользователя внутри тэба.
 */
public class TextTabScrollPosition implements Comparable<TextTabScrollPosition>, Cloneable {
	
	/**
	 * Радактируемый символ.
	 */
	public int letter = DEFAULT_LETTER;
	
	/**
	 * Номер редактируемой строки табулатуры.
	 */
	public int line = DEFAULT_LINE;
	
	/**
	 * Кол-во строк с которыми мы работаем - когда происходит изменение ширины экрана
	 * или какой-либо параметр вызвал перерасчет контента - это поле помогает нам сохранить
	 * % экрана, который мы уже проскроллили, и который необходимо вновь скроллить.
	 */
	public int linesCount = DEFAULT_LINES_COUNT;

	public static final int DEFAULT_LETTER = 0; 
	public static final int DEFAULT_LINE = 0; 
	
	/**
	 * The default of 1 keeps getContentFocus from dividing by zero on a fresh position.
	 */
	public static final int DEFAULT_LINES_COUNT = 1; 
	
	/**
	 * Возвращает положение (в процентах от 0 до 1) от всей высоты контента.
	 *
	 * @return положение (в процентах от 0 до 1) от всей высоты контента
	 */
	public float getContentFocus() {
		
		return 1.0f * line / linesCount;
		
	}
	
	public TextTabScrollPosition() {

		letter = DEFAULT_LETTER;
		line = DEFAULT_LINE;
		
		linesCount = DEFAULT_LINES_COUNT;
		
	}
	
	@Override
	public int compareTo(TextTabScrollPosition anotherPosition) {

    	//Сравнение происходит адаптировано к сравнению в лексиграфическом порядке - по строчкам и по букве
    	int result = Integer.valueOf(line).compareTo(anotherPosition.line);
    	
    	if (result == 0) {
    		
    		result = Integer.valueOf(letter).compareTo(anotherPosition.letter);
    		
    	}
    	
    	if (result == 0) {
    		
    		result = Integer.valueOf(linesCount).compareTo(anotherPosition.linesCount);
    		
    	}

		return result;
	}
	
    @Override
	public boolean equals(Object o) {
    	
		boolean result = true;
    	
		if (this == o) {
			
			return true;
			
		}
		
    	if (! (o instanceof TextTabScrollPosition)) {
    		
    		return false;
    		
    	} else {

        	//Сравнение происходит адаптировано к сравнению в лексиграфическом порядке - по строчкам и по букве
        	final TextTabScrollPosition anotherPosition = (TextTabScrollPosition) o;
        	
        	// Equality means all three fields match. These are the fields hashCode uses, so equal
        	// positions hash alike.
        	result = compareTo(anotherPosition) == 0;
    		
    	}
    	
    	return result;
    	
    }
    

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + letter;
		result = prime * result + line;
		result = prime * result + linesCount;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [letter=" + letter + ", line=" + line + ", linesCount=" + linesCount + "]";
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public TextTabScrollPosition clone() {
		
		final TextTabScrollPosition other = new TextTabScrollPosition();
		
		other.letter = letter;
		other.line = line;
		other.linesCount = linesCount;
		
		return other;
		
	}

}
