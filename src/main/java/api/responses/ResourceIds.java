/*
 * Holds one public static array of three fixed int values.
 */
package api.responses;

public abstract class ResourceIds {

	public static final int[] resourceIds = {
			2130968617,
			2130969184,
			2130969537
	};

}
