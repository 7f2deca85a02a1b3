/*
 * Immutable pair of purchase data and its signature, passed to the server's purchase verification.
 */
package greenbox.spacefortune.game;

public class GoogleReceipt
{
	final public String data;
	final public String signature;
	
	public GoogleReceipt(String data, String signature)
	{
		this.data = data;
		this.signature = signature;
	}
}
