/*
 * Publishes progress messages to java.util.Observable observers. Each message gets the optional
 * tag as a prefix and is also passed to a CodeTimer at WARN level.
 */
package com.talbero.spatial.util;

import com.talbero.framework.util.time.CodeTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class StatusAwareObservable extends Observable {

	private CodeTimer _codeTimer = new CodeTimer(LOGGER, Level.WARN);
	private String    _tag;

	public StatusAwareObservable() {
	}

	public StatusAwareObservable(String inTag) {
		this();
		_tag = inTag;
	}

	public void updateStatus(String inStatus) {
		// With tag "Import" and status "done" the text becomes "Import. done"; an empty or null
		// tag leaves the status unchanged.
		String status = StringUtils.isEmpty(_tag) ? inStatus : _tag + ". " + inStatus;
		_codeTimer.report(status);
		// Observable ignores notifyObservers unless setChanged was called first.
		setChanged();
		// Observers receive a fresh map whose only entry is "title".
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("title", status);
		notifyObservers(data);
	}

	private static final Logger LOGGER = Logger.getLogger(StatusAwareObservable.class);
}
