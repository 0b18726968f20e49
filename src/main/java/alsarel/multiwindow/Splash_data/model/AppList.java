package alsarel.multiwindow.Splash_data.model;

/**
 * One of the maker's apps as the app server lists it: its name, image address and store link.
 */
public class AppList {
	private String appName;
	private String appImage;
	private String appUrl;

	public AppList(String appName, String appImage, String appUrl) {
		this.appName = appName;
		this.appImage = appImage;
		this.appUrl = appUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppImage() {
		return appImage;
	}

	public String getAppUrl() {
		return appUrl;
	}
}
