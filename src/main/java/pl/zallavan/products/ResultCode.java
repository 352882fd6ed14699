/*
 * Integer result codes returned by ProductStore.addProduct; getValues lists all three.
 */
package pl.zallavan.products;

public final class ResultCode {
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	public static final int LIMIT_REACHED = 3;
	
    private static final int[] VALUES = {
    	SUCCESS,
    	FAILURE,
    	LIMIT_REACHED
    };
    
    public static int[] getValues() {
        // Returns a copy, so changes a caller makes cannot alter VALUES.
        return VALUES.clone();
    }

    protected ResultCode() {
    }
}
