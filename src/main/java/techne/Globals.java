package techne;

public class Globals {

	/**
	 * Folder for temporary files; null means the working directory.
	 */
	public static String TEMPDIR;
}
