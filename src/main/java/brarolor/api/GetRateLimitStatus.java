/*
 * Holds the rate-limit counters read from one response element. The package-private constructor
 * fills all four fields through getChildInt, so a missing or non-numeric child stops construction
 * with BraroLorException. After that, only uploadPhotos changes state, by lowering the upload
 * counter locally.
 */
package brarolor.api;

import org.w3c.dom.Element;

/**
 * Les limites d'appels et d'uploads renvoyees par account/rate_limit_status.xml.
 */
public class GetRateLimitStatus extends BraroLorResponse {
	private int remaining_hits;
	private int hourly_limit;
	private int remaining_photo_uploads;
	private int weekly_photo_uploads_limit;

	private static final long serialVersionUID = -4582930140982937472L;

	/**
	 * The children are read in this order, and the first missing one throws before the later
	 * fields are set.
	 */
	GetRateLimitStatus(Element elem) throws BraroLorException {
		remaining_hits = getChildInt("remaining_hits", elem);
		hourly_limit = getChildInt("hourly_limit", elem);
		remaining_photo_uploads = getChildInt("remaining_photo_uploads", elem);
		weekly_photo_uploads_limit = getChildInt("weekly_photo_uploads_limit", elem);
	}

	public int getRemainingHits() {
		return remaining_hits;
	}

	public int getHourlyLimit() {
		return hourly_limit;
	}

	public int getRemainingPhotoUploads() {
		return remaining_photo_uploads;
	}

	public int getWeeklyPhotoUploadsLimit() {
		return weekly_photo_uploads_limit;
	}

	/**
	 * Un upload de plus : le compteur local baisse sans redemander le serveur.
	 */
	public void uploadPhotos() {
		// Each call subtracts one with no lower bound, so 1 becomes 0 and then -1.
		remaining_photo_uploads--;
	}
}
