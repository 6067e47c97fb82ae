package Base;

/**
 * Sets the loader through which every part and pin class is loaded by name.
 */
public class MenuLoad {
	public static void iniMenuLoad() {
		Global.myClassLoader = MenuLoad.class.getClassLoader();
	}
}
