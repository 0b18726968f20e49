package alsarel.multiwindow;

import java.io.Serializable;

/**
 * One favourite app of the bar, saved with the whole favourites list to appInfo.dat.
 */
public class InformationModel implements Serializable {
	/**
	 * Fixed, so that changing this class does not make an existing appInfo.dat unreadable.
	 */
	private static final long serialVersionUID = 1L;

	String packageName;

	public InformationModel(String packageName) {
		this.packageName = packageName;
	}
}
