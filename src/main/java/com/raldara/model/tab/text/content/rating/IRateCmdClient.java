/*
 * Declares the callbacks a rating command reports to: one when it starts, then either success or
 * an error code with the response.
 */
package com.raldara.model.tab.text.content.rating;

public interface IRateCmdClient {

	public abstract void onRateTabCmdSuccess(RateResponseInfo responseInfo);

	public abstract void onRateTabCmdError(int errorCode, RateResponseInfo responseInfo);

	public abstract void onRateTabCmdStart();
}
