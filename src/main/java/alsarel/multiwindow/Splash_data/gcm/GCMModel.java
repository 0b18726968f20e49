/*
 * Mutable holder filled field by field through setters. Strings left unset stay null, and an unset
 * priority is 0.
 */
package alsarel.multiwindow.Splash_data.gcm;

/**
 * One app announced by a push message; priority is its notification's id.
 */
public class GCMModel {
	private String message;
	private String banner;
	private String icon;
	private String playlink;
	private String appname;
	/**
	 * Doubles as the notification id, so two announcements with the same priority give the same
	 * id.
	 */
	private int priority;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPlaylink() {
		return playlink;
	}

	public void setPlaylink(String playlink) {
		this.playlink = playlink;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
