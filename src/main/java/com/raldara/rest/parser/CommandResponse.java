/*
 * Wraps a command's typed result together with an optional error description and a cancellation
 * flag.
 */
package com.raldara.rest.parser;

public final class CommandResponse<T> {
	public T result;
	public CommandErrorInfo errorInfo;
	public boolean cancelled=false;

	/**
	 * Equality and hashing use only errorInfo and result; cancelled is left out, so a cancelled
	 * and an uncancelled response with the same contents are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((errorInfo == null) ? 0 : errorInfo.hashCode());
		result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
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
		CommandResponse<?> other = (CommandResponse<?>) obj;
		if (errorInfo == null) {
			if (other.errorInfo != null)
				return false;
		} else if (!errorInfo.equals(other.errorInfo))
			return false;
		if (result == null) {
			if (other.result != null)
				return false;
		} else if (!result.equals(other.result))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CommandResponse [result=" + result + ", errorInfo="
				+ errorInfo + "]";
	}
}
