/*
 * Adds creation and modification timestamps to an entity. The private hooks stamp the current time
 * into dateCreated and dateModified. Both fields stay null until a hook or setter runs.
 */
package com.selrirel.app.model.base;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public abstract class AbstractTemporalEntity extends AbstractEntity {

	private Date dateCreated;

	private Date dateModified;

	@SuppressWarnings("unused")
	private void prePersist() {
		dateCreated = new Date();
	}

	@SuppressWarnings("unused")
	private void preUpdate() {
		dateModified = new Date();
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	/**
	 *
	 * @param pattern
	 * @return
	 */
	public String getDateCreated(String pattern) {
		// pattern follows DateFormatUtils syntax, for example yyyy-MM-dd.
		return DateFormatUtils.format(this.dateCreated, pattern);
	}

	public Date getDateModified() {
		return dateModified;
	}

	/**
	 * @param dateCreated the dateCreated to set
	 */
	@SuppressWarnings("unused")
	private void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * @param dateModified the dateModified to set
	 */
	@SuppressWarnings("unused")
	private void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}
}
