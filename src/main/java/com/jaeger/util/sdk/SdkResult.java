/*
 * Carries the outcome of an SDK call: a completion flag, false by default, and an optional Bundle
 * of details.
 */
package com.jaeger.util.sdk;

import android.os.Bundle;

public class SdkResult {
	private boolean _isComplete = false;
	private Bundle _resultInfo = null;
	
	public Bundle getResultInfo() {
		return _resultInfo;
	}
	
	public boolean isComplete() {
		return _isComplete;
	}
	
	/**
	 * Returns the value just stored.
	 */
	public boolean setIsComplete(boolean isComplete) {
		_isComplete = isComplete;
		return _isComplete;
	}
	
	public void setResultInfo(Bundle info) {
		_resultInfo = info;
	}
}
