/*
 * Starts a product purchase and receives the server's verification outcome.
 */
package greenbox.spacefortune.game;

public interface BuyProduct
{
    void buyProduct(String productId);

    void verifySuccessful();

    void verifyError(int responseCode);

    void verifyConnectionProblem();
}
