/*
 * Holds an error as an integer code plus an optional message and exception, with value equality
 * over all three fields. errorCode is fixed at construction, but errorInfo and exception are
 * public and mutable, so changing them after the object is placed in a hash-based collection
 * changes its hash.
 */
package com.raldara.rest.parser;

public final class CommandErrorInfo {
	public final int errorCode;
	public String errorInfo;
	public Exception exception;
	
	public CommandErrorInfo(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public CommandErrorInfo(int errorCode, String errorInfo) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}
	
	public CommandErrorInfo(int errorCode, Exception exception) {
		this.errorCode = errorCode;
		this.exception = exception;
	}
	
	public CommandErrorInfo(int errorCode, String errorInfo, Exception exception) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.exception = exception;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + errorCode;
		result = prime * result
				+ ((errorInfo == null) ? 0 : errorInfo.hashCode());
		result = prime * result
				+ ((exception == null) ? 0 : exception.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommandErrorInfo other = (CommandErrorInfo) obj;
		if (errorCode != other.errorCode)
			return false;
		if (errorInfo == null) {
			if (other.errorInfo != null)
				return false;
		} else if (!errorInfo.equals(other.errorInfo))
			return false;
		// Exception does not override equals, so two infos holding different exception instances
		// compare unequal even when the code and message match.
		if (exception == null) {
			if (other.exception != null)
				return false;
		} else if (!exception.equals(other.exception))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CommandErrorInfo [errorCode=" + errorCode + ", errorInfo="
				+ errorInfo + ", exception=" + exception + "]";
	}
}
