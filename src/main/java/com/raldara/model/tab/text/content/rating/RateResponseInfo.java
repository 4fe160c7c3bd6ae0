/*
 * Holds the result of a rating request: an error code and message, the user's earlier rating, the
 * tab id, and the new rating and vote count. Only the nested Builder can create instances. It
 * collects values through chained setters, and create copies them into a new object through the
 * private setters. Callers outside the class can only read values, so a created response does not
 * change.
 */
package com.raldara.model.tab.text.content.rating;

public class RateResponseInfo {

	private int 	errorCode;
	private String 	errorMessage;
	private int 	prevUserRating;
	private String 	tabId;
	private float 	newRating;
	private int 	newVotes;

	/**
	 * The private constructor and private setters mean every instance comes from Builder.create.
	 */
	private RateResponseInfo(){

	}

	public int getErrorCode() {
		return errorCode;
	}

	private void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getPrevUserRating() {
		return prevUserRating;
	}

	private void setPrevUserRating(int prevRating) {
		this.prevUserRating = prevRating;
	}

	public String getTabId() {
		return tabId;
	}

	private void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public float getNewRating() {
		return newRating;
	}

	private void setNewRating(float rating) {
		this.newRating = rating;
	}

	public int getNewVotes() {
		return newVotes;
	}

	private void setNewVotes(int votes) {
		this.newVotes = votes;
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();

		builder.append("<RATEINFO>").append('\n');

		builder.append("errorCode => ").append(this.errorCode).append('\n');
		builder.append("errorMessage => ").append(this.errorMessage).append('\n');
		builder.append("prevUserRating => ").append(this.prevUserRating).append('\n');
		builder.append("tabId => ").append(this.tabId).append('\n');
		builder.append("newRating => ").append(this.newRating).append('\n');
		builder.append("votes => ").append(this.newVotes).append('\n');

		builder.append("</RATEINFO>");

		return builder.toString();
	}

	/**
	 * True only when there is no error and no votes. For example, new Builder().create() gives
	 * error code 0 and 0 votes, so it is empty. Setting an error code of 1101 makes it non-empty
	 * even with 0 votes.
	 */
	public boolean isEmpty() {

		return this.errorCode == RateErrorCode.OK && this.newVotes == 0;
	}

	/**
	 * The string fields start as empty strings rather than null. A response built without
	 * setErrorMessage or setTabId therefore holds "".
	 */
	public static class Builder {

		private int 	mErrorCode 		= 0;
		private String 	mErrorMessage 	= "";
		private int 	mPrevUserRating = 0;
		private String 	mTabId 			= "";
		private float 	mNewRating 		= 0.0f;
		private int 	mNewVotes 		= 0;

		/**
		 * Copies the builder's current values into a new instance. The builder is not cleared, so
		 * calling create again gives a second object with the same values.
		 */
		public RateResponseInfo create (){

			RateResponseInfo info = new RateResponseInfo();

			info.setErrorCode(this.mErrorCode);
			info.setErrorMessage(this.mErrorMessage);
			info.setPrevUserRating(this.mPrevUserRating);
			info.setTabId(this.mTabId);
			info.setNewRating(this.mNewRating);
			info.setNewVotes(this.mNewVotes);

			return info;
		}

		public Builder setErrorCode(int errorCode) {
			this.mErrorCode = errorCode;
			return this;
		}

		public Builder setErrorMessage(String errorMessage) {
			this.mErrorMessage = errorMessage;
			return this;
		}

		public Builder setPrevUserRating(int prevRating) {
			this.mPrevUserRating = prevRating;
			return this;
		}

		public Builder setTabId(String tabId) {
			this.mTabId = tabId;
			return this;
		}

		public Builder setNewRating(float rating) {
			this.mNewRating = rating;
			return this;
		}

		public Builder setNewVotes(int votes) {
			this.mNewVotes = votes;
			return this;
		}
	}
}
