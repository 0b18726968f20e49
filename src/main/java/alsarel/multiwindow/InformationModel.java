package alsarel.multiwindow;

import java.io.Serializable;

/**
 * One favourite app of the bar, saved with the whole favourites list to appInfo.dat.
 */
public class InformationModel implements Serializable {
	private static final long serialVersionUID = 1L;

	String appName;
	String packageName;

	public InformationModel(String appName, String packageName) {
		this.appName = appName;
		this.packageName = packageName;
	}
}
